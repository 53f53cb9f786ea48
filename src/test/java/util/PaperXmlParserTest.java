package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PaperXmlParserTest {
	@Test
	public void readsEveryNamedTag() throws Exception {
		File xml = File.createTempFile("paper", ".xml");
		Files.write(xml.toPath(), ("<Paper><Tag name=\"Title\">Renal risk</Tag>"
				+ "<Tag name=\"Abstract\">Heart failure worsens renal function.</Tag></Paper>").getBytes());
		PaperXmlParser parser = new PaperXmlParser(xml.getPath());
		parser.processDocument();
		assertEquals("Renal risk", parser.getPaperTable().get("Title"));
		assertEquals("Heart failure worsens renal function.", parser.getPaperTable().get("Abstract"));

		Files.write(xml.toPath(), "<Paper/>".getBytes());
		parser.processDocument();
		assertNull(parser.getPaperTable());
	}
}
