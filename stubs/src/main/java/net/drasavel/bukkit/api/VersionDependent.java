/*
 * Stand-in for the framework's VersionDependent (outside code that cannot be had): marks a type
 * whose content depends on the server version.
 */
package net.drasavel.bukkit.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface VersionDependent {
}
