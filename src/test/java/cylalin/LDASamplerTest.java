package cylalin;

import static org.junit.Assert.assertEquals;
import static resource.api.PubmedDataInterfaceTest.stdout;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LDASamplerTest {
	@Test
	public void gibbsSamplingGivesOneDistributionPerTopic() throws Exception {
		File vocab = File.createTempFile("vocab", ".txt");
		File docs = File.createTempFile("docs", ".txt");
		Files.write(vocab.toPath(), "heart\nfailure\nkidney\nrenal\ntumor\n".getBytes());
		Files.write(docs.toPath(), "heart failure heart\nkidney renal unknown\ntumor renal\n".getBytes());
		Corpus corpus = new Corpus(vocab.getPath(), docs.getPath());
		assertEquals(3, corpus.getNumDocs());
		assertEquals(2, corpus.docs.get(0).word_topic.size());
		assertEquals(2, corpus.docs.get(1).word_topic.size());

		String printed = stdout(() -> new LDASampler(2, 25, 0.01, vocab.getPath(), docs.getPath()).runGibbsSampling());
		double[] sum = new double[2];
		int lines = 0;
		Matcher m = Pattern.compile("P\\((\\d)\\|(\\d)\\) = ([0-9.E-]+)").matcher(printed);
		while (m.find()) {
			sum[Integer.parseInt(m.group(2))] += Double.parseDouble(m.group(3));
			lines++;
		}
		assertEquals(10, lines);
		assertEquals(1.0, sum[0], 1e-9);
		assertEquals(1.0, sum[1], 1e-9);
	}
}
