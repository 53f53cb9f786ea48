/*
 * Builds GATE SerialAnalyserController pipelines by creating each processing resource with
 * Factory.createResource and a feature map, then adding them in run order: annotation reset,
 * tokeniser, sentence splitter, POS tagger, morpher, then ontology gazetteers and JAPE grammars.
 * The mode field decides how every path becomes a URL: 0 prefixes "file:/" to a local path, and
 * any other value parses the string as a full URL. getFlexibleGazetteer loads an OWLIM ontology
 * into the ontology field. BuildControllerPipeLine and BuildControllerPipeline read that field for
 * the grammar they add next, so each gazetteer must be built before its grammar.
 */
package evviro;

import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.GateExtractor;
import gate.ProcessingResource;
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

public class PipelineBuilder {
	/**
	 * Fully qualified resource class names passed to Factory.createResource, which looks them up
	 * by name, so each must match a registered plugin class.
	 */
	private static final String SERIAL_CONTROLLER ="gate.creole.SerialAnalyserController";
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
	 * Created by getFlexibleGazetteer on first use and then shared by every onto-root gazetteer it
	 * builds; the pipelines add their own separate instances from the get…PR methods.
	 */
	private ProcessingResource tokenizerPR;
	private ProcessingResource posPR;
	private ProcessingResource morpherPR;
	/**
	 * Ontology most recently loaded by getFlexibleGazetteer; each call replaces it, and the build
	 * methods read it straight afterwards.
	 */
	private Ontology ontology;
	// 0: paths are local files, otherwise they are URLs
	private int mode;

