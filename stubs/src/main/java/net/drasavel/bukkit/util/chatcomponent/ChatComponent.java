/*
 * Stand-in for the framework's ChatComponent (outside code that cannot be had): a chat line built
 * from pieces of text.
 */
package net.drasavel.bukkit.util.chatcomponent;

public class ChatComponent {

    private final StringBuilder text;

    public ChatComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public ChatComponent addFirstText(String first) {
        text.insert(0, first);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
