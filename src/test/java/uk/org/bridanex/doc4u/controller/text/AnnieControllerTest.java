/*
 * Tests AnnieController through Spring MockMvc with the annie-servlet configuration and
 * annie.properties, and calls its citation helpers directly. The end-to-end tests write a one-page
 * PDF with a title, an author, a citation and a References section into uploadDir and have the
 * controller analyse it. They then read the stored record back from CouchDB and check its
 * metadata, status and extraction JSON. The helper tests build a GATE document over TEXT with two
 * Citation annotations and one BibliographicEntry. They check which spans become references, how a
 * citation is matched to its reference, and how a title is cut from a reference.
 */
package uk.org.bridanex.doc4u.controller.text;

import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import gate.AnnotationSet;
import gate.Gate;
import gate.Utils;
import gate.corpora.DocumentContentImpl;
import gate.corpora.DocumentImpl;
import gate.corpora.RepositioningInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.bson.types.ObjectId;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lightcouch.CouchDbClient;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import uk.org.bridanex.doc4u.controller.db.CorpusDocumentController;
import uk.org.bridanex.doc4u.exception.GenericException;
import uk.org.bridanex.doc4u.model.CorpusDocument;
import uk.org.bridanex.doc4u.model.User;

// needs target/gate/plugins (mvn generate-resources) and the store of db.properties
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/annie-servlet.xml")
@TestPropertySource(locations = "classpath:annie.properties", properties = "tohtmlUrl=file:${htmlDir}")
public class AnnieControllerTest {
	private static final String REF = "SMITH, J. 2010. Learning from papers.";
	/**
	 * REF starts at offset 27 of TEXT; "Smith 2010" covers offsets 0 to 10 and "Brown 2011" covers
	 * 15 to 25.
	 */
	private static final String TEXT = "Smith 2010 and Brown 2011. " + REF;
	/**
	 * Expected fields for Smith 2010 matched to REF: the author is "SMITH, J.", the year is 2010,
	 * and the title is the text after "2010." without its closing period and last letter, leading
	 * space kept.
	 */
	private static final String CITE = "\"cite\":\"Smith 2010\",\"reference\":\"" + REF + "\",\"source\":\"\",\"year\":\"2010\",\"author\":\"SMITH, J.\",\"title\":\" Learning from paper\"";

	@Autowired
	private WebApplicationContext wac;
	/**
	 * These values come from annie.properties: the GATE home, the folder the test writes PDFs
	 * into, and the folder of highlighted HTML output.
	 */
	@Value("${gateHome}")
	private String gateHome;
	@Value("${uploadDir}")
	private String uploadDir;
	@Value("${highlighted}")
	private String highlighted;
	private MockMvc mvc;

	@Before
	public void setUp() {
		// as GateInitServlet does in the web application
		if (Gate.getGateHome() == null) {
			// Set only while still null, so a home already set in this JVM is left alone.
			Gate.setGateHome(new File(gateHome));
		}
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
	}

	private MockHttpServletRequestBuilder request(String url) {
		return post(url).sessionAttr("user", new User());
	}

	private File pdf(String name) throws Exception {
		// The PDF's base name is the document name; analyseNewDocs uses an ObjectId string so each
		// run gets a new record.
		File f = new File(uploadDir, name + ".pdf");
		PDDocument pdf = new PDDocument();
		pdf.getDocumentInformation().setTitle("Mining Citations");
		pdf.getDocumentInformation().setAuthor("Ann Writer");
		PDPage page = new PDPage();
		pdf.addPage(page);
		PDPageContentStream cs = new PDPageContentStream(pdf, page);
		cs.beginText();
		cs.setFont(PDType1Font.HELVETICA, 10);
		// Text starts 50 points from the left and 700 points up, and each line moves 20 points
		// down.
		cs.newLineAtOffset(50, 700);
		for (String line : new String[] { "This paper is about text mining.", "We propose a new method.",
				"It follows (Smith 2010) closely.", "References", REF }) {
			cs.showText(line);
			cs.newLineAtOffset(0, -20);
		}
		cs.endText();
		cs.close();
		// The file is saved and also returned, so dbanalyseUrl can pass its URI.
		pdf.save(f);
		pdf.close();
		return f;
	}

	private void assertAnalysed(JsonObject doc) {
		// extraction is compared as JSON text, so the expected fragments include quotes and field
		// order.
		String extraction = doc.get("extraction").toString();
		assertTrue(extraction, extraction.contains(CITE));
		// Of the PDF lines, only "text mining" must come out as an entity and only "We propose a
		// new method." as a sentence.
		assertTrue(extraction, extraction.contains("\"entities\":[\"text mining\"]"));
		assertTrue(extraction, extraction.contains("\"sentences\":[\"We propose a new method.\"]"));
	}

