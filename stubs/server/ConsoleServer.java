/*
 * Stand-in for the server that loads this plug-in (stubs/): a console with one plug-in and no more.
 * It reads plugin.yml from the class path, creates its main class, gives it the commands that
 * plugin.yml declares and enables it; then it runs each line of standard input as a console command.
 */
package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
	private final JavaPlugin plugin;

	public ConsoleServer() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
			plugin.addCommand(String.valueOf(name));
		}
		plugin.onEnable();
	}

	public JavaPlugin getPlugin(){
		return plugin;
	}

	// Runs one console line; false when no command has its label.
	public boolean dispatch(CommandSender sender, String line){
		String[] words = line.split(" ", -1);
		// Case is kept here; Bukkit matches labels ignoring case.
		String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			return false;
		}
		// The result is ignored here; Bukkit sends the usage message on false.
		command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		ConsoleServer server = new ConsoleServer();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message){
				System.out.println(message);
			}

			public boolean hasPermission(String name){
				return true;
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.dispatch(console, line)) {
					System.out.println("Unknown command: " + line);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
