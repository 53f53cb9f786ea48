package clearnlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class ClearNLPDecodeTest {
	@Test
	public void parsesOneSentenceIntoWordModels() throws Exception {
		SentenceRelationModel model = ClearNLPDecode.getInstance().process("Hypertension causes heart failure.");
		ArrayList<SentenceWordModel> words = model.getTheSentence();
		assertEquals(5, words.size());
		SentenceWordModel verb = words.get(1);
		assertEquals("causes", verb.getRaw());
		assertEquals("cause", verb.getLemma());
		assertTrue(verb.getPos().startsWith("VB"));
		assertEquals("root", verb.getDeprel());
	}
}
