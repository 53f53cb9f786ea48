package valraTra;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestCoreferenceTest {
	@Test
	public void printsTokensTagsAndDependencies() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			TestCoreference.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		assertTrue(s.contains("word:Wilms,pos:NNP"));
		assertTrue(s.contains("word:282,pos:CD,ne:NUMBER"));
		assertTrue(s.contains("nsubj"));
	}
}
