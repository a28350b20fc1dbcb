/*
 * Stand-in for the framework's DisplaysValue (outside code that cannot be had): one value line of
 * a sidebar, "key value", or the translation of the key with {value} when it is to be translated;
 * a change goes to the client at once.
 */
package net.drasavel.bukkit.service.player.sidebar;

import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

public class DisplaysValue {

    private final SideBar sideBar;
    private final String key;
    final String line;
    private volatile Object value;
    private volatile boolean translate;

    DisplaysValue(SideBar sideBar, String key, Object value, int order) {
        this.sideBar = sideBar;
        this.key = key;
        this.line = String.format("%03d %s", order, key);
        this.value = value;
    }

    public DisplaysValue setTranslte(boolean translate) {
        this.translate = translate;
        sideBar.show(this);
        return this;
    }

    public void setValueInt(int value) {
        this.value = value;
        sideBar.show(this);
    }

    String text(Lang lang) {
        return translate ? Message.getTranslation(key, lang, "{value}", String.valueOf(value)) : key + " " + value;
    }
}
