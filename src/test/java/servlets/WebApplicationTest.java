/*
 * Checks the deployed web application over HTTP at BASE. The deploy log must show that GATE
 * started, and that the ontology loads when GatePipelineServlet is requested. A GateAnalysis
 * request must return the address of a result page with coloured tags, a legend and extracted
 * knowledge, and URLFileLister must list the served addresses. Responses and the log file
 * target/web.log are read whole as UTF-8.
 */
package servlets;

import static org.junit.Assert.assertTrue;
import static resource.api.PubmedDataInterfaceTest.stdout;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import util.URLFileLister;

/**
 * The servlets as web.xml joins them, in the application that bin/start-web -d runs on port 8082.
 */
public class WebApplicationTest {
	/**
	 * BASE ends with a slash, so servlet and file names are appended directly.
	 */
	private static final String BASE = "http://localhost:8082/ValraTra/";

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static String log() throws Exception {
		return new String(Files.readAllBytes(Paths.get("target/web.log")), "UTF-8");
	}

	@Test
	public void gateInitialisedAtDeployAndOntologyLoadedFromTheGateCfgAddress() throws Exception {
		assertTrue(log().contains(">>>>>>>>>>>>Gate inited"));
		get(BASE + "GatePipelineServlet");
		// The log is read again after the request, so it includes the load line the servlet wrote.
		assertTrue(log().contains("from CM:load finished"));
	}

	@Test
	public void gateAnalysisGivesAResultPageWithTagsLegendAndKnowledge() throws Exception {
		// %20 encodes the space in the keyword.
		String resultUrl = get(BASE + "GateAnalysis?resId=24930136&analysisKeywords=heart%20failure&dics=Carre&project=Carre").trim();
		// The response body is the full address of the generated page under result/.
		assertTrue(resultUrl, resultUrl.startsWith(BASE + "result/result_"));
		String page = get(resultUrl);
		assertTrue(page.contains("class=\"Risk\" style=\"background:#"));
		assertTrue(page.contains("<p><b>KeywordTags</b></p>"));
		assertTrue(page.contains("knowledges extracted"));
		// Renal dysfunction from the abstract must be shown as a risk in the knowledge section.
		assertTrue(page.contains("<span class='risk'>Risk:Renal dysfunction ,</span >"));
	}

	@Test
	public void urlFileListerListsWhatTheApplicationServes() {
		String listed = stdout(() -> URLFileLister.main(new String[0]));
		assertTrue(listed.contains("from CM:url:" + BASE + "mycorpus.html"));
		assertTrue(listed.contains("from CM:url:" + BASE + "result/"));
	}
}
