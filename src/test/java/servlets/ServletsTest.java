/*
 * Tests SearchInterface, FetchInterface, GateAnalysis and GatePipelineServlet by calling doGet
 * directly with request and response objects built as proxies, so no servlet container is needed.
 * The get helper returns what the servlet writes. Its three-argument form runs a second request
 * inside the first one's getWriter call, which checks that one servlet instance keeps each
 * request's parameters apart. The pipeline test compares the number of registered ontology
 * resources before and after a request.
 */
package servlets;

import static org.junit.Assert.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;

import gate.Gate;
import gate.GateInstance;
import gate.util.CommonMethod;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.junit.BeforeClass;
import org.junit.Test;

import static resource.api.PubmedDataInterfaceTest.stdout;

/** SearchInterface and FetchInterface against the web stand-in (stubs/web/WebStandIn.java). */
public class ServletsTest {
    static final String P = "  <p>  ";

    @BeforeClass
    public static void viaStandIn() {
        // Only the host property is checked, not the port.
        assertEquals("run with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=3128", "127.0.0.1",
                System.getProperty("http.proxyHost"));
    }

    /** Calls doGet with the given parameters and returns what the servlet wrote. */
    static String get(HttpServlet servlet, Map<String, String> params) throws Exception {
        return get(servlet, params, null);
    }

    /** As above; the servlet's getWriter call first runs meanwhile, as a request served at that moment. */
    static String get(HttpServlet servlet, Map<String, String> params, Callable<?> meanwhile) throws Exception {
        StringWriter body = new StringWriter();
        PrintWriter writer = new PrintWriter(body);
        // The request proxy answers only getParameter, from the map; every other call returns
        // null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(ServletsTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getParameter") ? params.get(a[0]) : null);
        HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(ServletsTest.class.getClassLoader(),
                new Class<?>[] {HttpServletResponse.class},
                (p, m, a) -> {
                    // meanwhile runs before the writer is handed back, so the nested request is
                    // served while the outer doGet is already at its getWriter call.
                    if (m.getName().equals("getWriter") && meanwhile != null)
                        meanwhile.call();
                    return m.getName().equals("getWriter") ? writer : null;
                });
        // getMethod finds only public methods, so this works only where the servlet class declares
        // doGet public.
        servlet.getClass().getMethod("doGet", HttpServletRequest.class, HttpServletResponse.class)
                .invoke(servlet, req, resp);
        // The PrintWriter has no autoflush, so flushing here makes all written text visible in
        // body.
        writer.flush();
        return body.toString();
    }

    @Test
    public void fetchGivesEscapedAbstractWithParagraphMarks() throws Exception {
        String out = stdout(() -> FetchInterface.main(new String[0]));
        // main's output shows the abstract HTML-escaped: < becomes &lt; and & becomes &amp;.
        assertTrue(out, out.contains("in FetchInterface rtn:Renal dysfunction (eGFR &lt; 60 mL/min/1.73 m2)"));
        assertTrue(out, out.contains("heart failure &amp; was associated"));
        String html = get(new FetchInterface(), Map.of("resId", "25004343"));
        assertTrue(html, html.startsWith("AIMS" + P + "Heart failure with renal dysfunction"));
        assertTrue(html, html.contains(P + "METHODS AND RESULTS" + P));
        // Without a resId the servlet writes nothing except whitespace.
        assertEquals("", get(new FetchInterface(), Map.of()).trim());
    }

    @Test
    public void searchGivesJsonCitations() throws Exception {
        String json = get(new SearchInterface(), Map.of("dbType", "0", "keyWords", "renal dysfunction"));
        assertTrue(json, json.startsWith("[{") && json.contains("\"resId\":\"25004343\""));
        assertTrue(json, json.contains("\"author\":\"Varga T,Hughes E\""));
        // dbType can be left out; a search with no match gives an empty JSON array.
        assertEquals("[]", get(new SearchInterface(), Map.of("keyWords", "zebrafish")).trim());
        String out = stdout(() -> SearchInterface.main(new String[0]));
        assertTrue(out, out.contains("jsonString:[{") && out.contains("\"title\":\"title4\""));
    }

    @Test
    public void aRequestServedMeanwhileLeavesTheParametersAlone() throws Exception {
        SearchInterface search = new SearchInterface();
        // The zebrafish request runs inside the first one, yet the first must still answer for
        // renal dysfunction.
        String json = get(search, Map.of("keyWords", "renal dysfunction"), () -> get(search, Map.of("keyWords", "zebrafish")));
        assertTrue(json, json.contains("\"resId\":\"25004343\""));
        FetchInterface fetch = new FetchInterface();
        // The nested fetch has no resId; the outer one must still return the abstract for
        // 25004343.
        String html = get(fetch, Map.of("resId", "25004343"), () -> get(fetch, Map.of()));
        assertTrue(html, html.startsWith("AIMS"));
        GateAnalysis analysis = new GateAnalysis();
        Map<String, String> dementia = Map.of("resId", "24886432", "analysisKeywords", "dementia", "dics", "Carre", "project", "Carre");
        // GateAnalysis writes the address of a result page; the nested dementia analysis must not
        // change which document the outer page shows.
        String url = get(analysis, Map.of("resId", "24930136", "analysisKeywords", "heart failure", "dics", "Carre", "project", "Carre"),
                () -> get(analysis, dementia)).trim();
        // The file name after the last slash of the returned address is read from the local result
        // folder.
        String page = new String(Files.readAllBytes(Paths.get(CommonMethod.getResultFilePath() + url.substring(url.lastIndexOf('/') + 1))));
        assertTrue(page, page.contains("Renal dysfunction"));
    }

    @Test
    public void pipelineServletReleasesTheOntologyItLoads() throws Exception {
        GateInstance.getInstance();
        String ontology = "gate.creole.ontology.impl.sesame.OWLIMOntology";
        // Counts the OWLIM ontology instances registered in CREOLE before the servlet runs.
        int before = Gate.getCreoleRegister().getAllInstances(ontology).size();
        String log = stdout(() -> {
            try {
                get(new GatePipelineServlet(), Map.of());
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped and fail the test.
                throw new RuntimeException(e);
            }
        });
        assertTrue(log, log.contains("load finished"));
        // An equal count after the request means the servlet removes the ontology it loaded.
        assertEquals(before, Gate.getCreoleRegister().getAllInstances(ontology).size());
    }
}
