package gate;

import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Starts GATE once for standalone runs: GATE home is the parent of the plugins folder that the
 * settings name, and the plugin folders are registered as GateInitServlet registers them. When
 * GATE is already initialised (the web application does it first) nothing is done.
 */
public class GateInstance {
	private static GateInstance instance;

	private GateInstance() throws GateException, MalformedURLException {
		if (!Gate.isInitialised()) {
			File pluginsHome = new File(CommonMethod.getGatePluginsHome());
			Gate.setGateHome(pluginsHome.getAbsoluteFile().getParentFile());
			Gate.init();
			String[] plugins = { "ANNIE", "Gazetteer_Ontology_Based", "Ontology", "Tools", "Ontology_Tools" };
			for (String plugin : plugins) {
				Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, plugin).toURI().toURL());
			}
		}
	}

	public static GateInstance getInstance() throws GateException, MalformedURLException {
		if (instance==null){
			// Created on the first call; later calls return this same instance.
			instance = new GateInstance();
		}
		return instance;
	}

}
