/*
 * Runs RemoteBinary2Text.main, which writes the grammar stored in the database as text to
 * userId.jape in the working directory, then checks that the file starts with the Phase and Input
 * header and holds the keyword Lookup rule. The file is deleted before the run, so an old copy
 * cannot make the test pass.
 */
package gate.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Needs the store of stubs/couchdb/start.sh (database gate, the binary grammar document). */
public class RemoteBinary2TextTest {
	@Test
	public void mainWritesTheStoredGrammarAsText() throws Exception {
		File jape = new File("userId.jape");
		jape.delete();
		RemoteBinary2Text.main(new String[0]);
		String text = new String(Files.readAllBytes(jape.toPath()));
		assertTrue(text, text.startsWith("Phase: extractKeyWords\nInput: Token Lookup\n"));
		assertTrue(text, text.contains("{Lookup.majorType == \"keyword\"}\n"));
		jape.delete();
	}
}
