// Stand-in for a Minecraft server, written for this project: it hosts the plug-ins and takes the
// players' part through console lines. Not a real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.ContainerBlock;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Started in a folder: loads every jar in ./plugins, enables them, then runs console lines from
 * standard input on one thread that also runs 20 ticks a second, until "stop" or the end of input.
 * The worlds' blocks are kept in world.yml between runs.
 */
public final class StandInServer {

    private static final long TICK_NANOS = 50_000_000L;
    private static final String END = "\u0000end";
    private static final File WORLD_FILE = new File("world.yml");

    private StandInServer() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Bukkit.setServer(server);
        loadWorld(server);
        PluginLoader loader = new PluginLoader();
        for (JavaPlugin plugin : loadPlugins(server, loader)) {
            server.getPluginManager().addPlugin(plugin);
        }
        for (Plugin plugin : server.getPluginManager().getPlugins()) {
            System.out.println("Enabling " + plugin.getDescription().getName() + " " + plugin.getDescription().getVersion());
            loader.enablePlugin(plugin);
        }
        System.out.println("Done. Type console lines; 'stop' ends the server.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null;) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime() + TICK_NANOS;
        while (true) {
            long wait = nextTick - System.nanoTime();
            String line = wait > 0 ? lines.poll(wait, TimeUnit.NANOSECONDS) : null;
            if (line == null) {
                server.getScheduler().tick();
                nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime());
            } else if (line.equals(END) || line.trim().equals("stop")) {
                break;
            } else if (!line.isBlank()) {
                System.out.println("> " + line);
                server.dispatchCommand(server.getConsoleSender(), line);
            }
        }
        List<Plugin> plugins = new ArrayList<Plugin>(server.getPluginManager().getPlugins());
        Collections.reverse(plugins);
        for (Plugin plugin : plugins) {
            loader.disablePlugin(plugin);
        }
        saveWorld(server);
        System.out.println("Server stopped.");
        System.out.flush();
        System.exit(0);
    }

    /** Makes each plug-in of ./plugins; one class loader holds them all, so each sees the others' classes. */
    private static List<JavaPlugin> loadPlugins(Server server, PluginLoader loader) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
        if (jars == null) {
            return plugins;
        }
        Arrays.sort(jars);
        List<URL> urls = new ArrayList<URL>();
        for (File jar : jars) {
            urls.add(jar.toURI().toURL());
        }
        ClassLoader classes = new URLClassLoader(urls.toArray(new URL[0]), StandInServer.class.getClassLoader());
        for (File jar : jars) {
            try (JarFile file = new JarFile(jar); InputStream yml = file.getInputStream(file.getEntry("plugin.yml"))) {
                PluginDescriptionFile description = new PluginDescriptionFile(yml);
                JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classes)
                        .getDeclaredConstructor().newInstance();
                plugin.init(server, description, loader, jar);
                plugins.add(plugin);
            } catch (Exception e) {
                System.out.println("Could not load " + jar + ": " + e);
            }
        }
        List<String> names = new ArrayList<String>();
        plugins.forEach(plugin -> names.add(plugin.getDescription().getName()));
        // a plug-in that soft-depends on another one here is enabled after it
        plugins.sort(Comparator.comparing(plugin -> plugin.getDescription().getSoftDepend().stream().anyMatch(names::contains)));
        return plugins;
    }

    /** The host's own console lines; false when the line is none of them. */
    public static boolean hostCommand(Server server, String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase()) {
            case "join":
                server.addPlayer(w[1]).setOp(w.length > 2 && w[2].equalsIgnoreCase("op"));
                System.out.println(w[1] + " joined the game");
                return true;
            case "wait":
                for (long i = Long.parseLong(w[1]); i > 0; i--) {
                    server.getScheduler().tick();
                }
                return true;
            case "setblock":
                blockAt(server.getWorld(w[1]), w, 2).setTypeId(Integer.parseInt(w[5]));
                return true;
            case "inv":
                Inventory inventory = w.length == 2 ? player(server, w[1]).getInventory() : inventoryAt(blockAt(server.getWorld(w[1]), w, 2));
                for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
                    ItemStack item = inventory.getItem(slot);
                    if (item != null) {
                        System.out.println(slot + ": " + item.getTypeId() + ":" + item.getDurability() + "," + item.getAmount());
                    }
                }
                return true;
            default:
                return playerCommand(server, w, line);
            }
        } catch (RuntimeException e) {
            System.out.println("Bad console line: " + line + " (" + e + ")");
            return true;
        }
    }

    private static boolean playerCommand(Server server, String[] w, String line) {
        if (!Arrays.asList("perm", "as", "tp", "where", "look", "sign", "click", "break", "kill").contains(w[0].toLowerCase())) {
            return false;
        }
        Player player = player(server, w[1]);
        switch (w[0].toLowerCase()) {
        case "perm":
            player.addPermission(w[2]);
            System.out.println(player.getName() + " has " + w[2]);
            break;
        case "as":
            server.dispatchCommand(player, line.trim().split("\\s+", 3)[2]);
            break;
        case "tp":
            player.teleport(new Location(server.getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5])));
            // falls through: says where the player is now
        case "where":
            Location at = player.getLocation();
            System.out.println(player.getName() + " is at " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ());
            break;
        case "look":
            player.lookAt(blockAt(player.getWorld(), w, 2).getLocation());
            break;
        case "sign":
            Block block = blockAt(player.getWorld(), w, 2);
            String[] text = Arrays.copyOf(line.trim().split("\\s+", 6)[5].split("\\|", -1), 4);
            Arrays.setAll(text, i -> text[i] == null ? "" : text[i]);
            block.setTypeId(63);
            server.getPluginManager().callEvent(new SignChangeEvent(block, player, text));
            for (int i = 0; i < 4 && block.getState() instanceof Sign; i++) {
                ((Sign) block.getState()).setLine(i, text[i]);
            }
            break;
        case "click":
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, blockAt(player.getWorld(), w, 2)));
            break;
        case "break":
            BlockBreakEvent broken = new BlockBreakEvent(blockAt(player.getWorld(), w, 2), player);
            server.getPluginManager().callEvent(broken);
            if (!broken.isCancelled()) {
                broken.getBlock().setTypeId(0);
            }
            break;
        default:
            server.getPluginManager().callEvent(new PlayerDeathEvent(player));
        }
        return true;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private static Block blockAt(World world, String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static Inventory inventoryAt(Block block) {
        return block.getState() instanceof ContainerBlock ? ((ContainerBlock) block.getState()).getInventory() : null;
    }

    /** Reads the blocks kept by the last run: type, sign lines and container slots. */
    private static void loadWorld(Server server) throws IOException {
        if (!WORLD_FILE.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(WORLD_FILE)) {
            List<Map<String, Object>> blocks = new Yaml().load(in);
            for (Map<String, Object> saved : blocks == null ? new ArrayList<Map<String, Object>>() : blocks) {
                Block block = server.getWorld((String) saved.get("world")).getBlockAt((Integer) saved.get("x"), (Integer) saved.get("y"), (Integer) saved.get("z"));
                block.setTypeId((Integer) saved.get("type"));
                List<?> lines = (List<?>) saved.get("lines");
                for (int i = 0; lines != null && i < 4; i++) {
                    ((Sign) block.getState()).setLine(i, String.valueOf(lines.get(i)));
                }
                Map<?, ?> items = (Map<?, ?>) saved.get("items");
                for (Map.Entry<?, ?> item : items == null ? new LinkedHashMap<Object, Object>().entrySet() : items.entrySet()) {
                    String[] s = String.valueOf(item.getValue()).split("[:,]");
                    inventoryAt(block).setItem((Integer) item.getKey(), new ItemStack(Integer.parseInt(s[0]), Integer.parseInt(s[2]), Short.parseShort(s[1])));
                }
            }
        }
    }

    private static void saveWorld(Server server) throws IOException {
        List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
        for (World world : server.getWorlds()) {
            for (Block block : world.getBlocks()) {
                if (block.getTypeId() == 0) {
                    continue;
                }
                Map<String, Object> saved = new LinkedHashMap<String, Object>();
                Location at = block.getLocation();
                saved.put("world", world.getName());
                saved.put("x", (int) at.getX());
                saved.put("y", (int) at.getY());
                saved.put("z", (int) at.getZ());
                saved.put("type", block.getTypeId());
                if (block.getState() instanceof Sign) {
                    List<String> lines = new ArrayList<String>();
                    for (int i = 0; i < 4; i++) {
                        lines.add(((Sign) block.getState()).getLine(i));
                    }
                    saved.put("lines", lines);
                }
                Inventory inventory = inventoryAt(block);
                if (inventory != null) {
                    Map<Integer, String> items = new LinkedHashMap<Integer, String>();
                    for (int slot = 0; slot < inventory.getSize(); slot++) {
                        ItemStack item = inventory.getItem(slot);
                        if (item != null) {
                            items.put(slot, item.getTypeId() + ":" + item.getDurability() + "," + item.getAmount());
                        }
                    }
                    saved.put("items", items);
                }
                blocks.add(saved);
            }
        }
        try (Writer out = new FileWriter(WORLD_FILE)) {
            new Yaml().dump(blocks, out);
        }
    }
}
