/*
 * Deletes the expected output, runs GenerateResultFile.main, and checks that
 * show_testDomainOnto.html in the result folder has abcdefg as its body text.
 */
package gate.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GenerateResultFileTest {
	@Test
	public void mainFillsTheTemplateBody() throws Exception {
		File show = new File(CommonMethod.getResultFilePath() + "show_testDomainOnto.html");
		show.delete();
		GenerateResultFile.main(new String[0]);
		assertTrue(new String(Files.readAllBytes(show.toPath())).contains("<body>abcdefg\n</body>"));
	}
}
