/*
 * Turns a document, either a fetched PubMed abstract written to a temporary HTML file or a
 * configured test URL, into an HTML page where annotations from a GATE pipeline are wrapped in
 * coloured span tags. A caller builds the pipeline with initSerialAnnie or initSerialAnnieNew,
 * fills a corpus through createCorpusDocument, hands it over with setCorpus, runs execute and then
 * calls processDoc. processDoc orders the annotations with SortedAnnotationList, inserts the tags
 * and a colour legend, and writes the result file. The colour table picked from the keywords and
 * project is kept in a field and read by processDoc, nameTags, tagAnnotation, getTagColour and
 * getTagsForAnnotationSet. The main variants run this call order with fixed inputs.
 */
package gate;

import evviro.PipelineBuilder;

import clearnlp.SentenceRelationAnalysis;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.CorpusController;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.corpora.RepositioningInfo;
import gate.creole.ResourceInstantiationException;
import gate.jape.JapeMain;
import gate.pattern.CarreRule;
import gate.pattern.HotmapRule;
import gate.util.CommonMethod;
import gate.util.GateException;
import gate.util.GateRuntimeException;
import gate.util.GenerateResultFile;
import gate.util.RandomColour;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import resource.api.PubmedDataInterface;

public class GateExtractor {

	/**
	 * Built by one of the two init methods and null until then, so setCorpus and execute need an
	 * init call first.
	 */
	private CorpusController annieController;
	private String ontologyFile;
	private String grammarFile;
	private String pluginsHome;
	private String htmlDir;
	private String tohtmlUrl;
	private String highlighted;
	private String gateHome;
	private String uploadDir;
	private String googleSearchKey;
	private String dicFile;
	private String dics;
	/**
	 * Number of passes the loop in main2 makes.
	 */
	private static int testCount = 1;
	private static GateExtractor instance = null;
	private static Hashtable grpTagsWithColour = null;
	private Corpus corpus = null;
	/**
	 * Passed to RandomColour together with the project to pick the tag groups and their colours.
	 */
	private String keywords;
	EnumProject project;
	/**
	 * Source URL used in place of the temporary file when mode is standalong; see
	 * createCorpusDocument.
	 */
	private String testUrl;
	int[] summary = new int[4];
	/**
	 * Two-level table mapping a group name to a table of annotation type to colour value. It is
	 * rebuilt at the start of each processDoc, so the helpers that read it only work after
	 * processDoc has set it.
	 */
	private Hashtable grpedColourTable;
	private EnumMode mode;

	/**
	 * Resolves the grammar file against the keyword JAPE directory for the given mode; with a null
	 * or empty grammar, grammarFile stays null.
	 */
	public GateExtractor(String grammar, String keywords,
			EnumMode mode) {
		this.keywords = keywords;
		if (grammar != null && !grammar.equals(""))
			grammarFile = CommonMethod.getKeywordsJapePath(mode) + grammar;
		CommonMethod.screenPrint("from GateExtract ,\n " + " ,this.grammarFile="
				+ grammarFile + "\n ");
		this.mode = mode;

	}

	public GateExtractor(String grammar, String keywords) {
		this.keywords = keywords;
		// The mode field has not been assigned here, so the path lookup receives null. The
		// instance's mode also stays null, which later skips the standalong branch of
		// createCorpusDocument.
		grammarFile = CommonMethod.getKeywordsJapePath(mode) + grammar;
		CommonMethod.screenPrint("from GateExtract ,\n " + " ,this.grammarFile="
				+ grammarFile + "\n ");
	}

	
	/**
	 * Failures are printed and thrown on as GateRuntimeException.
	 */
	public void initSerialAnnie(int mode) {
		// The int parameter mode shadows the EnumMode field. The controller is built from
		// grammarFile, so the constructor must have resolved it.
		PipelineBuilder pipe = new PipelineBuilder(mode);
		try {
			annieController = pipe.BuildControllerPipeLine(grammarFile);
			corpus = Factory.newCorpus("GateParser corpus");
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
			throw new GateRuntimeException(e);
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			throw new GateRuntimeException(ex);
		}
	}

	/**
	 * Stores dics for getDics and builds the controller through PipelineFactory from the
	 * dictionary list, grammarFile and the mode field. main4 and main6 call
	 * PipelineFactory.initProcessingResouces before this.
	 */
	public void initSerialAnnieNew(String dics) {
		this.dics = dics;
		PipelineFactory pipe = new PipelineFactory(mode);
		try {
			annieController = pipe.AssembleProcessingResource(dics,
					grammarFile, mode);
			corpus = Factory.newCorpus("GateParser corpus");
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
			throw new GateRuntimeException(e);
		}
	}

