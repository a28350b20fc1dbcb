/*
 * Stand-in for the framework's TimeUtils (outside code that cannot be had): a span of time as text.
 */
package net.drasavel.bukkit.util;

import java.util.StringJoiner;

import net.drasavel.core.api.Lang;

public final class TimeUtils {

    private static final long[] UNITS = {86_400_000L, 3_600_000L, 60_000L, 1_000L, 1L};
    private static final String[] RU = {"д.", "ч.", "мин.", "сек.", "мс"};
    private static final String[] EN = {"d", "h", "min", "s", "ms"};

    /**
     * The milliseconds in the units whose flags are set (days, hours, minutes, seconds,
     * milliseconds), e.g. "26 ч." with only hours set: the largest set unit takes all the time
     * above it, and units at zero are left out.
     */
    public static String display(long millis, Lang lang, boolean... shown) {
        String[] names = lang == Lang.EN ? EN : RU;
        StringJoiner text = new StringJoiner(" ");
        int last = -1;
        for (int i = 0; i < UNITS.length && i < shown.length; i++) {
            if (shown[i]) {
                long amount = millis / UNITS[i];
                millis %= UNITS[i];
                last = i;
                if (amount > 0) {
                    text.add(amount + " " + names[i]);
                }
            }
        }
        return text.length() == 0 && last >= 0 ? "0 " + names[last] : text.toString();
    }
}