	public PipelineBuilder(int mode){
		this.mode = mode;
	}
	// the Spring controller passes URLs
	public PipelineBuilder(){
		// Any nonzero mode means URL parsing, so 1 selects it for every path.
		this(1);
	}
	/**
	 * Each get…PR method creates a new resource with default parameters, so two calls give two
	 * independent instances.
	 */
	private ProcessingResource getDocumentResetPR() throws ResourceInstantiationException{
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn = (ProcessingResource) Factory.createResource(DOCUMENT_RESET, params);
		return rtn;
		
	}
	private ProcessingResource getTokenizerPR() throws ResourceInstantiationException{
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn = (ProcessingResource) Factory.createResource(ENGLISH_TOKENISER, params);
		return rtn;
		
	}
	private ProcessingResource  getSentenceSplitterPR() throws ResourceInstantiationException{
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn = (ProcessingResource) Factory.createResource(REGEX_SENTENCE_SPLITTER, params);
		return rtn;
		
	}
	private ProcessingResource  getPosPR() throws ResourceInstantiationException{
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn = (ProcessingResource) Factory.createResource(POS, params);
		return rtn;
		
	}
	private ProcessingResource getMorphPR() throws ResourceInstantiationException{
		FeatureMap params = Factory.newFeatureMap();
		ProcessingResource rtn = (ProcessingResource) Factory.createResource(MORPHER, params);
		return rtn;
		
	}
	/**
	 * Wraps a case-insensitive onto-root gazetteer in a flexible gazetteer that looks up each
	 * Token's root feature, so an inflected word can match an ontology label through its root.
	 */
	private ProcessingResource getFlexibleGazetteer(String filePath) throws ResourceInstantiationException{
		ProcessingResource rtn = null;
		FeatureMap  paramsOnto = Factory.newFeatureMap();
		URL fUrl = null;
		try {
			if (mode == 0){
				// Mode 0 expects an absolute path, e.g. "C:/data/x.owl" or "/data/x.owl" becomes
				// "file:/C:/data/x.owl" or "file:/data/x.owl".
				fUrl = new URL("file:/" + filePath.replaceFirst("^/+", ""));
			}else{
				// Any other mode needs a full URL with a protocol; a bare path such as
				// "data/x.owl" throws MalformedURLException here.
				fUrl = new URL(filePath);
			}
		} catch (MalformedURLException e) {
			System.out.println(e);
			e.printStackTrace();
			// Rethrown as ResourceInstantiationException, so callers only handle the GATE
			// exception type.
			throw new ResourceInstantiationException(e);
		}
		paramsOnto.put("rdfXmlURL", fUrl);
		Ontology ontology = (Ontology)Factory.createResource(ONTOLOGY_OWLIM, paramsOnto);
		// Stored so the caller can hand this same ontology to the JAPE transducer it builds next.
		this.ontology = ontology;
		// Created lazily once and kept, so repeated calls for several ontologies reuse one
		// tokeniser, POS tagger and morpher.
		if (tokenizerPR == null){
			tokenizerPR = this.getTokenizerPR();
		}
		if (posPR == null){
			posPR = this.getPosPR();
		}
		if (morpherPR == null){
			morpherPR = this.getMorphPR();
		}
		FeatureMap paramsRGPR = Factory.newFeatureMap();
		paramsRGPR.put("ontology", ontology);
		paramsRGPR.put("tokeniser", (DefaultTokeniser)tokenizerPR);
		paramsRGPR.put("posTagger", (POSTagger) posPR);
		paramsRGPR.put("morpher",(Morph)morpherPR);
		paramsRGPR.put("caseSensitive", false);
		DefaultGazetteer gazetteer = (DefaultGazetteer)Factory.createResource(ONTO_ROOT_GAZETTEER, paramsRGPR);
		List<String> fnames = new ArrayList<String>();
		// Lookup runs over the Token.root feature instead of the raw document text.
		fnames.add("Token.root");
		FeatureMap paramsFlexPR = Factory.newFeatureMap();
		paramsFlexPR.put("gazetteerInst", gazetteer);
		paramsFlexPR.put("inputFeatureNames", fnames);
		rtn = (ProcessingResource)Factory.createResource(FLEXIBLE_GAZETTEER, paramsFlexPR);
	    return rtn;
	}
	/**
	 * Uses the same mode rule for the grammar path, but a MalformedURLException propagates
	 * unwrapped; the ontology parameter is set only when non-null, and the main grammar passes
	 * null.
	 */
	private ProcessingResource getJapeTransducer(String grammar,Ontology ontology) throws ResourceInstantiationException, MalformedURLException{
		if (ontology != null){
			CommonMethod.screenPrint("___________________ontology URL:"+ontology.getURL());
		}
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();
		URL fUrl = null;
		if (mode==0){
			fUrl = new URL("file:/" + grammar.replaceFirst("^/+", ""));
		}else{
			fUrl = new URL(grammar);
		}
		params.put("grammarURL", fUrl);
		if (ontology != null){
			params.put("ontology", ontology);
		}
		
		rtn = (ProcessingResource)Factory.createResource(JAPE_TRANSDUCER,params);
		return rtn;
		
	}
	/**
	 * Default gazetteer with case-insensitive matching and no list URL, so it uses its default
	 * lists.
	 */
	private ProcessingResource getAnnieGazetteer() throws ResourceInstantiationException, MalformedURLException{
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();
		params.put("caseSensitive", false);
		rtn = (ProcessingResource)Factory.createResource(ANNIE_GAZETTEER, params);
		
		return rtn;
		
	}
	/**
	 * Case-insensitive hash gazetteer whose lists come from dicFile, converted by the mode rule.
	 */
	private ProcessingResource getHashGazetteer(String dicFile) throws ResourceInstantiationException, MalformedURLException{
		ProcessingResource rtn = null;
		FeatureMap params = Factory.newFeatureMap();
		URL fUrl = null;
		if (mode==0){
			fUrl = new URL("file:/" + dicFile.replaceFirst("^/+", ""));
		}else{
			fUrl = new URL(dicFile);
		}
		params.put("caseSensitive", false);
		params.put("listsURL", fUrl);
		rtn = (ProcessingResource)Factory.createResource(HASH_GAZETTEER, params);
		return rtn;
	}
	/**
	 * Adds the five base stages, then one gazetteer and grammar pair per configured ontology name,
	 * then the main grammar last so it sees annotations from every earlier stage.
	 */
	public SerialAnalyserController BuildControllerPipeLine(String grammarFile) throws ResourceInstantiationException, MalformedURLException{
		CommonMethod.screenPrint("-----------mode:"+mode+"\n  grammarFile:"+grammarFile+"\n ");
		
		// Gate.genSym gives each controller a generated unique name, so several pipelines can
		// exist side by side.
		SerialAnalyserController rtn = (SerialAnalyserController) Factory
		.createResource(SERIAL_CONTROLLER,
				Factory.newFeatureMap(), Factory.newFeatureMap(),
				Gate.genSym());
		ProcessingResource pr = this.getDocumentResetPR();
		rtn.add(pr);
		pr = this.getTokenizerPR();
		rtn.add(pr);
		pr = this.getSentenceSplitterPR();
		rtn.add(pr);
		pr = this.getPosPR();
		rtn.add(pr);
		pr = this.getMorphPR();
		rtn.add(pr);
		//add ontologies with associated jape files and the main jape file
		String ontoFiles = CommonMethod.getOntoFileNames();
		CommonMethod.screenPrint("mode:"+mode);
		String ontoPath = null;
		String ontoJapePath = null;
		// Mode picks both base directories; names are appended directly, so each directory string
		// must end with a separator.
		if (mode==0){
			ontoPath = CommonMethod.getOntologyPathWrite();
			ontoJapePath =CommonMethod.getJapePathWrite();
		}else{
			ontoPath = CommonMethod.getOntologyPathURL();
			ontoJapePath =CommonMethod.getJapePathURL();
		}
		// For "food,health" this adds food.owl with food.jape, then health.owl with health.jape;
		// StringTokenizer skips empty tokens but does not trim spaces, and a null or empty list
		// adds no ontology stages.
		if (ontoFiles != null && !ontoFiles.equals("")){
			StringTokenizer st = new StringTokenizer(ontoFiles,",");
			while(st.hasMoreTokens()){
				String tmpFile = st.nextToken();
				String tmpOntoFile = ontoPath + tmpFile + ".owl";
				CommonMethod.screenPrint("load onto file with mode:"+mode+",tmpOntoFile:"+tmpOntoFile);
				ProcessingResource tmpFlexPR = this.getFlexibleGazetteer(tmpOntoFile);
				rtn.add(tmpFlexPR);
				String tmpJapeFile = ontoJapePath + tmpFile + ".jape";
				CommonMethod.screenPrint("load onto jape file:"+tmpFile+",\n ");
				// Reads the ontology field that getFlexibleGazetteer just set, pairing this
				// grammar with tmpFile's ontology; swapping the two calls would pair it with the
				// previous file's ontology.
				ProcessingResource tmpJapePR = this.getJapeTransducer(tmpJapeFile,ontology);
				rtn.add(tmpJapePR);
				
			}
		}
		pr = this.getJapeTransducer(grammarFile,null);
		CommonMethod.screenPrint("load jape main file:"+grammarFile);
		rtn.add(pr);
		return rtn;
	}
	