	/**
	 * The corpus goes only to the controller, not to the corpus field, so execute runs over the
	 * last corpus passed here.
	 */
	public void setCorpus(Corpus corpus) {
		annieController.setCorpus(corpus);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * Runs the pipeline over the corpus given to setCorpus; processDoc reads the annotations this
	 * step adds, so it must come after it.
	 */
	public void execute() throws GateException {
		annieController.execute();
	}

	public void setTestFile(String url) {
		testUrl = url;
	}

	public String getTestFile() {
		return testUrl;
	}

	/**
	 * Returns whether the tagged temporary file was written, not whether a document was added.
	 * With resId given, the file written and mode web, the document is loaded from the temporary
	 * URL. In standalong mode the test URL replaces that URL whatever rtn is, and if the test URL
	 * is null nothing is added.
	 */
	public boolean createCorpusDocument(Corpus corpus, String dbType,
			String resId, String uuid) throws MalformedURLException,
			ResourceInstantiationException {
		boolean rtn = false;
		String sUrl = null;
		if (resId != null) {
			rtn = createTaggedFile(dbType, resId, uuid);
		}

		// The temporary URL is only used when createTaggedFile succeeded.
		if (rtn) {
			sUrl = getTmpFileURL(uuid);
		}
		CommonMethod.screenPrint("in GateExtractor createCorpusDocument sUrl>>>>>>>>>>>>>:"
				+ sUrl);
		if (mode == EnumMode.standalong) {
			sUrl = getTestFile();
			CommonMethod.screenPrint("sUrl:" + sUrl);
		}

		if (sUrl != null) {
			// setparameters (URL, name encoding, etc) of localfile to be
			// added in the collection
			FeatureMap params = Factory.newFeatureMap();
			params.put("sourceUrl", sUrl);
			// These two flags make GATE keep the loaded content and the offset mapping as the
			// features "Original_document_content_on_load" and "Document_repositioning_info",
			// which processDoc reads to place tags in the original markup.
			params.put("preserveOriginalContent", new Boolean(true));
			params.put("collectRepositioningInfo", new Boolean(true));
			params.put("markupAware", new Boolean(true));
			
			/**
			 * Comment this line out if the file is not encoded in UTF-8
			 */		
			params.put("encoding","UTF-8");

			Document tmpDoc = (Document) Factory.createResource(
					"gate.corpora.DocumentImpl", params);
			corpus.add(tmpDoc);
		}

		return rtn;
	}

	/**
	 * Fetches the abstract for resId, wraps it in one paragraph and writes it to tmp_<uuid>.html
	 * under the configured temporary path. Any exception is printed and yields false.
	 */
	public static boolean createTaggedFile(String dbType, String resId,
			String uuid) {
		boolean rtn = false;
		CommonMethod.screenPrint("in GateExtractor createTaggedFile id:" + resId);
		StringBuffer tmpFile = new StringBuffer();
		String fileContent = "";
		CommonMethod.screenPrint("in GateExtract createTaggedFile before processFetchAbstract");
		PubmedDataInterface pubmed = new PubmedDataInterface();
		try {
			// The wrapping paragraph gives nameTags a closing "</p>" to insert the legend before.
			tmpFile.append("<p>");
			fileContent = pubmed.processFetchAbstract(resId).toString();
			tmpFile.append(fileContent);
			tmpFile.append("</p>");
			CommonMethod.screenPrint("in GateExtract createTaggedFile after processFetchAbstract");
			String absFileName = getTmpAbsFileName(uuid);
			CommonMethod.screenPrint("in GateExtractor createTaggedFile fileName:"
					+ absFileName);
			File file = new File(absFileName);
			try (FileWriter writer = new FileWriter(file)) {
				writer.write(tmpFile.toString());
			}
			rtn = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Builds the same file name as getTmpFileURL, so the file written here is the one that URL
	 * points to.
	 */
	public static String getTmpAbsFileName(String uuid) {
		String tmpPath = CommonMethod.readProperties()
				.getProperty(CommonMethod.TmpFilePath).trim();
		String rtn = tmpPath + "tmp_" + uuid + ".html";
		return rtn;
	}

	/**
	 * Unlike the other helpers, the configured value is not trimmed.
	 */
	public static String getTmpFileURLByName(String filename) {
		String tmpUrl = CommonMethod.getPropertyValue(CommonMethod.TmpFileURL);
		String rtn = tmpUrl + filename;
		return rtn;
	}

	public static String getTmpFileURL(String uuid) {
		String tmpUrl = CommonMethod.readProperties()
				.getProperty(CommonMethod.TmpFileURL).trim();
		String rtn = tmpUrl + "tmp_" + uuid + ".html";
		return rtn;
	}

	/**
	 * Keeps the text after the last slash and swaps every "tmp_" in it for "result_". For example,
	 * ".../tmp_ab12.html" gives "result_ab12.html", the same name getResultAbsFileName builds for
	 * uuid ab12.
	 */
	public static String getResultFileNameFromTmp(String tmpUrl) {
		String rtn = null;
		String lastPart = tmpUrl.substring(tmpUrl.lastIndexOf("/") + 1);
		lastPart = lastPart.replace("tmp_", "result_");
		rtn = lastPart;
		return rtn;
	}

	public static String getResultAbsFileName(String uuid) {

		String resultPath = CommonMethod.readProperties()
				.getProperty(CommonMethod.ResultFilePath).trim();

		String rtn = resultPath + "result_" + uuid + ".html";
		return rtn;
	}

	public String getDics() {
		return dics;
	}

	/**
	 * Returns the result path of the last document handled by the first branch, or null if there
	 * is none; documents without original content are skipped.
	 */
	public String processDoc(Corpus corpus, EnumProject project,int loop)
			throws IOException, Exception {
		this.project = project;
		String rtn = null;
		Iterator docIter = corpus.iterator();
		int count = 0;
		String startTagPart_1 = "<span GateID=\"";
		String startTagPart_2 = "\" title=\"";
		String startTagPart_3 = "\" style=\"background:Red;\">";
		String endTag = "</span>";
		// The colour table must be set before getTagsForAnnotationSet, which reads it to choose
		// the annotation types kept.
		grpedColourTable = RandomColour.getGrpTagsWithColour(keywords,project);
		HashSet annotTypesRequired = getTagsForAnnotationSet();
		while (docIter.hasNext()) {
			Document doc = (Document) docIter.next();
			AnnotationSet defaultAnnotSet = doc.getAnnotations();
			// Copies only the annotations whose type appears somewhere in the colour table.
			Set<Annotation> annos = new HashSet<Annotation>(
					defaultAnnotSet.get(annotTypesRequired));
			FeatureMap features = doc.getFeatures();
			String originalContent = (String) features
					.get("Original_document_content_on_load");
			RepositioningInfo info = (RepositioningInfo) features
					.get("Document_repositioning_info");
			count++;
			// With repositioning info, offsets are mapped back to the original markup, tags and
			// the legend are added, and a templated result file is written under the result path.
			if (originalContent != null && info != null) {
				Iterator annosIt = annos.iterator();
				SortedAnnotationList sortedAnnotations = new SortedAnnotationList(
						info);
				int annotCount = 0;
				while (annosIt.hasNext()) {
					Annotation currAnnot = (Annotation) annosIt.next();
					annotCount++;
					sortedAnnotations.addSortedExclusive(currAnnot);

				} // for

				CommonMethod.screenPrint("testCount:" + annotCount);
				StringBuffer editableContent = new StringBuffer(
						originalContent);

				tagAnnotation(sortedAnnotations, editableContent, info);
				// adding the tag legend before the last closing paragraph
				nameTags(editableContent);
				String resultPath = CommonMethod
						.readProperties()
						.getProperty(CommonMethod.ResultFilePath)
						.trim();
				try {
					String sUrl = doc.getParameterValue("sourceUrl")
							.toString();
					CommonMethod.screenPrint("sUrl:" + sUrl);
					resultPath = CommonMethod
							.readProperties()
							.getProperty(CommonMethod.ResultFilePath)
							.trim();
					CommonMethod.screenPrint("resultPath:" + resultPath);
					// A source name without "tmp_", such as a test file called abstract.html,
					// keeps its name unchanged.
					String resultFileName = getResultFileNameFromTmp(sUrl);
					CommonMethod.screenPrint("resultFileName:" + resultFileName);
					String absResult = resultPath + resultFileName;
					CommonMethod.screenPrint("absResult:" + absResult);
					GenerateResultFile.generateResultTemplatedFile(editableContent,absResult);
					CommonMethod.screenPrint("after file write in processDoc: "
							+ absResult);
					rtn = absResult;
				} catch (ResourceInstantiationException ex) {
					ex.printStackTrace();
				}

			} else if (originalContent != null) {
				// Here info is null, so current offsets are used. The page is written to
				// ./filesCreated/tag2_<loop>.html and rtn is not set.
				File file = new File("./filesCreated/tag2_"+ loop+".html");
				Iterator it = annos.iterator();
				SortedAnnotationList sortedAnnotations = new SortedAnnotationList(
						info);
				while (it.hasNext()) {
					Annotation currAnnot = (Annotation) it.next();
					sortedAnnotations.addSortedExclusive(currAnnot);
				} // for
				StringBuffer editableContent = new StringBuffer(
						originalContent);
				// Tags are added from the last sorted annotation to the first, so each insert only
				// shifts text beyond the offsets still to be used. The end tag goes in before the
				// start, so the start offset stays valid. The five start parts are inserted at one
				// index in reverse order, so id 12 of type X reads <span GateID="12" title="X"
				// style="background:Red;">.
				for (int i = sortedAnnotations.size() - 1; i >= 0; i--) {
					Annotation currAnnot = (Annotation) sortedAnnotations
							.get(i);
					// tag
					long insertPositionStart = currAnnot.getStartNode()
							.getOffset().longValue();
					long insertPositionEnd = currAnnot.getEndNode().getOffset()
							.longValue();
					if (insertPositionEnd != -1 && insertPositionStart != -1) {
						editableContent.insert((int) insertPositionEnd,
								endTag);
						editableContent.insert((int) insertPositionStart,
								startTagPart_3);
						editableContent.insert((int) insertPositionStart,
								currAnnot.getType());
						editableContent.insert((int) insertPositionStart,
								startTagPart_2);
						editableContent.insert((int) insertPositionStart,
								currAnnot.getId().toString());
						editableContent.insert((int) insertPositionStart,
								startTagPart_1);
					} // if
				} // for
				// Creates the ./filesCreated directory if it is missing, before writing.
				file.getParentFile().mkdirs();
				try (FileWriter writer = new FileWriter(file)) {
					writer.write(editableContent.toString());
				}
			} // else if
		} // while

		return rtn;
	}

	/**
	 * Builds a legend with a bold heading per group, followed by a checked checkbox and a coloured
	 * span per tag, and inserts it before the last "</p>". With no "</p>" the index is -1 and
	 * insert throws. Hashtable order decides the order of groups and tags. Always returns false.
	 */
	private boolean nameTags(StringBuffer editableContent) {
		boolean rtn = false;
		int idx = editableContent.lastIndexOf("</p>");
		StringBuffer tagStrBuff = new StringBuffer();
		Enumeration grpKeys = grpedColourTable.keys();
		while (grpKeys.hasMoreElements()) {
			String aGrp = (String) grpKeys.nextElement();
			tagStrBuff.append("<p><b>" + aGrp + "</b></p>");
			Hashtable subTagTable = (Hashtable) grpedColourTable.get(aGrp);
			Enumeration tagKeys = subTagTable.keys();
			while (tagKeys.hasMoreElements()) {
			String aKey = (String) tagKeys.nextElement();
			String colValue = (String) subTagTable.get(aKey);
				tagStrBuff.append("<input type='checkbox' name='" + aKey
						+ "' class = '" + aKey + "' color ='#" + colValue
						+ "' checked='checked' >" + "<span  style='background:#"
						+ colValue + ";'>" + aKey + "</span>");
			}
		}
		editableContent.insert(idx, tagStrBuff.toString());
		return rtn;

	}

	/**
	 * Records each annotation's start and end as positions in the original content, sorts them,
	 * appends the pattern analysis and then inserts the tags. Always returns false.
	 */
	private boolean tagAnnotation(SortedAnnotationList sortedAnnotations,
			StringBuffer editableContent, RepositioningInfo info)
			throws Exception {
		boolean rtn = false;

		String startTagPart_1 = "<span GateID=\"";
		String startTagPart_2 = "\" class=\"";
		String endTag = "</span>";
		int annotSize = sortedAnnotations.size();
		// Text is cut from this copy because editableContent later gains tags and would no longer
		// match the original positions.
		StringBuffer editableContentCopy = new StringBuffer(editableContent);
		SentenceRelationAnalysis srA = new SentenceRelationAnalysis(project);// for analysis
		ArrayList<HtmlModel> htmlList = new ArrayList<HtmlModel>();
		for (int i = annotSize - 1; i >= 0; i--) {
			Annotation currAnnot = (Annotation) sortedAnnotations.get(i);
			// tag
			long insertPositionStart = currAnnot.getStartNode().getOffset();
			insertPositionStart = info.getOriginalPos(insertPositionStart);
			long insertPositionEnd = currAnnot.getEndNode().getOffset();
			insertPositionEnd = info.getOriginalPos(insertPositionEnd, true);

			// Annotations whose offsets have no original position (-1) are left untagged.
			if (insertPositionEnd != -1 && insertPositionStart != -1) {
				String anntype = currAnnot.getType();
				String content = editableContentCopy.substring(
						(int) insertPositionStart, (int) insertPositionEnd);
				String annTmpClass = anntype;
				FeatureMap typeMap = currAnnot.getFeatures();
				// The class joins the annotation type with the type feature, which
				// addSortedExclusive fills when annotations share a span. For example, type
				// Disease with feature "Symptom Drug" gives class "Disease Symptom Drug".
				String classTmp = (String) typeMap.get("type");
				if (classTmp != null)
					annTmpClass += " " + classTmp;
				// getTagColour returns null for a type missing from the colour table.
				String backGroundStr = RandomColour
						.getRandomBackground(getTagColour(anntype));
				String tmpId = currAnnot.getId().toString();
				/**
				 * collect tags for pattern analysis
				 */
				srA.collectTags(annTmpClass, (int) insertPositionStart,
						(int) insertPositionEnd, content);
				String strTagStart = startTagPart_1 + tmpId + startTagPart_2
						+ annTmpClass + backGroundStr;
				// Each annotation adds two entries: the end tag at its end position, and the start
				// tag at its start with the end kept as reference index, so the comparator can
				// order tags that share a position.
				HtmlModel tmpHtmlModel = new HtmlModel();
				tmpHtmlModel.setIndex(insertPositionEnd);
				tmpHtmlModel
						.setStartEndFlagEnum(HtmlModel.startEndFlagEnum.END);
				tmpHtmlModel.setHtmlTag(endTag);
				htmlList.add(tmpHtmlModel);

				tmpHtmlModel = new HtmlModel();
				tmpHtmlModel.setIndex(insertPositionStart);
				tmpHtmlModel.setHtmlTag(strTagStart);
				tmpHtmlModel
						.setStartEndFlagEnum(HtmlModel.startEndFlagEnum.START);
				tmpHtmlModel.setRefIndex(insertPositionEnd);
				htmlList.add(tmpHtmlModel);
			} // if

		} // for

		ComparatorHtmlTag comparator = new ComparatorHtmlTag();
		Collections.sort(htmlList, comparator);
		// Pattern output goes after all original text, so appending it before the inserts leaves
		// the recorded positions valid.
		StringBuffer sb = srA.patternAnalysis();
		editableContent.append(sb);
		// Each insert shifts the text after its index, so the positions stay correct only while
		// the order from ComparatorHtmlTag puts later positions first.
		for (int i = 0; i < htmlList.size(); i++) {
			HtmlModel tmpHtmlModel = htmlList.get(i);
			editableContent.insert((int) tmpHtmlModel.getIndex(),
					tmpHtmlModel.getHtmlTag());
		}

		return rtn;
	}

	/**
	 * Maps the configured project name to <write path><Project>Ontology.owl; for example, Chic
	 * gives ChicOntology.owl. valueOf needs the exact constant name and throws for any other.
	 * Hotmap has no case, so only ".owl" is added.
	 */
	private String getOntologyFilePathWrite() {
		String sProject = CommonMethod.getProject();
		sProject = sProject.trim();
		CommonMethod.screenPrint("project:" + sProject + ",len:"
				+ sProject.length());
		EnumProject theProject = EnumProject.valueOf(sProject);
		String rtn = CommonMethod.getOntologyPathWrite();
		switch (theProject) {
		case Carre:
			rtn += "CarreOntology";
			break;
		case Chic:
			rtn += "ChicOntology";
			break;
		case Div:
			rtn += "DivOntology";
			break;
		}
		rtn += ".owl";
		return rtn;

	}

	/**
	 * Same mapping as getOntologyFilePathWrite, under the ontology URL base.
	 */
	private String getOntologyFilePathURL() {
		String sProject = CommonMethod.getProject();
		sProject = sProject.trim();
		CommonMethod.screenPrint("project:" + sProject + ",len:"
				+ sProject.length());
		EnumProject theProject = EnumProject.valueOf(sProject);
		String rtn = "";
		rtn = CommonMethod.getOntologyPathURL();
		switch (theProject) {
		case Carre:
			rtn += "CarreOntology";
			break;
		case Chic:
			rtn += "ChicOntology";
			break;
		case Div:
			rtn += "DivOntology";
			break;
		}
		rtn += ".owl";
		return rtn;

	}

	/**
	 * Reads the Project property directly and builds <dic write path><Project>Domain.def; for
	 * example, Div gives DivDomain.def, while Hotmap adds only ".def".
	 */
	private String getProjectDicFilePathWrite() {
		String sProject = CommonMethod.readProperties()
				.getProperty("Project").trim();

		EnumProject theProject = EnumProject.valueOf(sProject);
		String rtn = CommonMethod.getDicPathWrite();
		switch (theProject) {
		case Carre:
			rtn += "CarreDomain";
			break;
		case Chic:
			rtn += "ChicDomain";
			break;
		case Div:
			rtn += "DivDomain";
			break;

		}
		rtn += ".def";
		return rtn;

	}

	/**
	 * URL form of getProjectDicFilePathWrite.
	 */
	private String getProjectDicFilePathURL() {
		String sProject = CommonMethod.readProperties()
				.getProperty("Project").trim();
		EnumProject theProject = EnumProject.valueOf(sProject);
		String rtn = "";
		rtn = CommonMethod.getDicPathURL();
		switch (theProject) {
		case Carre:
			rtn += "CarreDomain";
			break;
		case Chic:
			rtn += "ChicDomain";
			break;
		case Div:
			rtn += "DivDomain";
			break;
		}
		rtn += ".def";
		return rtn;

	}

	/**
	 * Flattens the inner keys of the colour table into one set, so a tag listed in two groups
	 * appears once.
	 */
	private HashSet getTagsForAnnotationSet() {
		HashSet rtn = new HashSet();

		Enumeration grpKeys = grpedColourTable.keys();
		while (grpKeys.hasMoreElements()) {
			Hashtable subTagTable = (Hashtable) grpedColourTable.get(grpKeys
					.nextElement());
			Enumeration tagKeys = subTagTable.keys();
			while (tagKeys.hasMoreElements()) {
				String aKey = (String) tagKeys.nextElement();
				rtn.add(aKey);
			}
		}

		return rtn;
	}

	/**
	 * Returns the colour from the first group that holds aTag; the labelled break leaves both
	 * loops on the first match. Null means no group has it.
	 */
	private String getTagColour(String aTag) {
		String rtn = null;
		Enumeration grpKeys = grpedColourTable.keys();
		out: while (grpKeys.hasMoreElements()) {
			Hashtable subTagTable = (Hashtable) grpedColourTable.get(grpKeys
					.nextElement());
			Enumeration tagKeys = subTagTable.keys();
			while (tagKeys.hasMoreElements()) {
				String aKey = (String) tagKeys.nextElement();
				if (aKey.equals(aTag)) {
					rtn = (String) subTagTable.get(aKey);
					break out;
				}
			}
		}
		return rtn;
	}

	/**
	 * Runs the steps in order: a grammar file from the keywords, GATE setup through GateInstance,
	 * an extractor with that grammar and its pipeline. Each pass then makes a fresh corpus and
	 * uuid and calls setCorpus, execute and processDoc.
	 */
	public static void main2(String[] args) throws GateException, IOException,
			Exception {
	
		String keyWords = " heart failure , renal dysfunction constitutes, the cardiorenal syndrome";
		String userName = "userName";
		String nodeName = "nodeName";
		String resId = "25004343";
		JapeMain obj = new JapeMain(keyWords, userName, nodeName);
		String grammarFileName = obj.createMainFile();

		 GateInstance.getInstance();
		GateExtractor extObj = new GateExtractor(grammarFileName, keyWords,EnumMode.standalong);
		extObj.initSerialAnnie(0);
		for (int i = 0; i < testCount; i++) {
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String uuid = CommonMethod.UuidGenerator();
			boolean flag = extObj.createCorpusDocument(corpus, null, resId,uuid);
			if (flag) {
				extObj.setCorpus(corpus);
				extObj.execute();
				 extObj.processDoc(corpus,EnumProject.Carre,i);
			} // if

		} // for
	}

	/**
	 * createCorpusDocument only tests for standalong; any other value, including null, uses the
	 * temporary file URL.
	 */
	public enum EnumMode {
		standalong, web
	}

	/**
	 * Carre and Hotmap override toString with their own names, so all four constants print as
	 * declared. valueOf in the path helpers matches these names.
	 */
	public enum EnumProject {
		Carre {
			@Override
			public String toString() {
				return "Carre";
			}
		},
		Hotmap {
			@Override
			public String toString() {
				return "Hotmap";
			}
		},
		Chic, Div
	}

	/**
	 * Like main2 with one pass, plus CarreRule.getInstance_2 before building. Prints the result
	 * path and catches every exception.
	 */
	public static void main3(String[] args) {
		
		String keyWords = " heart failure , renal dysfunction constitutes, the cardiorenal syndrome";
		String userName = "userName";
		String nodeName = "nodeName";
		String resId = "24886432";
		JapeMain obj = new JapeMain(keyWords, "userName", "nodeName");
		String grammarFileName = obj.createMainFile();
		EnumMode mode = EnumMode.standalong;
		try {
			GateInstance.getInstance();
			CarreRule.getInstance_2();
			GateExtractor extObj = new GateExtractor(grammarFileName,
					keyWords, mode);
			extObj.initSerialAnnie(0);
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String uuid = CommonMethod.UuidGenerator();
			boolean flag = extObj.createCorpusDocument(corpus, null, resId,uuid);
			if (flag) {
				extObj.setCorpus(corpus);
				extObj.execute();
				String rAbspath = extObj.processDoc(corpus,
						EnumProject.Carre,0);
				CommonMethod.screenPrint("\n ...............rAbspath:"
						+ rAbspath);

			} // if

		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
		} catch (GateException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			CommonMethod.screenPrint("Exception from GateExtractor in main3:"+e.getMessage());
		}

	}

	/**
	 * Sets up GATE, the processing resources and the pipeline from an empty dictionary list and no
	 * grammar, then creates an empty corpus and stops.
	 */
	public static void main5(String[] args) {
		String keyWords = "";
		String dics = "";
		EnumProject project = null;
		String testFile = "http://localhost:8082/ValraTra/tmpTagFile/testSentenceHotmap.html";

		try {
			EnumMode mode = EnumMode.standalong;
			CommonMethod.screenPrint("in GateExtractor step1 mode:"+mode);
			GateInstance.getInstance();
			CommonMethod.screenPrint("in GateExtractor step2 GateInstance");
			PipelineFactory.initProcessingResouces(mode);
			CommonMethod.screenPrint("in GateExtractor step3 initProcessingResouces");
			GateExtractor extObj = new GateExtractor(null, keyWords, mode);
			extObj.initSerialAnnieNew(dics);
			CommonMethod.screenPrint("in GateExtractor step5 initSerialAnnieNew");
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String s="paper/paperAttachment";
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
		} catch (GateException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			CommonMethod.screenPrint("Exception from GateExtractor in main4:"+e.getMessage());
		}

	}
	/**
	 * Full run that loads both rule sets and prepares the processing resources. It sets a test
	 * file so standalong mode loads it, uses the dictionaries Hotmap and Carre, and picks colours
	 * for the Hotmap project.
	 */
	public static void main4(String[] args) {
		String keyWords = "";
		String dics = "Hotmap,Carre";
		EnumProject project = EnumProject.Hotmap;
		String testFile = "http://localhost:8082/ValraTra/tmpTagFile/testSentenceHotmap.html";
		String userName = "userName";
		String nodeName = "nodeName";
		String resId = "24838327";
		JapeMain obj = new JapeMain(keyWords, "userName", "nodeName");
		String grammarFileName = obj.createMainFile();

		try {
			EnumMode mode = EnumMode.standalong;
			CommonMethod.screenPrint("in GateExtractor step1 mode:"+mode);
			GateInstance.getInstance();
			CommonMethod.screenPrint("in GateExtractor step2 GateInstance");
	
			CarreRule.getInstance_2();
			HotmapRule.getInstance_2();
			CommonMethod.screenPrint("in GateExtractor step3 rule getInstance");
			PipelineFactory.initProcessingResouces(mode);
			CommonMethod.screenPrint("in GateExtractor step4 initProcessingResouces");

			GateExtractor extObj = new GateExtractor(grammarFileName, keyWords, mode);
			extObj.setTestFile(testFile);
			extObj.initSerialAnnieNew(dics);
			CommonMethod.screenPrint("in GateExtractor step5 initSerialAnnieNew");
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String uuid = CommonMethod.UuidGenerator();
			boolean flag = extObj.createCorpusDocument(corpus, null, resId,
					uuid);
			if (flag) {
				extObj.setCorpus(corpus);
				extObj.execute();
				String rAbspath = extObj.processDoc(corpus, project,0);
				CommonMethod.screenPrint("\n ...............rAbspath:"
						+ rAbspath);

			} // if
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
		} catch (GateException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			CommonMethod.screenPrint("Exception from GateExtractor in main4:"+e.getMessage());
		}

	}
	
	/**
	 * Same steps as main4 with a different test file and the Carre project.
	 */
	public static void main6(String[] args) {
		String keyWords = "";
		String dics = "Hotmap,Carre";
		EnumProject project = EnumProject.Carre;
		String testFile = "http://10.1.62.239:5984/db-carre/f0a5e3a1_988d_45a4_8abe_6d6e20f23b12/abstract.html";
		String userName = "userName";
		String nodeName = "nodeName";
		String resId = "24838327";
		JapeMain obj = new JapeMain(keyWords, "userName", "nodeName");
		String grammarFileName = obj.createMainFile();

		try {
			EnumMode mode = EnumMode.standalong;
			CommonMethod.screenPrint("in GateExtractor step1 mode:"+mode);
			GateInstance.getInstance();
			CommonMethod.screenPrint("in GateExtractor step2 GateInstance");
	
			CarreRule.getInstance_2();
			HotmapRule.getInstance_2();
			CommonMethod.screenPrint("in GateExtractor step3 rule getInstance");
			PipelineFactory.initProcessingResouces(mode);
			CommonMethod.screenPrint("in GateExtractor step4 initProcessingResouces");

			GateExtractor extObj = new GateExtractor(grammarFileName, keyWords, mode);
			extObj.setTestFile(testFile);
			extObj.initSerialAnnieNew(dics);
			CommonMethod.screenPrint("in GateExtractor step5 initSerialAnnieNew");
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String uuid = CommonMethod.UuidGenerator();
			boolean flag = extObj.createCorpusDocument(corpus, null, resId,
					uuid);
			if (flag) {
				extObj.setCorpus(corpus);
				extObj.execute();
				String rAbspath = extObj.processDoc(corpus, project,0);
				CommonMethod.screenPrint("\n ...............rAbspath:"
						+ rAbspath);

			} // if
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
		} catch (GateException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			CommonMethod.screenPrint("Exception from GateExtractor in main4:"+e.getMessage());
		}

	}



	/**
	 * Prints timestamps before and after main6 to time one run.
	 */
	public static void main(String[] args) throws GateException, IOException {
	
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		try{
			System.out.println("before: "+dateFormat.format(Calendar.getInstance().getTime()));
			main6(args);
			 System.out.println("after: "+dateFormat.format(Calendar.getInstance().getTime()));
			}catch(Exception exc){
			   exc.printStackTrace();
			 
			}
		
	}

	/**
	 * Vector kept ordered by current start offset; it rejects partly overlapping annotations and
	 * merges ones with the same span.
	 */
	public static class SortedAnnotationList extends Vector {
		/**
		 * Maps current offsets to original ones; when null, the class uses current offsets.
		 */
		RepositioningInfo info;

		public SortedAnnotationList(RepositioningInfo info) {
			this.info = info;
		}

		/**
		 * Returns false when the annotation is rejected or merged, and true when it is inserted.
		 * The overlap test uses current offsets while the three cases use original positions, so
		 * info must belong to the same document; without info the current offsets are used.
		 */
		public boolean addSortedExclusive(Annotation annot) {
			Annotation currAnot = null;
			// Overlapping check
			long tmpAnnotStart = annot.getStartNode().getOffset().longValue();
			long orgStart = info == null ? tmpAnnotStart : info.getOriginalPos(tmpAnnotStart);
			long tmpAnnotEnd = annot.getEndNode().getOffset().longValue();
			long orgEnd = info == null ? tmpAnnotEnd : info.getOriginalPos(tmpAnnotEnd, true);
			CommonMethod.screenPrint("----------orgStart in--------:"
					+ orgStart + ",end:" + orgEnd + ",type:" + annot.getType());
			if (size() != 0) {

				for (int i = 0; i < size(); i++) {
					currAnot = (Annotation) get(i);
					long tmpCurrStart = currAnot.getStartNode().getOffset()
							.longValue();
					long orgCurrStart = info == null ? tmpCurrStart : info.getOriginalPos(tmpCurrStart);
					long tmpCurrEnd = currAnot.getEndNode().getOffset()
							.longValue();
					long orgCurrEnd = info == null ? tmpCurrEnd : info.getOriginalPos(tmpCurrEnd, true);
					String currType = currAnot.getType();
					String annotType = annot.getType();
					// Product test on original positions. Existing 10..20 with new 15..25 gives
					// (10-15)*(20-25)=25>0, a crossing overlap, which is rejected. New 12..18
					// gives (10-12)*(20-18)=-4<0, nested, and checking goes on. New 10..15 gives 0
					// and falls through all cases, so it is accepted too.
					if (annot.overlaps(currAnot)) {
						if ((orgCurrStart - orgStart) * (orgCurrEnd - orgEnd) > 0) {
							CommonMethod.screenPrint("overlap but not nest start:"
									+ tmpCurrStart);
							return false;
						} else if ((orgCurrStart - orgStart) == 0
								&& (orgCurrEnd - orgEnd) == 0) {
							FeatureMap typeMap = currAnot.getFeatures();
							String tmpType;
							// Same span: the new type is added to the existing annotation's type
							// feature unless the types match ignoring case. An existing Disease
							// then gets Symptom, giving "Symptom", and then Drug, giving "Symptom
							// Drug". The new annotation itself is not stored.
							if (!annotType.equalsIgnoreCase(currType)) {
								if (typeMap.get("type") == null)
									tmpType = annot.getType();
								else
									tmpType = typeMap.get("type") + " "
											+ annot.getType();
								typeMap.put("type", tmpType);
							}
							CommonMethod.screenPrint("overlap same start and end:"
									+ tmpCurrStart);

							return false;

						} else if ((orgCurrStart - orgStart)
								* (orgCurrEnd - orgEnd) < 0) {
							CommonMethod.screenPrint("nested tag");
						}

					}

				}
				// Inserts before the first element with a strictly larger start, so equal starts
				// keep arrival order; with starts 3, 7, 7, a new 7 goes last.
				long annotStart = (annot.getStartNode()).getOffset()
						.longValue();
				for (int i = 0; i < size(); i++) {
					currAnot = (Annotation) get(i);
					long currStart = currAnot.getStartNode().getOffset()
							.longValue();
					if (annotStart < currStart) {
						this.insertElementAt(annot, i);
						return true;
					}
				}
				this.insertElementAt(annot, this.size());
				return true;

			} else {
				this.insertElementAt(annot, 0);
				return true;
			}

		}
	}

}
