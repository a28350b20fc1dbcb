/*
 * Stand-in for the framework plug-in LibsPlugin (outside code by the same maker that cannot be
 * had): reads its settings (database, server name) and texts, opens the database and builds the Spring
 * context of the framework's services, the parent of every other plug-in's context.
 */
package net.drasavel.bukkit;

import java.io.File;

import net.drasavel.bukkit.api.BukkitConfig;
import net.drasavel.bukkit.api.BukkitPlugin;
import net.drasavel.core.api.Message;
import net.drasavel.core.api.SQL;
import net.drasavel.core.api.ServerUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

public class LibsPlugin extends BukkitPlugin {

    private static LibsPlugin instance;

    public LibsPlugin() {
        instance = this;
    }

    public static LibsPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        BukkitConfig settings = new BukkitConfig(new File(getDataFolder(), "config.yml"));
        String url = settings.getOrSet("database.url", "jdbc:mariadb://localhost:3306/atlas");
        String user = settings.getOrSet("database.user", "atlas");
        String password = settings.getOrSet("database.password", "atlas");
        ServerUtils.CURRENT_SERVER_NAME = settings.getOrSet("server-name", "atlas");
        settings.save();
        SQL.connect(url, user, password);
        Message.reload();
        super.onEnable();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        SQL.close();
    }

    @Override
    public Class<?> getConfigurationClass() {
        return LibsConfiguration.class;
    }

    @Override
    public ApplicationContext getParentContext() {
        return null;
    }

    @Configuration
    @ComponentScan({"net.drasavel.bukkit", "net.drasavel.core"})
    public static class LibsConfiguration {
    }
}
