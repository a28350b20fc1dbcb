/*
 * Lists the gameplay actions a player can perform and turns each one into a SessionActionMyEvent
 * dispatched through the Bukkit plugin manager. Each constant supplies a translation key for its
 * requirement text and formats its arguments into display text for a given Lang. fire returns the
 * dispatched event so the caller can read it after the listeners have run. The locale service is
 * held statically, and passing null leaves the earlier one in place.
 */
package net.drasavel.atlas.service.atlas.actions;

import net.drasavel.atlas.service.atlas.AtlasPlayer;
import net.drasavel.atlas.service.atlas.AtlasService;
import net.drasavel.atlas.service.npc.mobs.MobType;
import net.drasavel.bukkit.service.messaging.locale.LocaleService;
import net.drasavel.core.api.Lang;
import net.drasavel.core.api.Message;

import org.bukkit.Bukkit;

public enum Action {
    KILL_MOB {
        @Override
        public String getNeedKey(boolean afterAction) {
            return "atlas_action_kill_mob";
        }

        @Override
        public String argsToString(Lang lang, String[] args) {
            // Treats args[0] as a MobType name, upper-cased first so case does not matter, and
            // returns that mob's translated name. A name with no matching constant falls back to
            // args[0] as given.
            try {
                MobType mobType = MobType.valueOf(args[0].toUpperCase());
                return Message.getTranslation(mobType.getNameKey(), lang);
            } catch (Exception e) {
                return args[0];
            }
        }
    },
    KILL_PLAYER {
        @Override
        public String getNeedKey(boolean afterAction) {
            return "atlas_action_kill_player";
        }

        @Override
        public String argsToString(Lang lang, String[] args) {
            // The arguments are ignored, so the text is always the default translation.
            return Message.getTranslation("atlas_action_kill_player_default", lang);
        }
    },
    KILL_BOSS {
        @Override
        public String getNeedKey(boolean afterAction) {
            return "atlas_action_kill_boss";
        }

        @Override
        public String argsToString(Lang lang, String[] args) {
            // Uses the same lookup as KILL_MOB: a known mob name is translated, and anything else
            // is returned unchanged.
            try {
                MobType mobType = MobType.valueOf(args[0].toUpperCase());
                return Message.getTranslation(mobType.getNameKey(), lang);
            } catch (Exception e) {
                return args[0];
            }
        }
    },
    LEVEL_UP {
        @Override
        public String getNeedKey(boolean afterAction) {
            return "atlas_action_level_up";
        }

        @Override
        public String argsToString(Lang lang, String[] args) {
            // The first argument is shown raw, without translation.
            return args[0];
        }
    };

    private static AtlasService atlasService;
    private static LocaleService localeService;

    /**
     * Every constant shown returns one fixed key and ignores afterAction.
     */
    public abstract String getNeedKey(boolean afterAction);

    /**
     * Shorthand that fires with a count of 1.
     */
    public SessionActionMyEvent fire(final AtlasPlayer atlasPlayer, String... data) {
       return fire(atlasPlayer, 1, data);
    }

    public SessionActionMyEvent fire(final AtlasPlayer atlasPlayer, int count, String... data) {
        SessionActionMyEvent event = new SessionActionMyEvent(atlasPlayer, this, count, data);
        // callEvent runs the registered listeners before it returns, so by the time the event is
        // handed back they have all seen it.
        Bukkit.getServer().getPluginManager().callEvent(event);
        return event;
    }

    public int getId() {
        // Walks values() in declaration order, so the result equals the constant's position:
        // KILL_MOB 0, KILL_PLAYER 1, KILL_BOSS 2, LEVEL_UP 3.
        int i = 0;
        for (Action action : values()) {
            if (action == this) return i;
            i++;
        }
        return i;

    }

    public abstract String argsToString(Lang lang, String[] args);

    public static void setLocaleService(LocaleService localeService) {
        // A null argument is ignored so the earlier service stays set.
        if (localeService != null) {
            Action.localeService = localeService;
        }
    }

}
