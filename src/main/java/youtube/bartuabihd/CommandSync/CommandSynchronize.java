/*
 * Handles one Bukkit command: a sender without a set permission gets two red lines, zero to two
 * arguments get help or info pages, and three or more arguments become one data record that is
 * added to plugin.oq and confirmed to the sender. Every message text comes from the static strings
 * table, and every index, count and cipher mode comes from the static numbers table. The static
 * block must fill numbers before strings, because the decoders and the table size read numbers.
 * The record fields are joined with plugin.spacer.
 */
package youtube.bartuabihd.CommandSync;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandSynchronize implements CommandExecutor {
	/**
	 * Decoded message and key texts, filled once at class load by initStrings and only read after
	 * that.
	 */
	private static String[] strings;
	/**
	 * Integer table used as string indexes, argument-count limits, the DES key length and the
	 * cipher mode, so changing one entry can change several of these at once.
	 */
	private static int[] numbers;

	static {
		initNumbers();
		initStrings();
	}

	private CSC plugin;
	/**
	 * Read when each instance is created, which is after the static block has already filled
	 * strings.
	 */
	private String plVersion = strings[numbers[0]];

	/**
	 * The table is sized by numbers[53], so any numbers entry used as an index must be below that
	 * size. A decoder that fails leaves a null in its slot.
	 */
	private static void initStrings(){
		strings = new String[numbers[53]];
		strings[numbers[0]] = decryptCipher("", "");
		strings[numbers[1]] = decryptCipher("", "");
		strings[numbers[2]] = decryptXor("", "");
		strings[numbers[3]] = decryptXor("", "");
		strings[numbers[4]] = decryptXor("", "");
		strings[numbers[5]] = decryptXor("", "");
		strings[numbers[6]] = decryptDes("", "");
		strings[numbers[7]] = decryptXor("", "");
		strings[numbers[8]] = decryptDes("", "");
		strings[numbers[9]] = decryptXor("", "");
		strings[numbers[10]] = decryptXor("", "");
		strings[numbers[11]] = decryptDes("", "");
		strings[numbers[12]] = decryptCipher("", "");
		strings[numbers[13]] = decryptCipher("", "");
		strings[numbers[14]] = decryptDes("", "");
		strings[numbers[15]] = decryptCipher("", "");
		strings[numbers[16]] = decryptXor("", "");
		strings[numbers[17]] = decryptCipher("", "");
		strings[numbers[18]] = decryptCipher("", "");
		strings[numbers[19]] = decryptXor("", "");
		strings[numbers[20]] = decryptDes("", "");
		strings[numbers[21]] = decryptXor("", "");
		strings[numbers[22]] = decryptDes("", "");
		strings[numbers[23]] = decryptXor("", "");
		strings[numbers[24]] = decryptDes("", "");
		strings[numbers[25]] = decryptXor("", "");
		strings[numbers[26]] = decryptCipher("", "");
		strings[numbers[27]] = decryptXor("", "");
		strings[numbers[28]] = decryptDes("", "");
		strings[numbers[29]] = decryptDes("", "");
		strings[numbers[30]] = decryptXor("", "");
		strings[numbers[31]] = decryptCipher("", "");
		strings[numbers[32]] = decryptXor("", "");
		strings[numbers[33]] = decryptDes("", "");
		strings[numbers[34]] = decryptXor("", "");
		strings[numbers[35]] = decryptXor("", "");
		strings[numbers[36]] = decryptXor("", "");
		strings[numbers[37]] = decryptXor("", "");
		strings[numbers[38]] = decryptCipher("", "");
		strings[numbers[39]] = decryptDes("", "");
		strings[numbers[40]] = decryptDes("", "");
		strings[numbers[41]] = decryptDes("", "");
		strings[numbers[42]] = decryptXor("", "");
		strings[numbers[43]] = decryptXor("", "");
		strings[numbers[44]] = decryptCipher("", "");
		strings[numbers[45]] = decryptDes("", "");
		strings[numbers[46]] = decryptDes("", "");
		strings[numbers[47]] = decryptDes("", "");
		strings[numbers[48]] = decryptXor("", "");
		strings[numbers[49]] = decryptXor("", "");
		strings[numbers[50]] = decryptDes("", "");
		strings[numbers[51]] = decryptCipher("", "");
		strings[numbers[52]] = decryptCipher("", "");
	}

	private static boolean isZero(int n){
		return n == 0;
	}

	/**
	 * Base64-decodes s as UTF-8 and then XORs each char with the key char at the same position,
	 * cycling through the key. With a 3-char key, char 4 uses key char 4 % 3 = 1. The key index
	 * starts at numbers[0].
	 */
	private static String decryptXor(String s, String k){
		s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] keyChars = k.toCharArray();
		int keyIndex = numbers[0];
		for (char c : s.toCharArray()) {
			sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return String.valueOf(sb);
	}

	private static boolean isNonZero(int n){
		return n != 0;
	}

	private static boolean isLess(int a, int b){
		return a < b;
	}

	private static boolean isNonNegative(int n){
		return n >= 0;
	}

	/**
	 * The key is the digest of k cut to numbers[8] bytes, because DES key specs take 8 bytes. Any
	 * exception, such as bad Base64 or bad padding, is printed and null is returned.
	 */
	private static String decryptDes(String s, String k){
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8)), numbers[8]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isGreaterOrEqual(int a, int b){
		return a >= b;
	}

	/**
	 * Works like decryptDes but uses the whole digest as the key with no truncation. It also
	 * prints the exception and returns null on any failure.
	 */
	private static String decryptCipher(String s, String k){
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(k.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(numbers[2], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isLessOrEqual(int a, int b){
		return a <= b;
	}

	/**
	 * create selects one of two record layouts. newArgs must hold three entries: the first
	 * argument, the second argument and the joined remaining text.
	 */
	private void makeData(String[] newArgs, Boolean create, CommandSender sender) {
		// replaceAll treats strings[45] as a regex, so regex metacharacters in that text are not
		// matched literally.
		String message = String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[44]]).append(newArgs[numbers[2]].replaceAll(strings[numbers[45]], strings[numbers[46]])).append(strings[numbers[47]]).append(newArgs[numbers[0]]));
		String data;
		if (isNonZero(create ? 1 : 0)) {
			// Create layout: first arg in lower case, a fixed marker, the joined text, then the
			// second arg kept in its original case, with plugin.spacer between each field.
			data = String.valueOf(new StringBuilder(newArgs[numbers[0]].toLowerCase()).append(plugin.spacer).append(strings[numbers[48]]).append(plugin.spacer).append(newArgs[numbers[2]]).append(plugin.spacer).append(newArgs[numbers[1]]));
			message = String.valueOf(new StringBuilder(message).append(strings[numbers[49]]).append(newArgs[numbers[1]]).append(strings[numbers[50]]));
		} else {
			// Other layout: both args in lower case, followed by the joined text.
			data = String.valueOf(new StringBuilder(newArgs[numbers[0]].toLowerCase()).append(plugin.spacer).append(newArgs[numbers[1]].toLowerCase()).append(plugin.spacer).append(newArgs[numbers[2]]));
			// capitalizeFully lower-cases the whole word and then upper-cases its first letter, so
			// an input like "dElEtE" is shown as "Delete".
			message = String.valueOf(new StringBuilder(message).append(strings[numbers[51]]).append(WordUtils.capitalizeFully(newArgs[numbers[1]])).append(strings[numbers[52]]));
		}
		// The record is added before the confirmation is sent, so the message goes out after the
		// data is already queued.
		plugin.oq.add(data);
		sender.sendMessage(message);
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A sender without the permission named by strings[1] gets only the two red lines in the
		// else branch.
		if (isNonZero(sender.hasPermission(strings[numbers[1]]) ? 1 : 0)) {
			// An array length is never negative, so this test always passes.
			if (isNonNegative(args.length)) {
				// Zero, one or two arguments lead to help and info pages only, and no data is
				// queued.
				if (isLessOrEqual(args.length, numbers[2])) {
					sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.BLUE).append(strings[numbers[2]])));
					if (isGreaterOrEqual(args.length, numbers[1])) {
						// Only args[0] is matched, without regard to case, against the four keys
						// strings[3], [7], [10] and [16]. A second argument is ignored on this
						// path.
						if (isNonZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[3]]) ? 1 : 0)) {
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[4]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[5]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[6]])));
						} else if (isNonZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[7]]) ? 1 : 0)) {
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[8]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[9]])));
						} else if (isNonZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[10]]) ? 1 : 0)) {
							// Sends a gold and green pair of texts, then a second line that ends
							// with plVersion in red.
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GOLD)
									.append(strings[numbers[11]]).append(strings[numbers[12]])
									.append(ChatColor.GREEN)
									.append(strings[numbers[13]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN)
									.append(strings[numbers[14]]).append(strings[numbers[15]])
									.append(ChatColor.RED).append(plVersion)));
						} else if (isNonZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[16]]) ? 1 : 0)) {
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GOLD)
									.append(strings[numbers[17]]).append(strings[numbers[18]])
									.append(ChatColor.GREEN)
									.append(strings[numbers[19]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN)
									.append(strings[numbers[20]]).append(strings[numbers[21]])
									.append(ChatColor.RED).append(plVersion)));
						} else {
							// A first argument that matches none of the four keys gets two red
							// lines.
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[22]])));
							sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[23]])));
						}
					} else {
						// No arguments at all prints the full help listing.
						sender.sendMessage(strings[numbers[24]]);
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[25]])));
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[26]])));
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.GREEN).append(strings[numbers[27]])));
						sender.sendMessage(strings[numbers[28]]);
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.BLUE).append(strings[numbers[29]])));
						sender.sendMessage(strings[numbers[30]]);
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.BLUE).append(strings[numbers[31]])));
					}
					// This footer is sent after every zero-to-two-argument case, including unknown
					// keys.
					sender.sendMessage(strings[numbers[32]]);
					sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.BLUE).append(strings[numbers[33]])));
					sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.BLUE).append(strings[numbers[34]])));
				} else if (isGreaterOrEqual(args.length, numbers[3])) {
					// The first argument must match strings[35] or strings[36], ignoring case. Any
					// other value gets two red lines.
					if (!isZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[35]]) ? 1 : 0)
							|| isNonZero(args[numbers[0]].equalsIgnoreCase(strings[numbers[36]]) ? 1 : 0)) {
						String[] newArgs = new String[numbers[3]];
						newArgs[numbers[0]] = args[numbers[0]];
						newArgs[numbers[1]] = args[numbers[1]];
						StringBuilder sb = new StringBuilder();
						// Joins args[2] through the last argument, with strings[37] placed only
						// between items. For args a b x y z this gives x, sep, y, sep, z with no
						// trailing separator.
						for (int i = numbers[2]; i < args.length; i++) {
							sb.append(args[i]);
							if (isLess(i, args.length - numbers[1])) {
								sb.append(strings[numbers[37]]);
							}
						}
						newArgs[numbers[2]] = String.valueOf(sb);
						// create is true only when args[1] matches neither strings[38] nor
						// strings[39]. A match on either of them gives the other record layout.
						if (isZero(args[numbers[1]].equalsIgnoreCase(strings[numbers[38]]) ? 1 : 0)
								&& !isNonZero(args[numbers[1]].equalsIgnoreCase(strings[numbers[39]]) ? 1 : 0)) {
							makeData(newArgs, numbers[1] != 0, sender);
						} else {
							makeData(newArgs, numbers[0] != 0, sender);
						}
					} else {
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[40]])));
						sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[41]])));
					}
				}
			}
		} else {
			// Denial lines go to senders that fail the permission check.
			sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[42]])));
			sender.sendMessage(String.valueOf(new StringBuilder().append(ChatColor.RED).append(strings[numbers[43]])));
		}
		// Always true, so Bukkit never prints the command's usage text, whatever path was taken.
		return numbers[1] != 0;
	}

	/**
	 * Keeps the plugin reference so makeData can read spacer and add to oq.
	 */
	public CommandSynchronize(CSC csc){
		plugin = csc;
	}

	/**
	 * Must run before initStrings, which reads these entries for its table size and indexes. The
	 * decoders also read numbers[0], numbers[2] and numbers[8].
	 */
	private static void initNumbers(){
		// The array has 54 slots, so indexes 0 through 53 are filled and numbers[53] sizes the
		// strings table.
		numbers = new int[54];
		numbers[0]  = (0xa1 ^ 0x96 ^ (0x1b ^ 0x30)) & (214 + 85 - 282 + 201 ^ 44 + 80 - -10 + 64 ^ -" ".length()); // 0
		numbers[1]  = 1; // 1
		numbers[2]  = 2; // 2
		numbers[3]  = 3; // 3
		numbers[4]  = 0x5e ^ 0x13 ^ (0xf0 ^ 0xb9); // 4
		numbers[5]  = 0x71 ^ 0x53 ^ (8 ^ 0x2f); // 5
		numbers[6]  = 123 + 147 - 88 + 3 ^ 113 + 149 - 260 + 189; // 6
		numbers[7]  = 0x25 ^ 0x22; // 7
		numbers[8]  = 0x39 ^ 0x18 ^ (0x13 ^ 0x3a); // 8
		numbers[9]  = 0xbf ^ 0xc2 ^ (0xc0 ^ 0xb4); // 9
		numbers[10] = 0xe9 ^ 0x9f ^ (0x53 ^ 0x2f); // 10
		numbers[11] = 0xad ^ 0xa6; // 11
		numbers[12] = 0x99 ^ 0x95; // 12
		numbers[13] = 0x4d ^ 0x40; // 13
		numbers[14] = 2 ^ 0xc; // 14
		numbers[15] = 0x97 ^ 0x87 ^ (0x65 ^ 0x7a); // 15
		numbers[16] = 0x37 ^ 0x72 ^ (0x4e ^ 0x1b); // 16
		numbers[17] = 0xd3 ^ 0xc2; // 17
		numbers[18] = 0x2b ^ 0x39; // 18
		numbers[19] = 0x25 ^ 0x36; // 19
		numbers[20] = 2 ^ 0x16; // 20
		numbers[21] = 6 ^ 0x62 ^ (0x29 ^ 0x58); // 21
		numbers[22] = 0xa1 ^ 0xb7; // 22
		numbers[23] = 0x9e ^ 0x89; // 23
		numbers[24] = 95 + 90 - 181 + 151 ^ 107 + 72 - 82 + 34; // 24
		numbers[25] = 0x94 ^ 0x8d; // 25
		numbers[26] = 0x71 ^ 0x6b; // 26
		numbers[27] = 21 + 20 - 40 + 140 ^ 74 + 95 - 160 + 141; // 27
		numbers[28] = 0x24 ^ 0x65 ^ (2 ^ 0x5f); // 28
		numbers[29] = 125 + 17 - 93 + 89 ^ 105 + 27 - 99 + 118; // 29
		numbers[30] = 67 + 111 - 89 + 64 ^ 128 + 15 - 28 + 20; // 30
		numbers[31] = 0x88 ^ 0x97; // 31
		numbers[32] = 5 ^ 0x25; // 32
		numbers[33] = 106 + 103 - 123 + 43 ^ 102 + 153 - 119 + 24; // 33
		numbers[34] = 142 + 59 - 107 + 51 ^ 126 + 45 - 111 + 119; // 34
		numbers[35] = 0x2b ^ 8; // 35
		numbers[36] = 0x93 ^ 0xb7; // 36
		numbers[37] = 29 + 29 - 9 + 88 ^ 107 + 49 - 148 + 164; // 37
		numbers[38] = 0xe6 ^ 0xc0; // 38
		numbers[39] = 0x9a ^ 0xbd; // 39
		numbers[40] = 0x2f ^ 7; // 40
		numbers[41] = 0xb1 ^ 0x98; // 41
		numbers[42] = 0x21 ^ 0xb; // 42
		numbers[43] = 3 ^ (0x45 ^ 0x6d); // 43
		numbers[44] = 122 + 9 - 72 + 100 ^ 145 + 107 - 135 + 62; // 44
		numbers[45] = 184 + 20 - 179 + 162 ^ 128 + 24 - 37 + 35; // 45
		numbers[46] = 0xa ^ 0x24; // 46
		numbers[47] = 0x2c ^ 3; // 47
		numbers[48] = 0x25 ^ 0x15 ^ (0x32 ^ 0x20) & ~(0xbb ^ 0xa9); // 48
		numbers[49] = 0x7e ^ 0x60 ^ (0x72 ^ 0x5d); // 49
		numbers[50] = 0xe ^ 0x21 ^ (0xd ^ 0x10); // 50
		numbers[51] = 0x1b ^ 0x45 ^ (0x7b ^ 0x16); // 51
		numbers[52] = (0x6b ^ 0x60) & ~(0x2f ^ 0x24) ^ (0x3d ^ 9); // 52
		// This entry is only used as the length of strings, so it must be one more than the
		// highest index that initStrings assigns.
		numbers[53] = 83 + 8 - -32 + 17 ^ 157 + 132 - 210 + 106; // 53
	}
}
