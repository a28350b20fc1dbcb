/*
 * Stand-in for the framework's TakeCoinsResult (outside code that cannot be had): how a charge
 * with confirmation ended.
 */
package net.drasavel.bukkit.api.coins;

public enum TakeCoinsResult {
    PAID, CANCELED, NOT_ENOUGH_COINS
}
