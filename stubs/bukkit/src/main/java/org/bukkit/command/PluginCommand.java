// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit.command;

/** A command declared in a plug-in's plugin.yml. */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when it returns false the sender is shown the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor != null && executor.onCommand(sender, this, label, args)) {
            return true;
        }
        if (usage != null) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return false;
    }
}