	/**
	 * Stage order: reset, tokeniser, splitter, POS, morph, the gazetteer over ontologyFile, then the
	 * grammar with that ontology.
	 */
	public SerialAnalyserController BuildControllerPipeline(String ontologyFile,String grammarFile) throws ResourceInstantiationException{
		SerialAnalyserController rtn = (SerialAnalyserController) Factory.createResource(SERIAL_CONTROLLER,
				Factory.newFeatureMap(), Factory.newFeatureMap(), Gate.genSym());
		rtn.add(this.getDocumentResetPR());
		rtn.add(this.getTokenizerPR());
		rtn.add(this.getSentenceSplitterPR());
		rtn.add(this.getPosPR());
		rtn.add(this.getMorphPR());
		// Must come before the grammar, because it sets the ontology field that the next call
		// reads.
		rtn.add(this.getFlexibleGazetteer(ontologyFile));
		try {
			rtn.add(this.getJapeTransducer(grammarFile,ontology));
		} catch (MalformedURLException e) {
			// Wrapped so this method declares only ResourceInstantiationException.
			throw new ResourceInstantiationException(e);
		}
		return rtn;
	}

	/**
	 * Builds one stage per PR_CLASSES entry in array order, using the mode parameter instead of
	 * the field; the ontology here is local and never stored in the field.
	 */
	public SerialAnalyserController BuildControllerPipeline0(String ontologyFile,String grammarFile,String dicFile,int mode) throws ResourceInstantiationException, MalformedURLException{
		CommonMethod.screenPrint("-----------mode:"+mode+"\n ontologyFile:"+ontologyFile+"\n grammarFile:"+grammarFile+"\n dicFile:"+dicFile);
		SerialAnalyserController sac = (SerialAnalyserController) Factory
				.createResource(SERIAL_CONTROLLER,
						Factory.newFeatureMap(), Factory.newFeatureMap(),
						Gate.genSym());
		// Filled in PR_CLASSES order, so the flexible gazetteer at index 5 can use the tokeniser,
		// POS tagger and morpher already created at indexes 2, 3 and 4.
		ProcessingResource[] prList = new ProcessingResource[PR_CLASSES.length];
		FeatureMap  params = Factory.newFeatureMap();
		URL fUrl = null;
		try {
			if (mode == 0){
				fUrl = new URL("file:/" + ontologyFile.replaceFirst("^/+", ""));
			}else{
				fUrl = new URL(ontologyFile);
			}
		} catch (MalformedURLException e) {
			System.out.println(e);
			e.printStackTrace();
			throw e;
		}
		params.put("rdfXmlURL", fUrl);
		Ontology ontology = (Ontology)Factory.createResource(ONTOLOGY_OWLIM, params);
		// Create processing resources according to PR_CLASSES and add them into the serial analyzer controller
		for(int i=0; i<PR_CLASSES.length; i++){
			params = Factory.newFeatureMap();
			// The inner onto-root gazetteer is created here, then params is replaced so only the
			// wrapper settings reach the shared createResource call below.
			if (PR_CLASSES[i].equals(FLEXIBLE_GAZETTEER)){
				//ontology
				params.put("ontology", ontology);
				// These indexes rely on PR_CLASSES keeping tokeniser, POS tagger and morpher at
				// positions 2 to 4; reordering the array breaks these casts.
				params.put("tokeniser", (DefaultTokeniser)prList[2]);
				params.put("posTagger", (POSTagger) prList[3]);
				params.put("morpher",(Morph)prList[4]);
				DefaultGazetteer gazetteer = (DefaultGazetteer)Factory.createResource(ONTO_ROOT_GAZETTEER, params);
				List<String> fnames = new ArrayList<String>();
				fnames.add("Token.root");
				params = Factory.newFeatureMap();
				params.put("gazetteerInst", gazetteer);
				params.put("inputFeatureNames", fnames);
				
			}else if (PR_CLASSES[i].equals(JAPE_TRANSDUCER)){
				//grammarURL
				fUrl = new URL("file:/" + grammarFile);
				if (mode==0){
					fUrl = new URL("file:/" + grammarFile.replaceFirst("^/+", ""));
				}else{
					fUrl = new URL(grammarFile);
				}
				params.put("grammarURL", fUrl);
			}else if (PR_CLASSES[i].equals(ANNIE_GAZETTEER)){
				//default Annie gazetteer
				params.put("caseSensitive", false);
			}else if (PR_CLASSES[i].equals(HASH_GAZETTEER)){
				//dictionary
				if (mode==0){
					// HASH_GAZETTEER is in PR_CLASSES, so dicFile is converted on every call and a
					// null dicFile fails in either mode.
					fUrl = new URL("file:/" + dicFile.replaceFirst("^/+", ""));
				}else{
					fUrl = new URL(dicFile);
				}
				params.put("caseSensitive", false);
				params.put("listsURL", fUrl);
			}
			// Classes with no branch above, such as the reset, splitter and ANNIETransducer, get
			// an empty feature map and take their defaults.
			prList[i] =(ProcessingResource) Factory.createResource(PR_CLASSES[i], params);
		}
		// Stages are added only after all are created, so a failure part way throws before sac
		// holds any stage.
		for(ProcessingResource pr : prList) sac.add(pr);
		return sac;
	}	

	/**
	 * valueOf throws IllegalArgumentException for a project name with no constant; for Carre, Chic
	 * and Div fileName is appended, while any other project yields only the directory plus ".owl".
	 */
	private static String getOntologyFilePathWrite(String fileName){
		String sProject = CommonMethod.getProject();
		CommonMethod.screenPrint("project:"+sProject+",fileName:"+fileName);
		GateExtractor.EnumProject theProject = GateExtractor.EnumProject.valueOf(sProject);
		String rtn = CommonMethod.getOntologyPathWrite();
		switch(theProject){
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
	/**
	 * Stage order for BuildControllerPipeline0; the grammar is last so it runs after both
	 * gazetteers.
	 */
	private final static String[] PR_CLASSES = {
		DOCUMENT_RESET,
		REGEX_SENTENCE_SPLITTER,
		ENGLISH_TOKENISER,
		POS,
		MORPHER,
		FLEXIBLE_GAZETTEER,
		"gate.creole.ANNIETransducer",
		HASH_GAZETTEER,
		JAPE_TRANSDUCER
		
	};
}
