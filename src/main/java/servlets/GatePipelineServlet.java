/*
 * Loads an OWL ontology from a fixed URL into a GATE ontology resource, logs completion and
 * releases the resource again. doGet ignores its request and writes no body; it only calls test().
 * test first obtains the GATE instance, then creates the resource through Factory with the
 * ontology URL as a parameter.
 */
package servlets;

import gate.Factory;
import gate.FeatureMap;
import gate.GateInstance;
import gate.ProcessingResource;
import gate.creole.ResourceInstantiationException;
import gate.creole.ontology.Ontology;
import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GatePipelineServlet extends HttpServlet {

    /**
     * Implementation class named as a string; GATE resolves it when Factory.createResource is
     * called.
     */
    private static final String ONTOLOGY_OWLIM = "gate.creole.ontology.impl.sesame.OWLIMOntology";

    /**
     * test() catches its own checked exceptions, so this catch only sees runtime exceptions.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        int mode = 0;
        try {
            test();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void test() {
        String filePath = "";
        ProcessingResource rtn = null;

        CommonMethod.screenPrint("in test:" + filePath);
        FeatureMap paramsOnto = Factory.newFeatureMap();
        URL fUrl = null;
        try {
            // Obtains the GATE instance before any resource is created.
            GateInstance.getInstance();
            fUrl =
                    new URL(
                            "http://203.0.113.10:8080/gateCfg/ontology/carre/carreDomainMain.owl");

            // The ontology implementation reads its source document from the "rdfXmlURL"
            // parameter.
            paramsOnto.put("rdfXmlURL", fUrl);
            Ontology ontology =
                    (Ontology) Factory.createResource(ONTOLOGY_OWLIM, paramsOnto);

            CommonMethod.screenPrint("load finished ");
            // Only the log line is wanted, so the ontology is released again.
            Factory.deleteResource(ontology);
        } catch (MalformedURLException e) {
            // When URL construction or resource creation fails, the resource is never created, so
            // nothing is left to delete.
            CommonMethod.screenPrint("exception:" + e.getMessage());
            e.printStackTrace();
        } catch (ResourceInstantiationException e) {
            CommonMethod.screenPrint("exception:" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            CommonMethod.screenPrint("exception:" + e.getMessage());
            e.printStackTrace();
        } catch (GateException e) {
            CommonMethod.screenPrint("exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {

    }
}
