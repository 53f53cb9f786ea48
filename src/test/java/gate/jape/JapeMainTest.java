/*
 * Builds a main JAPE grammar from a comma-separated keyword string and checks that its third line
 * names a keyword grammar written next to it and its fourth line names the Numbermatch phase. It
 * then runs that grammar through a GateExtractor over one sentence and expects exactly one
 * annotation of each keyword and number type. The written grammar files are deleted at the end,
 * but only when every assertion before them passes.
 */
package gate.jape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.GateExtractor;
import gate.GateInstance;
import gate.util.CommonMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class JapeMainTest {
	@Test
	public void mainGrammarRunsKeywordAndNumberPhases() throws Exception {
		String keywords = " heart failure , renal dysfunction";
		String main = new JapeMain(keywords, "userName", "nodeName").createMainFile();
		File mainFile = new File(CommonMethod.getJapePathWrite() + main);
		List<String> lines = Files.readAllLines(mainFile.toPath());
		// Line index 2 is the third line of the main grammar, used as the base name of the
		// generated keyword phase; the .jape suffix is added here.
		File kwordsFile = new File(CommonMethod.getJapePathWrite() + lines.get(2) + ".jape");
		assertTrue(lines.get(2), kwordsFile.exists());
		assertEquals("Numbermatch", lines.get(3));

		GateInstance.getInstance();
		GateExtractor extractor = new GateExtractor(main, keywords, GateExtractor.EnumMode.standalong);
		extractor.initSerialAnnieNew("");
		Corpus corpus = Factory.newCorpus("c");
		Document doc = Factory.newDocument("Heart failure and renal dysfunction in 41% of 812 patients.");
		corpus.add(doc);
		extractor.setCorpus(corpus);
		extractor.execute();
		// Keyword tags take the keyword with spaces turned to underscores plus Tag, so "heart
		// failure" gives heart_failureTag; "41%" must give one Percentage and "812 patients" one
		// Population.
		for (String type : new String[] { "heart_failureTag", "renal_dysfunctionTag", "Percentage", "Population" })
			assertEquals(type, 1, doc.getAnnotations().get(type).size());
		mainFile.delete();
		kwordsFile.delete();
	}
}