	@Test
	public void analyseNewDocs() throws Exception {
		String id = new ObjectId().toString();
		pdf(id);
		CorpusDocument cd = new CorpusDocument();
		cd.setName(id);
		cd.setStatus("new");
		// The record is stored with status new under the same name as the PDF, ready for /extract.
		new CorpusDocumentController().saveDocs(cd, id);
		// An equal count of DocumentImpl instances after /extract means every GATE document the
		// controller creates is released.
		int docs = Gate.getCreoleRegister().getAllInstances("gate.corpora.DocumentImpl").size();
		mvc.perform(request("/extract")).andExpect(redirectedUrl("mycorpus.html"));
		assertEquals(docs, Gate.getCreoleRegister().getAllInstances("gate.corpora.DocumentImpl").size());
		// The second /extract run must not leave an extra pipeline registered.
		int pipelines = Gate.getCreoleRegister().getAllInstances("gate.creole.SerialAnalyserController").size();
		mvc.perform(request("/extract")).andExpect(redirectedUrl("mycorpus.html"));
		assertEquals(pipelines, Gate.getCreoleRegister().getAllInstances("gate.creole.SerialAnalyserController").size());
		// The record is read back by the same id, using the CouchDB settings in db.properties.
		JsonObject doc = new CouchDbClient("db.properties").find(JsonObject.class, id);
		assertEquals("Mining Citations", doc.get("title").getAsString());
		assertEquals("Ann Writer", doc.get("author").getAsString());
		assertEquals("analysed", doc.get("status").getAsString());
		assertAnalysed(doc);
		// The highlighted copy is named by id with an upper-case .HTML suffix and holds GateID
		// spans.
		assertTrue(new String(Files.readAllBytes(new File(highlighted, id + ".HTML").toPath())).contains("<span GateID="));
	}

	@Test
	public void dbanalyseUrl() throws Exception {
		// The PDF is passed to /dbanalyse by its file: URI as the file2db parameter.
		String url = pdf("url").toURI().toString();
		mvc.perform(request("/dbanalyse").param("file2db", url)).andExpect(redirectedUrl("mycorpus.html"));
		// The new record's id is not known here, so every stored document is scanned for one whose
		// url field equals the URI.
		for (JsonObject doc : new CouchDbClient("db.properties").view("_all_docs").includeDocs(true).query(JsonObject.class)) {
			if (doc.has("url") && doc.get("url").getAsString().equals(url)) {
				assertAnalysed(doc);
				return;
			}
		}
		// Reached only when no stored document has that url.
		throw new AssertionError("no document for " + url);
	}

	@Test
	public void nonPdfRejected() throws Exception {
		// An address that does not end in .pdf gives the error view with this exact message.
		mvc.perform(request("/dbanalyse").param("file2db", "http://127.0.0.1/paper.doc")).andExpect(view().name("error"))
				.andExpect(model().attribute("error", "Selected file is not accessible!"));
	}

	@Test
	public void unreadablePdfShowsError() throws Exception {
		// A PDF address whose file does not exist gives the error view with a GenericException in
		// the model.
		mvc.perform(request("/dbanalyse").param("file2db", new File(uploadDir, "missing.pdf").toURI().toString()))
				.andExpect(view().name("error")).andExpect(model().attribute("exception", instanceOf(GenericException.class)));
	}

	// in TEXT "Smith 2010" and "Brown 2011" cite, REF is a reference
	private AnnieController.SortedAnnotationList annotations() throws Exception {
		// A DocumentImpl is built directly, without Factory, only to hold annotations over TEXT.
		DocumentImpl doc = new DocumentImpl();
		doc.setContent(new DocumentContentImpl(TEXT));
		AnnotationSet as = doc.getAnnotations();
		AnnieController.SortedAnnotationList list = new AnnieController.SortedAnnotationList();
		// as.add returns the new annotation's id and as.get turns it back into the annotation;
		// they are added in text order.
		list.addSortedExclusive(as.get(as.add(0L, 10L, "Citation", Utils.featureMap("rule", "citation"))));
		list.addSortedExclusive(as.get(as.add(15L, 25L, "Citation", Utils.featureMap("rule", "citation"))));
		// The reference annotation covers REF exactly, from 27 to 27 plus its length.
		list.addSortedExclusive(as.get(as.add(27L, 27L + REF.length(), "BibliographicEntry", Utils.featureMap("rule", "reference"))));
		return list;
	}

	@Test
	public void extractReferenceKeepsReferencesOnly() throws Exception {
		// Of the three annotations, only the BibliographicEntry text is returned; both citations
		// are dropped.
		Set<String> refs = new AnnieController().extractReference(annotations(), new StringBuffer(TEXT), new RepositioningInfo());
		assertEquals(Collections.singleton(REF), refs);
	}

	@Test
	public void citationMatchesItsReference() throws Exception {
		StringBuffer content = new StringBuffer(TEXT);
		// tagAnnotation edits content in place, wrapping citations in markup, and returns the
		// citations it matched.
		String json = new Gson().toJson(new AnnieController().tagAnnotation(Collections.singleton(REF), annotations(), content, new RepositioningInfo()));
		assertTrue(json, json.contains("\"citations\":[{" + CITE + "}]"));
		// Brown 2011 has no reference, yet it is still wrapped as a link with an empty href.
		assertTrue(content.toString().contains("<a href=\"\" target=\"_blank\">Brown 2011</a></span>"));
	}

	@Test
	public void referenceWithOnePeriodStillGivesItsCitation() throws Exception {
		String ref = "SMITH J 2010 Learning from papers.";
		String json = new Gson().toJson(new AnnieController().tagAnnotation(Collections.singleton(ref), annotations(), new StringBuffer(TEXT), new RepositioningInfo()));
		// With no period before the year, the author is empty and the title is the whole reference
		// without its closing period and last letter.
		assertTrue(json, json.contains("\"author\":\"\",\"title\":\"SMITH J 2010 Learning from paper\""));
	}

	@Test
	public void getTitleIsTheLastSentence() throws Exception {
		// getTitle is private, so it is called through reflection.
		Method getTitle = AnnieController.class.getDeclaredMethod("getTitle", String.class);
		getTitle.setAccessible(true);
		// The title here has no leading space and keeps papers whole, unlike the title field in
		// CITE.
		assertEquals("Learning from papers", getTitle.invoke(new AnnieController(), REF));
	}
}
