/*
 * Assembles a GATE serial controller in a fixed order: annotation reset, tokeniser, sentence
 * splitter, POS tagger and morpher. Next, for each name in the comma-separated ontology list from
 * CommonMethod, it adds a flexible gazetteer and then a JAPE transducer. The transducer for the
 * main grammar comes last. The mode given to the constructor decides whether paths are local files
 * (0) or full URLs (anything else). getFlexibleGazetteer stores the ontology it loads in a field
 * that the next getJapeTransducer call reads, so each ontology's gazetteer must be built before
 * its transducer.
 */
package gate;

import gate.creole.POSTagger;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.creole.gazetteer.DefaultGazetteer;
import gate.creole.morph.Morph;
import gate.creole.ontology.Ontology;
import gate.creole.tokeniser.DefaultTokeniser;
import gate.util.CommonMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class GatePipelineBuilder {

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
	 * Created on first use by getFlexibleGazetteer and shared by every root gazetteer this builder
	 * makes. These are separate instances from the tokeniser, tagger and morpher placed in the
	 * pipeline itself.
	 */
	private ProcessingResource tokenizerPR;
	private ProcessingResource posPR;
	private ProcessingResource morpherPR;
	/**
	 * Holds the ontology most recently loaded by getFlexibleGazetteer; the transducer built right
	 * after it receives it.
	 */
	private Ontology ontology;
	/**
	 * With 0, every path is a file path turned into a file:/ URL; with any other value, paths are
	 * taken as complete URLs.
	 */
	private int mode;

	private static final String[] PR_CLASSES = {
			DOCUMENT_RESET,
			REGEX_SENTENCE_SPLITTER,
			ENGLISH_TOKENISER,
			POS, MORPHER,
			FLEXIBLE_GAZETTEER,
			"gate.creole.ANNIETransducer",
			HASH_GAZETTEER,
			JAPE_TRANSDUCER };

	/**
	 * Only stores the mode; no GATE resource is created until BuildControllerPipeLine runs.
	 */
	public GatePipelineBuilder(int mode) {
		this.mode = mode;

	}

	/**
	 * Build the main pipline by a single grammar
	 * 
	 * @param grammarFile
	 * @throws ResourceInstantiationException
	 * @throws MalformedURLException
	 */
	public SerialAnalyserController BuildControllerPipeLine(String grammarFile)
			throws ResourceInstantiationException, MalformedURLException {
		ProcessingResource pr;
		CommonMethod.screenPrint("-----------mode:" + mode + "\n  grammarFile:"
				+ grammarFile + "\n ");
		// get all PR & Controllers
		SerialAnalyserController rtn = (SerialAnalyserController) Factory
				.createResource(SERIAL_CONTROLLER, Factory.newFeatureMap(),
						Factory.newFeatureMap(), Gate.genSym());
		// build doc Reset PR at first

		pr = getDocumentResetPR();
		// Reset runs first so annotations from an earlier run of the same document are removed
		// before new ones are added.
		rtn.add(pr);
		pr = getTokenizerPR();
		rtn.add(pr);

		pr = getSentenceSplitterPR();
		rtn.add(pr);
		// The POS tagger works on the Token and Sentence annotations made above, and the morpher
		// uses the tagger's category, so this order must be kept.
		pr = getPosPR();
		rtn.add(pr);
		pr = getMorphPR();
		rtn.add(pr);

		// The list holds comma-separated ontology base names without extensions; the .owl and
		// .jape suffixes are added below.
		String ontoFiles = CommonMethod.getOntoFileNames();
		CommonMethod.screenPrint("mode:" + mode);

		String ontoPath, ontoJapePath;
		// Mode 0 uses the write paths and other modes use the URL forms. Both are prefixes joined
		// directly to each name.
		if (mode == 0) {
			ontoPath = CommonMethod.getOntologyPathWrite();
			ontoJapePath = CommonMethod.getJapePathWrite();
		} else {
			ontoPath = CommonMethod.getOntologyPathURL();
			ontoJapePath = CommonMethod.getJapePathURL();
		}

		// A null or empty list skips the ontology stage, leaving only the reset, the language PRs
		// and the main grammar.
		if (ontoFiles != null && !ontoFiles.equals("")) {
			StringTokenizer st = new StringTokenizer(ontoFiles, ",");
			// one flexible gazetteer and one jape transducer per ontology file
			ProcessingResource tmpFlexPR, tmpJapePR;
			CommonMethod.screenPrint("before load files:" + ontoFiles);

			// k only numbers the log lines.
			int k = 0;
			while (st.hasMoreTokens()) {
				CommonMethod.screenPrint("in while k=" + k);
				k++;
				String tmpFile = st.nextToken();

				// For example, prefix /onto/ and name drug give /onto/drug.owl, and with JAPE
				// prefix /jape/ the grammar is /jape/drug.jape. Nothing is inserted between the
				// parts, so each prefix must end with a separator.
				String tmpOntoFile = ontoPath + tmpFile + ".owl";
				CommonMethod.screenPrint("load onto file with mode:" + mode
						+ ",tmpOntoFile:" + tmpOntoFile);
				tmpFlexPR = getFlexibleGazetteer(tmpOntoFile);
				rtn.add(tmpFlexPR);
				String tmpJapeFile = ontoJapePath + tmpFile + ".jape";
				CommonMethod.screenPrint("load onto jape file:" + tmpFile
						+ ",\n ");
				// ontology is the field that getFlexibleGazetteer just set, so this transducer
				// gets the ontology from the same .owl file.
				tmpJapePR = getJapeTransducer(tmpJapeFile, ontology);
				rtn.add(tmpJapePR);
				CommonMethod.screenPrint("add Jar Transducer");
			}
		}

		// add main PR
		pr = getJapeTransducer(grammarFile, null);
		CommonMethod.screenPrint("load jape main file:" + grammarFile);
		// Added last, so the main grammar sees the annotations from every earlier PR; it is given
		// no ontology.
		rtn.add(pr);
		return rtn;
	}

	/**
	 * Gives write path + fileName + .owl for Carre, Chic and Div, and write path + .owl for any
	 * other constant. For example, Chic with drug gives the write path followed by drug.owl.
	 * valueOf throws IllegalArgumentException for a name that matches no constant, and
	 * NullPointerException for null.
	 */
	private static String getOntologyFilePathWrite(String fileName) {

		String sProject = CommonMethod.getProject();
		CommonMethod.screenPrint("project:" + sProject + ",fileName:"
				+ fileName);

		GateExtractor.EnumProject theProject = GateExtractor.EnumProject.valueOf(sProject);

		String rtn = CommonMethod.getOntologyPathWrite();
		switch (theProject) {
		case Carre:
			rtn += fileName;
			break;
		case Chic:
			rtn += fileName;
			break;
		case Div:
			rtn += fileName;
			break;
		default:
			break;
		}
		rtn += ".owl";
		return rtn;
	}

	/* General Steps in creating gate PR */
	/* Create FeatureMap->Parameters->Create Resource */

	private ProcessingResource getDocumentResetPR()
			throws ResourceInstantiationException {
		// Makes a new annotation reset PR on each call; BuildControllerPipeLine puts it at the
		// front of the pipeline.
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn;
		rtn = (ProcessingResource) Factory.createResource(DOCUMENT_RESET,
				params);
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
		// Makes a new tokeniser on each call, so the pipeline's tokeniser and the one cached for
		// root gazetteers are separate objects.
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
	 * FlexibleGazetteer
	 * 
	 * @param filePath
	 * @return
	 * @throws ResourceInstantiationException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ProcessingResource getFlexibleGazetteer(String filePath)
			throws ResourceInstantiationException {
		ProcessingResource rtn = null;
		CommonMethod.screenPrint("in getFlexibleGazetteer:" + filePath);

		FeatureMap paramsOnto = Factory.newFeatureMap();
		URL fUrl = null;
		try {
			// Leading slashes are dropped and file:/ is put in front, so /onto/drug.owl becomes
			// file:/onto/drug.owl.
			if (mode == 0) {
				fUrl = new URL("file:/" + filePath.replaceFirst("^/+", ""));
				CommonMethod.screenPrint("furl in mode=0 :"
						+ fUrl.toString());

			} else {
				fUrl = new URL(filePath);
			}
		} catch (MalformedURLException e) {
			// The error is printed and then rethrown, wrapped as ResourceInstantiationException.
			System.out.println(e);
			e.printStackTrace();
			throw new ResourceInstantiationException(e);
		}
		CommonMethod.screenPrint("fUrl:" + fUrl.toString());

		// The OWLIM ontology loads its RDF/XML from this URL.
		paramsOnto.put("rdfXmlURL", fUrl);

		Ontology ontology = (Ontology) Factory.createResource(ONTOLOGY_OWLIM,
				paramsOnto);

		// Stored for the getJapeTransducer call that follows in BuildControllerPipeLine; each
		// later call replaces it.
		this.ontology = ontology;
		if (tokenizerPR == null) {
			tokenizerPR = getTokenizerPR();
		}
		if (posPR == null) {
			posPR = getPosPR();
		}
		if (morpherPR == null) {
			morpherPR = getMorphPR();
		}
		// create pr oObject
		CommonMethod.screenPrint("before create pr param");

		// OntoRootGaz needs the ontology plus a tokeniser, tagger and morpher. The casts hold
		// because each was created from the matching class name. Lookups ignore letter case.
		FeatureMap paramsRGPR = Factory.newFeatureMap();
		paramsRGPR.put("ontology", ontology);
		paramsRGPR.put("tokeniser", (DefaultTokeniser) tokenizerPR);
		paramsRGPR.put("posTagger", (POSTagger) posPR);
		paramsRGPR.put("morpher", (Morph) morpherPR);
		paramsRGPR.put("caseSensitive", false);

		DefaultGazetteer gazetteer = (DefaultGazetteer) Factory.createResource(
				ONTO_ROOT_GAZETTEER, paramsRGPR);
		// The morpher writes Token.root, so matching on it lets inflected words in the text find
		// ontology terms given in their base form.
		List<String> fnames = new ArrayList<String>();
		fnames.add("Token.root");

		CommonMethod.screenPrint("after create pr param");

		// Build FlexiblePR
		FeatureMap paramsFlexPR = Factory.newFeatureMap();
		// The flexible gazetteer runs the wrapped root gazetteer over the listed token features
		// instead of over the raw text.
		paramsFlexPR.put("gazetteerInst", gazetteer);
		paramsFlexPR.put("inputFeatureNames", fnames);

		CommonMethod.screenPrint("before create flexible_gazetteer");

		rtn = (ProcessingResource) Factory.createResource(FLEXIBLE_GAZETTEER,
				paramsFlexPR);

		return rtn;
	}

	/**
	 * Jape Transducer
	 * 
	 * @param grammar
	 * @param ontology
	 *            if it is null, it is not set on the transducer
	 * @return
	 * @throws ResourceInstantiationException
	 * @throws MalformedURLException
	 * 
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	private ProcessingResource getJapeTransducer(String grammar,
			Ontology ontology) throws ResourceInstantiationException,
			MalformedURLException {

		if (ontology != null) {
			CommonMethod.screenPrint("___________________ontology URL:"
					+ ontology.getURL());
		}
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();
		URL fUrl = null;
		// A malformed URL here is thrown to the caller.
		if (mode == 0)
			fUrl = new URL("file:/" + grammar.replaceFirst("^/+", ""));
		else
			fUrl = new URL(grammar);
		
		// The transducer compiles its rules from the grammar at this URL, which uses the same
		// file:/ rule as the gazetteer paths when mode is 0.
		params.put("grammarURL", fUrl);
		// Set only when one is given, so the transducer for the main grammar runs without an
		// ontology.
		if (ontology != null)
			params.put("ontology", ontology);

		rtn = (ProcessingResource) Factory
				.createResource(JAPE_TRANSDUCER, params);
		return rtn;
	}

	/**
	 * Annie Gazetteer
	 * 
	 * @return
	 * @throws ResourceInstantiationException
	 * @throws MalformedURLException
	 */
	private ProcessingResource getAnnieGazetteer()
			throws ResourceInstantiationException, MalformedURLException {
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();
		// Only caseSensitive is set, so the gazetteer uses its own default lists.
		params.put("caseSensitive", false);

		rtn = (ProcessingResource) Factory.createResource(ANNIE_GAZETTEER,
				params);
		return rtn;
	}

	/**
	 * Hash Gazetteer
	 * 
	 * @param dicFile
	 * @return
	 * @throws ResourceInstantiationException
	 * @throws MalformedURLException
	 */
	private ProcessingResource getHashGazetteer(String dicFile)
			throws ResourceInstantiationException, MalformedURLException {
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();

		URL fUrl = null;
		if (mode == 0)
			fUrl = new URL("file:/" + dicFile.replaceFirst("^/+", ""));
		else {
			fUrl = new URL(dicFile);
		}
		// Entries are read from listsURL and matched ignoring letter case.
		params.put("caseSensitive", false);
		params.put("listsURL", fUrl);

		rtn = (ProcessingResource) Factory.createResource(HASH_GAZETTEER,
				params);
		return rtn;
	}

}
