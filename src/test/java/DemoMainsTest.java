import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Test;

public class DemoMainsTest {
	@Test
	public void demoMainsRunAndPrint() throws Exception {
		String[] mains = { "Test", "util.GateProjectConstant", "util.JavaEnumSwitchCaseExample", "gate.util.Father",
				"gate.util.RandomColour", "gate.util.CommonMethod", "clearnlp.SentenceRelationModel", "model.db.DBDocModel" };
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			for (String name : mains) {
				Method main = Class.forName(name).getMethod("main", String[].class);
				main.setAccessible(true);
				main.invoke(null, (Object) new String[0]);
			}
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		assertTrue(s.contains("a=a2,b=b2,c=3.0"));
		assertTrue(s.contains("DBtype:PUBMED"));
		assertTrue(s.contains("success:Carre"));
		assertTrue(s.contains("Working for the man :)"));
		assertTrue(s.contains("4\nI'm Child"));
		assertTrue(s.matches("(?s).*colour is :.*#[0-9a-fA-F]{6}.*"));
		assertTrue(s.contains("resId:resId,docId:uuid,dbType:dbType"));
	}
}
