// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Holds the loaded plug-ins and hands events to their listeners' @EventHandler methods. */
public class PluginManager {

    private final List<Plugin> plugins = new CopyOnWriteArrayList<Plugin>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public List<Plugin> getPlugins() {
        // Gives the live list, unlike Bukkit, where getPlugins returns a Plugin array.
        return plugins;
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Calls every handler of an enabled plug-in whose parameter type the event is. */
    public void callEvent(Event event) {
        // Handlers run in the order they were registered, with no priorities, unlike Bukkit, which
        // orders them by EventPriority.
        for (Handler handler : handlers) {
            if (handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin.getDescription().getName() + ":");
                    (e.getCause() != null ? e.getCause() : e).printStackTrace(System.out);
                }
            }
        }
    }

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}
