/*
 * Initialises the GATE library once per class loader, when the servlet container initialises this
 * servlet. GATE home and the user config file are taken from the web application's WEB-INF
 * directory. After Gate.init(), five plugin directories under WEB-INF/plugins are registered with
 * the CREOLE register. Any failure is wrapped in a ServletException, so the container sees that
 * initialisation failed.
 */
package servlets;

import gate.Gate;
import gate.util.CommonMethod;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class GateInitServlet extends HttpServlet {
    /**
     * Static, so it is shared by every instance of this servlet. It is set only after all steps
     * succeed, so a failed attempt leaves it false and a later init tries again.
     */
    private static boolean gateInited = false;

    // Where to find GATE plugins to load (e.g., ANNIE)
    private String pluginsHome;

    public void init() throws ServletException {
        if (!gateInited) {
            try {
                ServletContext ctx = getServletContext();

                // find this web application on the local filesystem
                File gateHome = new File(ctx.getRealPath("/WEB-INF"));
                Gate.setGateHome(gateHome);
                // The user config file is read from WEB-INF, next to GATE home.
                Gate.setUserConfigFile(new File(gateHome,"user-gate.xml"));

                // initialize the GATE library
                Gate.init();
                
                // This path is relative to the web application root, as ServletContext.getResource
                // requires.
                this.pluginsHome = "/WEB-INF/plugins/";

                // load each CREOLE repository from the plugins dir
                CommonMethod.screenPrint("resources:" + ctx.getResource(this.pluginsHome + "ANNIE").toString());
                Gate.getCreoleRegister().registerDirectories(ctx.getResource(this.pluginsHome + "ANNIE"));
                Gate.getCreoleRegister().registerDirectories(ctx.getResource(this.pluginsHome + "Gazetteer_Ontology_Based"));
                Gate.getCreoleRegister().registerDirectories(ctx.getResource(this.pluginsHome + "Ontology"));
                Gate.getCreoleRegister().registerDirectories(ctx.getResource(this.pluginsHome + "Tools"));
                Gate.getCreoleRegister().registerDirectories(ctx.getResource(this.pluginsHome + "Ontology_Tools"));                
                
                // Set last, so a partial initialisation is never marked as done.
                gateInited = true;
                System.out.println(">>>>>>>>>>>>Gate inited............");
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new ServletException("Exception initializing Gate",
                        ex);
            }
        }
    }
}
