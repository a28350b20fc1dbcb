/*
 * Stand-in for the framework's ContentService (outside code that cannot be had): content bundles
 * by key.
 */
package net.drasavel.bukkit.api.content;

public interface ContentService {

    /** The bundle under the key; null when there is none. */
    Content getContent(String key);
}
