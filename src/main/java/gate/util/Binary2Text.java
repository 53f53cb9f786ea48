package gate.util;

/**
 * Stored grammars keep each text line as binary digits, eight for every character.
 */
public class Binary2Text {
	/**
	 * One line of binary digits back to its text; blanks between the groups are ignored.
	 * Example: "01001000 01101001" gives "Hi".
	 */
	public static String toText(String line) {
		String bits = line.replaceAll("\\s", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 8 <= bits.length(); i += 8) {
			sb.append((char) Integer.parseInt(bits.substring(i, i + 8), 2));
		}
		return sb.toString();
	}
}
