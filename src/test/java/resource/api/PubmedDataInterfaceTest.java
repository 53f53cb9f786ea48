/*
 * Tests PubmedDataInterface against the local web server reached through the JVM's HTTP proxy
 * settings. It covers keyword encoding, search results turned into citations, empty searches,
 * abstract fetching with paragraph marks, and main. viaStandIn runs before the tests and fails
 * early when the proxy host is not set. stdout captures what a piece of code prints and is also
 * used by the other API and servlet tests.
 */
package resource.api;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;

import model.Citation;
import org.junit.BeforeClass;
import org.junit.Test;

/** Against the web stand-in (stubs/web/WebStandIn.java) at the JVM's http.proxyHost:proxyPort. */
public class PubmedDataInterfaceTest {
    /**
     * P equals the interface's paragraphFlag; it ends each abstract paragraph, so counting P marks
     * counts paragraphs.
     */
    static final String P = "  <p>  ";
    PubmedDataInterface pubmed = new PubmedDataInterface();

    @BeforeClass
    public static void viaStandIn() {
        // Only the host property is checked, not the port.
        assertEquals("run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=3128", "127.0.0.1",
                System.getProperty("http.proxyHost"));
    }

    /** What r prints on System.out. */
    public static String stdout(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Autoflush is on, so each println reaches the buffer before it is read.
        System.setOut(new PrintStream(b, true));
        // The finally block puts the original stream back even when r throws, so later output is
        // not lost.
        try { r.run(); } finally { System.setOut(old); }
        return b.toString();
    }

    @Test
    public void convertKeyWordsJoinsEncodedTokensWithPlus() throws Exception {
        // convertKeyWords is private, so it is reached through reflection.
        Method m = PubmedDataInterface.class.getDeclaredMethod("convertKeyWords", String.class);
        m.setAccessible(true);
        // Runs of spaces and tabs collapse, the ends are trimmed, and & is percent-encoded as %26
        // before the tokens are joined with +.
        assertEquals("heart+failure+a%26b", m.invoke(pubmed, "  heart \t failure a&b "));
        assertEquals("", m.invoke(pubmed, ""));
    }

    @Test
    public void searchGivesCitationsWithCommaJoinedAuthors() throws Exception {
        // The double space and mixed case must not change the results.
        List<Citation> cs = pubmed.processSearch("Heart  FAILURE");
        assertEquals(3, cs.size());
        Citation c = cs.get(0);
        assertEquals("24930136", c.getResId());
        assertEquals("Renal dysfunction in patients admitted with acute heart failure.", c.getTitle());
        assertEquals("Lindqvist A,Moreau P,Okafor C", c.getAuthor());
        assertEquals("2014 Jun", c.getYear());
        assertEquals("Eur J Heart Fail", c.getSource());
        assertEquals("0", c.getResType());
        assertEquals("25004343", pubmed.processSearch("cardiorenal syndrome").get(0).getResId());
    }

    @Test
    public void emptySearchesGiveEmptyLists() throws Exception {
        assertTrue(pubmed.processSearch("").isEmpty());
        assertTrue(pubmed.processSearch("heart zebrafish").isEmpty());
    }

    @Test
    public void abstractParagraphsEndWithParagraphFlag() throws Exception {
        assertEquals(P, pubmed.paragraphFlag);
        String labelled = pubmed.processFetchAbstract("24886432").toString();
        assertTrue(labelled.startsWith("BACKGROUND" + P + "Cardiovascular disease"));
        assertTrue(labelled.endsWith("CONCLUSIONS" + P + "Modifiable risk factors are targets for the"
                + " prevention of dementia death." + P));
        // split with -1 keeps the trailing empty piece, so pieces minus one equals the number of P
        // marks: 8, one after each label and one after each body, so four sections.
        assertEquals(8, labelled.split(P, -1).length - 1);
        String plain = pubmed.processFetchAbstract("24930136").toString();
        assertTrue(plain.startsWith("Renal dysfunction (eGFR < 60"));
        // An abstract without section labels gets one mark, after its single paragraph.
        assertEquals(1, plain.split(P, -1).length - 1);
        // An unknown id gives an empty buffer, not an exception.
        assertEquals("", pubmed.processFetchAbstract("11111111").toString());
    }

    @Test
    public void mainPrintsTheAbstract() {
        String out = stdout(() -> PubmedDataInterface.main(new String[0]));
        assertTrue(out, out.contains("abstract:BACKGROUND" + P));
        assertFalse(out, out.contains("Exception"));
    }
}
