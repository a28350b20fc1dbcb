/*
 * Stand-in for the Minecraft server's main class (host, not rebuilt): loads the plug-ins named by
 * the plugin.yml files on the class path in dependency order, runs the main thread at 20 ticks a
 * second and reads console lines, which play the players, until "stop" or the end of the input.
 */
package org.bukkit.craftbukkit.v1_16_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import net.minecraft.server.v1_16_R1.EntityLiving;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLocaleChangeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer extends Server {

    private static final Logger LOG = Logger.getLogger("Server");

    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final LinkedBlockingQueue<Runnable> mainQueue = new LinkedBlockingQueue<>();
    private final List<Runnable> tickHooks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean running = true;
    private Thread mainThread;

    public static void main(String[] args) throws Exception {
        CraftServer server = start(new File("run"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = reader.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.trim().equals("stop")) {
                break;
            }
            server.console(line.trim());
        }
        server.stop();
        System.exit(0);
    }

    /** Starts a server whose working folder is the given one, with every plug-in enabled. */
    public static CraftServer start(File folder) throws Exception {
        folder.mkdirs();
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        server.mainThread = new Thread(server::loop, "Server thread");
        server.getScheduler().setMainThread(server.mainThread);
        server.addTickHook(() -> server.getWorlds().forEach(world -> ((CraftWorld) world).tick()));
        server.addTickHook(ProtocolLibrary::tick);
        server.mainThread.start();
        server.onMain(() -> server.loadPlugins(new File(folder, "plugins")));
        return server;
    }

    /** Registers work done by the main thread at every tick (entity ticking). */
    public void addTickHook(Runnable hook) {
        tickHooks.add(hook);
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            Runnable work;
            while ((work = mainQueue.poll()) != null) {
                work.run();
            }
            getScheduler().tick();
            for (Runnable hook : tickHooks) {
                try {
                    hook.run();
                } catch (Throwable e) {
                    LOG.log(Level.SEVERE, "Tick hook failed", e);
                }
            }
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                try {
                    Runnable queued = mainQueue.poll(sleep, TimeUnit.NANOSECONDS);
                    if (queued != null) {
                        queued.run();
                        while (next - System.nanoTime() > 0 && (queued = mainQueue.poll(next - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
                            queued.run();
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                next = System.nanoTime();
            }
        }
    }

    /** Runs the work on the main thread and waits for it; a failure is logged. */
    public void onMain(Runnable work) {
        if (Thread.currentThread() == mainThread) {
            work.run();
            return;
        }
        CompletableFuture<Void> done = new CompletableFuture<>();
        mainQueue.add(() -> {
            try {
                work.run();
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Console line failed", e);
            } finally {
                done.complete(null);
            }
        });
        done.join();
    }

    /** Waits until the given number of ticks has passed. */
    public void waitTicks(long ticks) {
        long target = getScheduler().getCurrentTick() + ticks;
        while (getScheduler().getCurrentTick() < target) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void loadPlugins(File pluginsFolder) {
        Map<String, Map<String, Object>> descriptions = new LinkedHashMap<>();
        try {
            // The real server reads the plugin.yml inside each jar in the plugins folder, not
            // files found on the class path.
            List<URL> files = new ArrayList<>(java.util.Collections.list(getClass().getClassLoader().getResources("plugin.yml")));
            for (URL root : java.util.Collections.list(getClass().getClassLoader().getResources(""))) {
                if (root.getProtocol().equals("file")) {
                    try (var walk = java.nio.file.Files.walk(java.nio.file.Path.of(root.toURI()))) {
                        for (java.nio.file.Path path : walk.filter(path -> path.getFileName().toString().equals("plugin.yml")).toList()) {
                            if (!files.contains(path.toUri().toURL())) {
                                files.add(path.toUri().toURL());
                            }
                        }
                    }
                }
            }
            for (URL file : files) {
                try (InputStream in = file.openStream()) {
                    Map<String, Object> description = new Yaml().load(in);
                    descriptions.putIfAbsent((String) description.get("name"), description);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the plugin.yml files", e);
        }
        List<String> order = new ArrayList<>();
        descriptions.keySet().forEach(name -> addInOrder(name, descriptions, order));
        // Each plug-in is created and enabled before the next one is created, while the real
        // server creates and loads every plug-in before it enables any.
        for (String name : order) {
            try {
                JavaPlugin plugin = (JavaPlugin) Class.forName((String) descriptions.get(name).get("main")).getConstructor().newInstance();
                plugin.init(name, pluginsFolder);
                getPluginManager().addPlugin(plugin);
                plugins.add(plugin);
                plugin.setEnabled(true);
                System.out.println("[Server] Enabled " + name);
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Could not enable " + name, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void addInOrder(String name, Map<String, Map<String, Object>> descriptions, List<String> order) {
        if (order.contains(name) || !descriptions.containsKey(name)) {
            return;
        }
        // Only "depend" orders plug-ins here; "softdepend" and "loadbefore" are ignored. A
        // dependency with no description is skipped and its dependent is still enabled, unlike the
        // real server, which refuses to load that plug-in.
        for (String dependency : (List<String>) descriptions.get(name).getOrDefault("depend", List.of())) {
            addInOrder(dependency, descriptions, order);
        }
        order.add(name);
    }

    /** Quits every player, disables the plug-ins in reverse order and stops the main thread. */
    public void stop() {
        onMain(() -> {
            getOnlinePlayers().forEach(player -> quit(player.getName()));
            for (int i = plugins.size() - 1; i >= 0; i--) {
                try {
                    plugins.get(i).setEnabled(false);
                    System.out.println("[Server] Disabled " + plugins.get(i).getName());
                } catch (Throwable e) {
                    LOG.log(Level.SEVERE, "Could not disable " + plugins.get(i).getName(), e);
                }
            }
        });
        running = false;
        try {
            mainThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /** Runs one console line; "wait" waits on the calling thread, the rest run on the main thread. */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("wait")) {
            waitTicks(Long.parseLong(words[1]));
            return;
        }
        onMain(() -> execute(words, line.trim()));
    }

    private void execute(String[] w, String line) {
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
            case "quit" -> quit(w[1]);
            case "perm" -> player(w[1]).addPermission(w[2]);
            case "block" -> world(w, 5).getBlockAt(i(w[1]), i(w[2]), i(w[3])).setType(Material.valueOf(w[4].toUpperCase()));
            case "entities" -> world(w, 1).getEntities().forEach(entity -> System.out.println("[entities] " + entity + " at " + entity.getLocation()));
            case "reload" -> dispatchCommand(getConsoleSender(), "reload");
            default -> playerLine(player(w[0]), w, line);
        }
    }

    private World world(String[] w, int index) {
        return getWorld(w.length > index ? w[index] : "world");
    }

    private static int i(String value) {
        return Integer.parseInt(value);
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name + " online");
        }
        return player;
    }

    public Player join(String name, boolean op) {
        // Every player joins at 0.5, 65, 0.5 in "world", while the real server uses the player's
        // saved position or the world's spawn.
        Player player = new Player(name, op, new Location(getWorld("world"), 0.5, 65, 0.5));
        addPlayer(player);
        player.getWorld().addEntity(player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    private void quit(String name) {
        Player player = player(name);
        call(new PlayerQuitEvent(player));
        player.closeInventory();
        player.setOnline(false);
        player.leaveVehicle();
        player.getWorld().removeEntity(player);
        removePlayer(player);
    }

    private void playerLine(Player player, String[] w, String line) {
        String rest = line.substring(w[0].length()).trim();
        if (rest.startsWith("/")) {
            dispatchCommand(player, rest.substring(1));
            return;
        }
        Block block = w.length > 4 && w[2].matches("-?\\d+") ? player.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])) : null;
        switch (w[1]) {
            case "chat" -> getOnlinePlayers().forEach(other -> other.receive("chat", "<" + player.getName() + "> " + rest.substring(5)));
            case "locale" -> {
                player.setLocale(w[2]);
                call(new PlayerLocaleChangeEvent(player, w[2]));
            }
            case "inv" -> printInventory(player);
            case "click" -> click(player, i(w[2]), w.length > 3 && w[3].equals("right"), w.length > 3 && w[3].equals("shift"));
            case "close" -> player.closeInventory();
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? i(w[3]) : 1);
                if (w.length > 4) {
                    org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
                    meta.getTags().add(w[4]);
                    item.setItemMeta(meta);
                }
                player.getInventory().addItem(item);
            }
            case "hold" -> player.getInventory().setHeldItemSlot(i(w[2]));
            case "drop" -> {
                Item drop = new Item(player.getLocation(), player.getInventory().getItemInMainHand());
                drop.setPickupDelay(40);
                if (!call(new PlayerDropItemEvent(player, drop)).isCancelled()) {
                    player.getInventory().setItemInMainHand(null);
                    player.getWorld().addSpawned(drop);
                }
            }
            case "use" -> call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held(player), null, null, EquipmentSlot.HAND));
            case "interact" -> {
                PlayerInteractEvent event = call(new PlayerInteractEvent(player, w.length > 5 && w[5].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, held(player), block, BlockFace.UP, EquipmentSlot.HAND));
                if (!event.isCancelled() && event.getAction() == Action.RIGHT_CLICK_BLOCK && block.getState() instanceof org.bukkit.block.Chest chest) {
                    player.openInventory(chest.getInventory());
                }
            }
            case "break" -> breakBlock(player, block);
            case "place" -> place(player, block, Material.valueOf(w[5].toUpperCase()));
            case "sign" -> {
                String[] lines = {"", "", "", ""};
                System.arraycopy(w, 5, lines, 0, Math.min(4, w.length - 5));
                if (!call(new SignChangeEvent(block, lines)).isCancelled()) {
                    System.arraycopy(lines, 0, ((org.bukkit.block.Sign) block.getState()).getLines(), 0, 4);
                }
            }
            case "tp" -> {
                Location to = new Location(w.length > 5 ? getWorld(w[5]) : player.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                if (!call(new PlayerTeleportEvent(player, player.getLocation(), to)).isCancelled()) {
                    player.teleport(to);
                }
            }
            case "move" -> {
                Location to = new Location(player.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                Location from = player.getLocation();
                PlayerMoveEvent event = call(new PlayerMoveEvent(player, from, to));
                // A handler that teleported the player keeps that place, as on the real server.
                if (!event.isCancelled() && player.getLocation().equals(from)) {
                    player.teleport(event.getTo());
                }
            }
            case "look" -> player.getShown().forEach((key, text) -> System.out.println("[" + player.getName() + "] " + key + ": " + text));
            case "gamemode" -> player.setGameMode(GameMode.valueOf(w[2].toUpperCase()));
            case "useentity" -> {
                ProtocolLibrary.useEntity(player, w[2]);
                player.getWorld().getEntities().stream().filter(entity -> entity instanceof org.bukkit.entity.Horse && String.valueOf(entity.getEntityId()).equals(w[2])).findFirst().ifPresent(horse -> horse.addPassenger(player));
            }
            case "dismount" -> player.leaveVehicle();
            case "attack" -> attack(player, findEntity(player, w[2]), w.length > 3 ? Double.parseDouble(w[3]) : 1);
            case "fish" -> fish(player);
            case "hunger" -> {
                FoodLevelChangeEvent event = call(new FoodLevelChangeEvent(player, Math.max(0, player.getFoodLevel() - 1)));
                if (!event.isCancelled()) {
                    player.setFoodLevel(event.getFoodLevel());
                }
                player.receive("food", String.valueOf(player.getFoodLevel()));
            }
            case "enchant" -> player.getInventory().getItemInMainHand().addUnsafeEnchantment(Enchantment.valueOf(w[2].toUpperCase()), i(w[3]));
            default -> throw new IllegalArgumentException("Unknown console line: " + line);
        }
    }

    private static ItemStack held(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        return item.getType() == Material.AIR ? null : item;
    }

    /** An entity of the player's world by id, or by custom or player name. */
    public Entity findEntity(Player player, String idOrName) {
        return player.getWorld().getEntities().stream()
                .filter(entity -> String.valueOf(entity.getEntityId()).equals(idOrName) || idOrName.equals(entity.getCustomName()) || entity instanceof Player && entity.getName().equals(idOrName))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No entity " + idOrName));
    }

    private void printInventory(Player player) {
        Inventory inventory = player.getOpenInventory().getTopInventory();
        System.out.println("[" + player.getName() + "] inventory \"" + inventory.getTitle() + "\"");
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack item = contents[slot];
            if (item != null) {
                String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " \"" + item.getItemMeta().getDisplayName() + "\"" : "";
                String lore = item.hasItemMeta() && item.getItemMeta().hasLore() ? " " + item.getItemMeta().getLore() : "";
                String enchants = item.hasItemMeta() && item.getItemMeta().hasEnchants() ? " " + item.getItemMeta().getEnchants() : "";
                System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + name + lore + enchants);
            }
        }
    }

    /** A click; a shift-click in an open inventory moves the stack to the other inventory, as the client does. */
    private void click(Player player, int slot, boolean right, boolean shift) {
        InventoryClickEvent event = call(new InventoryClickEvent(player, player.getOpenInventory(), slot, right, shift));
        Inventory top = player.getOpenTopInventory();
        if (!event.isCancelled() && shift && top != null && event.getCurrentItem() != null) {
            Inventory to = event.getClickedInventory() == top ? player.getInventory() : top;
            event.getClickedInventory().setItem(event.getSlot(), to.addItem(event.getCurrentItem()).get(0));
        }
    }

    private void breakBlock(Player player, Block block) {
        BlockBreakEvent event = call(new BlockBreakEvent(block, player, true));
        if (!event.isCancelled()) {
            List<ItemStack> drops = new ArrayList<>(block.getDrops(held(player)));
            block.setType(Material.AIR);
            if (event.isDropItems() && player.getGameMode() != GameMode.CREATIVE) {
                drops.forEach(drop -> block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), drop));
            }
        }
    }

    private void place(Player player, Block block, Material material) {
        org.bukkit.block.BlockState replaced = block.getState();
        block.setType(material);
        ItemStack hand = player.getInventory().getItemInMainHand();
        BlockPlaceEvent event = call(new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), hand, player, true, EquipmentSlot.HAND));
        if (event.isCancelled() || !event.isCanBuild()) {
            block.setType(replaced.getType());
        } else if (hand.getType() == material && player.getGameMode() != GameMode.CREATIVE) {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItemInMainHand(hand.getAmount() > 0 ? hand : null);
        }
    }

    /** A catch with the held rod: the fish's item entity, the fish event, then the item at the player. */
    private void fish(Player player) {
        if (player.getInventory().getItemInMainHand().getType() != Material.FISHING_ROD) {
            throw new IllegalArgumentException(player.getName() + " holds no fishing rod");
        }
        Item fish = new Item(player.getLocation(), new ItemStack(Material.COD));
        if (!call(new PlayerFishEvent(player, PlayerFishEvent.State.CAUGHT_FISH)).isCancelled()) {
            player.getWorld().addSpawned(fish);
        }
    }

    /**
     * A hit: the damage event, then the damage (an NMS mob remembers its attacker), then the death
     * of an entity whose health is gone.
     */
    public void attack(Entity attacker, Entity target, double damage) {
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(attacker, target, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage));
        if (event.isCancelled() || !(target instanceof LivingEntity)) {
            return;
        }
        LivingEntity living = (LivingEntity) target;
        living.setHealth(Math.max(0, living.getHealth() - event.getFinalDamage()));
        net.minecraft.server.v1_16_R1.Entity hurt = net.minecraft.server.v1_16_R1.Entity.of(living);
        net.minecraft.server.v1_16_R1.Entity by = net.minecraft.server.v1_16_R1.Entity.of(attacker);
        if (hurt instanceof EntityLiving && by instanceof EntityLiving) {
            ((EntityLiving) hurt).setLastDamager((EntityLiving) by);
        }
        if (living.getHealth() <= 0) {
            if (attacker instanceof Player) {
                living.setKiller((Player) attacker);
            }
            List<ItemStack> drops = new ArrayList<>();
            // A dead player's drops are collected for the event but never spawned, and the player
            // is healed at once, while the real server drops them in the world and waits for a
            // respawn.
            if (living instanceof Player) {
                Player victim = (Player) living;
                Arrays.stream(victim.getInventory().getContents()).filter(item -> item != null).forEach(drops::add);
                call(new PlayerDeathEvent(victim, drops, 0));
                victim.getInventory().clear();
                victim.setHealth(victim.getMaxHealth());
            } else {
                // Every mob gives a fixed 1 experience here, where the real server uses that mob's
                // own reward.
                EntityDeathEvent death = call(new EntityDeathEvent(living, drops, 1));
                living.remove();
                death.getDrops().forEach(drop -> living.getWorld().dropItemNaturally(living.getLocation(), drop));
            }
            System.out.println("[Server] " + living.getName() + " died");
        }
    }
}
