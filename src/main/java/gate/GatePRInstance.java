/*
 * Keeps one shared instance that, when first built, calls CommonMethod.getGatePluginsHome and then
 * runs init, which loads an OWL ontology and builds an ontology root gazetteer from it. Every GATE
 * resource is made through Factory from a class name plus a FeatureMap of parameters. The
 * tokeniser, POS tagger and morpher live in static fields, are created only when first needed, and
 * are then reused by each gazetteer built later. A mode of 0 turns paths into file:/ URLs, and any
 * other mode takes them as full URLs. Only the mode given to the first getInstance call has any
 * effect.
 */
package gate;

import gate.creole.POSTagger;
import gate.creole.ResourceInstantiationException;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.morph.Morph;
import gate.creole.ontology.Ontology;
import gate.creole.tokeniser.DefaultTokeniser;
import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GatePRInstance {

	private static final String SERIAL_CONTROLLER = "gate.creole.SerialAnalyserController";
	private static final String FLEXIBLE_GAZETTEER = "gate.creole.gazetteer.FlexibleGazetteer";
	private static final String ANNIE_GAZETTEER = "gate.creole.gazetteer.DefaultGazetteer";
	private static final String ONTO_ROOT_GAZETTEER = "gate.clone.ql.OntoRootGaz";
	private static final String ONTOLOGY_OWLIM = "gate.creole.ontology.impl.sesame.OWLIMOntology";
	private static final String JAPE_TRANSDUCER = "gate.creole.Transducer";
	private static final String HASH_GAZETTEER = "com.ontotext.gate.gazetteer.HashGazetteer";
	private static final String DOCUMENT_RESET = "gate.creole.annotdelete.AnnotationDeletePR";
	private static final String REGEX_SENTENCE_SPLITTER = "gate.creole.splitter.RegexSentenceSplitter";
	private static final String ENGLISH_TOKENISER = "gate.creole.tokeniser.DefaultTokeniser";
	private static final String POS = "gate.creole.POSTagger";
	private static final String MORPHER = "gate.creole.morph.Morph";
	/**
	 * Set by the first getInstance call and returned unchanged by every later call.
	 */
	private static GatePRInstance instance = null;
	/**
	 * Read by getFlexibleGazetteer to choose between the file-path form and the URL form; this
	 * class never assigns it, so that method always uses the file-path form (0).
	 */
	private static int mode = 0;

	/**
	 * Built by init through getFlexPrForICD, and only while it is still null.
	 */
	private static ProcessingResource flexPR;
	/**
	 * The tokeniser, tagger and morpher are shared by every root gazetteer this class builds; each
	 * is created on first need and reused after that.
	 */
	private static ProcessingResource tokenizerPR;
	private static ProcessingResource posPR;
	private static ProcessingResource morpherPR;
	private static ProcessingResource DRInst;

	/**
	 * Instance and initiation
	 * 
	 * @param mode
	 *            file running mode
	 * @throws ResourceInstantiationException
	 */
	private GatePRInstance(int mode) throws ResourceInstantiationException {
		CommonMethod.getGatePluginsHome();
		init(mode);

	}

	/**
	 * Builds the instance on the first call and returns that same one afterwards, so a different
	 * mode passed later is ignored; construction failures reach the caller as
	 * ResourceInstantiationException, which is a GateException.
	 */
	public static GatePRInstance getInstance(int mode)
			throws GateException, IOException {
		if (instance == null)
			instance = new GatePRInstance(mode);
		return instance;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean init(int mode) throws ResourceInstantiationException {
		boolean rtn = false;

		// Init ICD 10 model
		String ontoPath = "";
		String ICDFile = "";
		// The OWL location is the directory followed by the file name; mode 0 expects a file path
		// here, and other modes expect a URL.
		String owlFile = ontoPath + ICDFile;
		if (flexPR == null)
			flexPR = getFlexPrForICD(owlFile, mode);

		// rtn is never changed, so init returns false.
		return rtn;

	}

	/**
	 * Init components for ICD-10 PR
	 * 
	 * @param owlFile
	 * @param mode
	 * @throws ResourceInstantiationException
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	private ProcessingResource getFlexPrForICD(String owlFile, int mode)
			throws ResourceInstantiationException {
		ProcessingResource rtn = null;
		// Build RootGazPR
		FeatureMap paramsOnto = Factory.newFeatureMap();
		URL fUrl = null;
		try {
			// Mode 0 treats the argument as a file path, drops leading slashes and prefixes "file:/",
			// so "C:/onto/a.owl" and "/onto/a.owl" become "file:/C:/onto/a.owl" and
			// "file:/onto/a.owl". Any other mode expects a full URL.
			if (mode == 0) {
				fUrl = new URL("file:/" + owlFile.replaceFirst("^/+", ""));
			} else {
				fUrl = new URL(owlFile);
			}
		} catch (MalformedURLException e) {
			// The malformed-URL error is printed and then rethrown, wrapped so that callers only
			// need to handle ResourceInstantiationException.
			System.out.println(e);
			e.printStackTrace();
			throw new ResourceInstantiationException(e);
		}
		// The OWLIM ontology reads its RDF/XML content from the URL given as rdfXmlURL.
		paramsOnto.put("rdfXmlURL", fUrl);
		Ontology ontology = (Ontology) Factory.createResource(ONTOLOGY_OWLIM,
				paramsOnto);

		// create pr oObject
		if (tokenizerPR == null)
			tokenizerPR = getTokenizerPR();
		if (posPR == null)
			posPR = getPosPR();
		if (morpherPR == null)
			morpherPR = getMorphPR();
		// OntoRootGaz takes the ontology plus the already created tokeniser, tagger and morpher.
		// The casts hold because each PR was created from the class name that matches its cast.
		// caseSensitive false makes lookups ignore letter case.
		FeatureMap paramsRGPR = Factory.newFeatureMap();
		paramsRGPR.put("ontology", ontology);
		paramsRGPR.put("tokeniser", (DefaultTokeniser) tokenizerPR);
		paramsRGPR.put("posTagger", (POSTagger) posPR);
		paramsRGPR.put("morpher", (Morph) morpherPR);
		paramsRGPR.put("caseSensitive", false);

		DefaultGazetteer gazetteer = (DefaultGazetteer) Factory.createResource(
				ONTO_ROOT_GAZETTEER, paramsRGPR);
		List<String> fnames = new ArrayList<String>();
		fnames.add("Token.root");

		return rtn;
	}

	/**
	 * Job Tokenizer Component
	 * 
	 * @return
	 * @throws ResourceInstantiationException
	 */
	private ProcessingResource getTokenizerPR()
			throws ResourceInstantiationException {
		// Makes a new tokeniser with default parameters on each call; callers keep it in
		// tokenizerPR so that only one is made.
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(ENGLISH_TOKENISER,
				params);
		return rtn;
	}

	/**
	 * Sentence split component
	 * 
	 * @return
	 * @throws ResourceInstantiationException
	 */
	private ProcessingResource getSentenceSplitterPR()
			throws ResourceInstantiationException {
		// Makes a new regex sentence splitter with default parameters on each call.
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(
				REGEX_SENTENCE_SPLITTER, params);
		return rtn;
	}

	private ProcessingResource getPosPR()
			throws ResourceInstantiationException {
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(POS, params);
		return rtn;
	}

	private ProcessingResource getMorphPR()
			throws ResourceInstantiationException {
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(MORPHER, params);
		return rtn;
	}

	/**
	 * Init Models
	 * 
	 * @return
	 */
	public Boolean init() {
		// Returns false without creating any resource.
		boolean rtn = false;

		return rtn;
	}

	/**
	 * Flexible Gazetteer PR
	 * 
	 * @param filePath
	 * @return
	 * @throws ResourceInstantiationException
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	private ProcessingResource getFlexibleGazetteer(String filePath)
			throws ResourceInstantiationException {
		ProcessingResource rtn = null;

		// Build RootGazPR
		FeatureMap paramsOnto = Factory.newFeatureMap();
		URL fUrl = null;
		try {
			// Follows the same path rule as getFlexPrForICD: leading slashes are dropped and
			// file:/ is put in front, so /onto/a.owl becomes file:/onto/a.owl.
			if (mode == 0) {
				fUrl = new URL("file:/" + filePath.replaceFirst("^/+", ""));
			} else {
				fUrl = new URL(filePath);
			}
		} catch (MalformedURLException e) {
			// The error is printed and then rethrown, wrapped as ResourceInstantiationException.
			System.out.println(e);
			e.printStackTrace();
			throw new ResourceInstantiationException(e);
		}
		paramsOnto.put("rdfXmlURL", fUrl);
		Ontology ontology = (Ontology) Factory.createResource(ONTOLOGY_OWLIM,
				paramsOnto);

		// create pr oObject
		if (tokenizerPR == null)
			tokenizerPR = getTokenizerPR();
		if (posPR == null)
			posPR = getPosPR();
		if (morpherPR == null)
			morpherPR = getMorphPR();
		FeatureMap paramsRootGaztPR = Factory.newFeatureMap();
		paramsRootGaztPR.put("ontology", ontology);
		paramsRootGaztPR.put("tokeniser", (DefaultTokeniser) tokenizerPR);
		paramsRootGaztPR.put("posTagger", (POSTagger) posPR);
		paramsRootGaztPR.put("morpher", (Morph) morpherPR);
		paramsRootGaztPR.put("caseSensitive", false);

		// The root gazetteer built here is not added to any pipeline directly; it is handed to the
		// flexible gazetteer below.
		DefaultGazetteer gazetteer = (DefaultGazetteer) Factory.createResource(
				ONTO_ROOT_GAZETTEER, paramsRootGaztPR);
		// Token.root is the feature the morpher writes. Matching on it lets inflected words in the
		// text find ontology terms given in their base form.
		List<String> fnames = new ArrayList<String>();
		fnames.add("Token.root");

		// Build FlexiblePR
		FeatureMap paramsFlexPR = Factory.newFeatureMap();
		// The flexible gazetteer runs the wrapped root gazetteer over the values of the listed
		// token features instead of over the raw document text.
		paramsFlexPR.put("gazetteerInst", gazetteer);
		paramsFlexPR.put("inputFeatureNames", fnames);

		rtn = (ProcessingResource) Factory.createResource(FLEXIBLE_GAZETTEER,
				paramsFlexPR);

		return rtn;
	}

	/**
	 * As its name suggested,reset documents for Doc PR
	 * 
	 * @return
	 * @throws ResourceInstantiationException
	 */
	private ProcessingResource getDocumentResetPR()
			throws ResourceInstantiationException {
		// Deletes annotations left from earlier processing so a document can be run again; it uses
		// default parameters.
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(DOCUMENT_RESET,
				params);
		return rtn;
	}
}
