package youtube.bartuabihd.CommandSync;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public class CSC extends JavaPlugin {
	public String spacer = "|";  // put between the fields of a record
	public Queue<String> oq = new ConcurrentLinkedQueue<>();  // the records that the sync command makes

	@Override
	public void onEnable(){
		// getCommand gives null when plugin.yml declares no sync command, and this line then
		// throws.
		getCommand("sync").setExecutor(new CommandSynchronize(this));
	}
}
