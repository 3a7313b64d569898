/*
 * Each test starts a fresh console server with its plug-in. It then sends one line from a sender
 * whose permission answer is fixed, collects every message sent back, and checks how many lines
 * came back, the colour code that chosen lines begin with, and whether the plug-in's queue stayed
 * empty.
 */
package youtube.bartuabihd.CommandSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.junit.Before;
import org.junit.Test;

import server.ConsoleServer;

// The plug-in as the console server loads it; its texts come out empty or null, so lines are counted, not read.
public class CommandSynchronizeTest {
	private ConsoleServer server;
	private CSC plugin;

	@Before
	public void load() throws ReflectiveOperationException {
		server = new ConsoleServer();
		plugin = (CSC) server.getPlugin();
	}

	private List<String> run(boolean permitted, String line){
		List<String> lines = new ArrayList<>();
		// Dispatch is false only when no command has the label, so this fails if "sync" was not
		// registered.
		assertTrue(server.dispatch(new CommandSender() {
			public void sendMessage(String message){
				lines.add(message);
			}

			public boolean hasPermission(String name){
				return permitted;
			}
		}, line));
		return lines;
	}

	/**
	 * The range is from inclusive to exclusive, and the line itself is the failure message.
	 */
	private static void assertColor(ChatColor color, List<String> lines, int from, int to){
		for (int i = from; i < to; i++) {
			assertTrue(lines.get(i), lines.get(i).startsWith(color.toString()));
		}
	}

	@Test
	public void startRegistersCommandSynchronizeForSync(){
		assertTrue(plugin.getCommand("sync").getExecutor() instanceof CommandSynchronize);
	}

	@Test
	public void senderWithoutPermissionIsRefused(){
		// The double space splits, with limit -1, into the arguments "", "target" and "command",
		// so three arguments reach the executor.
		List<String> lines = run(false, "sync  target command");
		assertEquals(2, lines.size());
		assertColor(ChatColor.RED, lines, 0, 2);
		assertTrue(plugin.oq.isEmpty());
	}

	@Test
	public void noArgumentsSendHelp(){
		List<String> lines = run(true, "sync");
		assertEquals(12, lines.size());
		assertColor(ChatColor.BLUE, lines, 0, 1);
	}

	@Test
	public void oneOrTwoArgumentsSendTopicHelp(){
		for (String line : new String[] {"sync x", "sync x y"}) {
			List<String> lines = run(true, line);
			assertEquals(line, 6, lines.size());
			assertColor(ChatColor.BLUE, lines, 0, 1);
			assertColor(ChatColor.RED, lines, 1, 3);
		}
		// "sync " splits into ["sync", ""], one empty argument, which expects seven lines rather
		// than the six that one non-empty argument gets.
		List<String> lines = run(true, "sync ");
		assertEquals(7, lines.size());
		assertColor(ChatColor.GREEN, lines, 1, 4);
	}

	@Test
	public void threeArgumentsOfUnknownTypeAreRefused(){
		List<String> lines = run(true, "sync a b c");
		assertEquals(2, lines.size());
		assertColor(ChatColor.RED, lines, 0, 2);
		assertTrue(plugin.oq.isEmpty());
	}
}
