package valraTra;

import static org.junit.Assert.assertTrue;
import static resource.api.PubmedDataInterfaceTest.stdout;

import org.junit.Test;

public class TestCoreferenceTest {
	@Test
	public void printsTokensTagsAndDependencies() {
		String s = stdout(() -> TestCoreference.main(new String[0]));
		assertTrue(s.contains("word:Wilms,pos:NNP"));
		assertTrue(s.contains("word:282,pos:CD,ne:NUMBER"));
		assertTrue(s.contains("nsubj"));
	}
}
