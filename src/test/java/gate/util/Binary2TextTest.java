/*
 * Checks that Binary2Text.toText reads each run of eight 0/1 digits as one character, with or
 * without spaces between groups, returns an empty string for empty input, and turns the first line
 * of the stored grammar file into its Phase header.
 */
package gate.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class Binary2TextTest {
	@Test
	public void turnsEightDigitGroupsIntoCharacters() throws Exception {
		assertEquals("Hi", Binary2Text.toText("0100100001101001"));
		assertEquals("Hi", Binary2Text.toText("01001000 01101001"));
		assertEquals("", Binary2Text.toText(""));
		// The grammar that stubs/couchdb/start.sh stores is in this form.
		List<String> lines = Files.readAllLines(Paths.get("stubs/couchdb/data/extractKeyWords.jape"));
		assertEquals("Phase: extractKeyWords", Binary2Text.toText(lines.get(0)));
	}
}
