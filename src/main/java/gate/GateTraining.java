/*
 * Loads paper XML files into a database, runs a GATE pipeline over the abstract portions, and
 * stores each annotated sentence together with the phrases a ClearNLP parse finds in it. The run
 * fields flag, dics and trainingMode must be set before doWith. doWith optionally wipes and
 * reloads the database, builds a corpus from database rows while filling docPortionModelTable, and
 * executes the extractor. processDoc then walks each document's annotations, and tagAnnotation
 * maps them back to the original text, saves a sentence and hands the parse to analysisSentence
 * and savePhraseDoc2. Separately, the write* methods reopen the workbook file at outputExcel,
 * append rows to one sheet and overwrite the file, while writeTitle creates those sheets with
 * header rows.
 */
package gate;

import clearnlp.ClearNLPDecode;
import clearnlp.SentenceRelationModel;
import clearnlp.SentenceWordModel;
import clearnlp.TagModel;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.corpora.RepositioningInfo;
import gate.creole.ResourceInstantiationException;
import gate.pattern.ArgsModel;
import gate.pattern.ArgslistModel;
import gate.pattern.CarreRule;
import gate.pattern.HotmapRule;
import gate.pattern.RuleBaseWh;
import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

import model.TrainingExcelModel;
import model.TrainingModel;
import model.db.TrainingPaperModel;
import model.db.TrainingPhraseModel;
import model.db.TrainingSentenceModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

import util.DBAccess;
import util.FileLister;
import util.PaperXmlParser;

public class GateTraining {
	
	/**
	 * In-memory workbook holding the three sheets made by the constructor; only testExcel writes
	 * it out, because the write* methods reopen the file at outputExcel instead.
	 */
	private Workbook wBook;
	private Sheet sentenceSheet;
	private Sheet phraseSheet;
	private Sheet paperSheet;
	/**
	 * Next free row index per sheet; the counters start at 1 so that row 0 stays free for the
	 * headers written by writeTitle. As shorts they wrap negative past 32767 rows.
	 */
	private short phraseRowCount;
	private short sentenceRowCount;
	/**
	 * Also raised once per table key in createCorpusDocumentsFromDB, so a later writePaper in the
	 * same instance starts that many rows further down.
	 */
	private short paperRowcount;
	/**
	 * init makes a run wipe and reload the database before processing; normal skips that step.
	 */
	public enum statusEnum{init,normal};
	/**
	 * Workbook file that every write* method reads and overwrites; all of them except writeTitle
	 * do nothing when the file does not exist.
	 */
	private String outputExcel = "D:\\work\\Gate\\test\\TrainingOutput3.xls";
	/**
	 * When true, database saves are skipped: sentence ids stay null and no phrases or paper models
	 * are stored, but parsing and rule extraction still run.
	 */
	private boolean debugMode = false;
	/**
	 * Passed to initSerialAnnieNew; main1 leaves it null and doWithCarre sets it to "Carre".
	 */
	private String dics;
	private statusEnum flag  = statusEnum.normal;
	/**
	 * Read only by getTagsForAnnotationSet; any value other than 0 or 1 yields an empty type set,
	 * so no annotations get processed.
	 */
	private int trainingMode = 0;//0 for raw training; 1 for carre training
	private Hashtable grpedColourTable;
	
	/**
	 * The sheet names created here match the names the write* methods later look up, but only in
	 * the file those methods reopen, not in this object.
	 */
	public GateTraining(){
		wBook = new HSSFWorkbook();
		paperSheet = wBook.createSheet("paperTab");
		sentenceSheet = wBook.createSheet("sentenceTab");
		phraseSheet = wBook.createSheet("phraseTab");
		phraseRowCount = 1;
		sentenceRowCount = 1;
		paperRowcount = 1;
	}
	
	public Workbook getWorkBook(){
		return wBook;
	}
	
	/**
	 * Runs only the word export; the other entry points are reached by editing this call.
	 */
	public static void main(String args[]){
		mainCarreOutput();
	}
	
	public static void mainCarre(){
		GateTraining training = new GateTraining();
		training.doWithCarre();
		CommonMethod.screenPrint("mainCarre over");
	}
	
	/**
	 * Reads every stored sentence and writes its words to wordSentenceCombiTab, a sheet that must
	 * already exist in the file, for example one made by writeTitle(4).
	 */
	public static void mainCarreOutput(){
		GateTraining training = new GateTraining();
		DBAccess aDB = new DBAccess();
		ArrayList<TrainingSentenceModel> senDocList = aDB.readSentenceDoc();
		
		training.writeWordsForSentence(senDocList, "wordSentenceCombiTab");
	}
	
	/**
	 * flag keeps its default normal, so no database reload happens, and dics stays null for the
	 * pipeline.
	 */
	public static void main1(){
		GateTraining training = new GateTraining();
		training.dics = null;
		training.doWith();
		CommonMethod.screenPrint("main1 over");
	}
	
	public static void main2(){
		GateTraining training = new GateTraining();
		DBAccess aDB = new DBAccess();
		ArrayList<TrainingSentenceModel> senDocList = aDB.readSentenceDoc();
		
		training.writeWordsForSentence(senDocList, "wordSentenceCombiTab");
	}
	
	/**
	 * flag is set to init and tested at once, so preProcessDocCarre always runs here. flag is
	 * reset to normal before doWith so that doWith does not reload the database a second time,
	 * this time from the other folder. trainingMode 1 adds the CA_ link tags to the annotation
	 * types that get saved.
	 */
	private void doWithCarre(){
		flag = statusEnum.init;
		dics = "Carre";
		
		if(flag==statusEnum.init){
			preProcessDocCarre();
		}
		
		flag = statusEnum.normal;
		trainingMode = 1;
		
		doWith();
	}
	
	/**
	 * The step order matters: the GATE instance must exist before the processing resources are
	 * initialised, and those before the extractor is built. Every exception is printed and
	 * swallowed, so a caller cannot tell that a run failed.
	 */
	private void doWith(){
		try{

			if(flag==statusEnum.init){
				preProcessDoc();
			}
			
			GateExtractor.EnumMode mode = GateExtractor.EnumMode.standalong;
			CommonMethod.screenPrint("in GateExtractor step1 mode:"+mode);
			
			//step 1 instance initProcessingResources  
			GateInstance.getInstance();
			CommonMethod.screenPrint("in GateExtractor step2 GateInstance"); 
			
			//step 2 initProcessingResouces
			PipelineFactory.initProcessingResouces(mode);
			CommonMethod.screenPrint("in GateExtractor step3 initProcessingResouces"); 
			
			//step 3 initSerialAnnieNew etc
			GateExtractor extObj = new GateExtractor(null, null, mode);
			extObj.initSerialAnnieNew(dics);
			CommonMethod.screenPrint("in GateExtractor step4 initSerialAnnieNew"); 
			
			//step 4 study corpus
			//Create a Corpus to use with the ANNIE application
			Corpus corpus = Factory.newCorpus("GateParser corpus");
			String designView = "paper/paperAttachmentWithTitle";
			// The table that comes back also covers the portions that were not loaded, and it is
			// stored so that processDoc can look up each document's source model by its key.
			this.setDocPortionModelTable(this
					.createCorpusDocumentsFromDB(corpus, designView));
			
			//step 4 extractor.setCorpus()
			if (corpus.size() > 0) {
				extObj.setCorpus(corpus);
				
				//step 5 extractor.execute()
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");  
				CommonMethod.screenPrint("before: "+dateFormat.format(Calendar.getInstance().getTime()));
				
				extObj.execute();
				
				CommonMethod.screenPrint("after execute: "+dateFormat.format(Calendar.getInstance().getTime()));
				
				//step 6 extractor.getResult()
				String rAbspath = this.processDoc(corpus);
				CommonMethod.screenPrint("\n ...............rAbspath:" + rAbspath);
				
			}
			CommonMethod.screenPrint("in GateTraining doWith over");
		}catch (ResourceInstantiationException e) {
			e.printStackTrace();
		} catch (GateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
			CommonMethod.screenPrint("Exception from GateExtractor in main4:" + e.getMessage());
		}
	}
	
	
	/**
	 * Builds the set of annotation type names kept from each document's default set: "Sentence"
	 * alone in mode 0, plus the five CA_ link tags in mode 1.
	 */
	private HashSet getTagsForAnnotationSet(){
		HashSet rtn = new HashSet();
		if(trainingMode==0){
			rtn.add("Sentence");
		}else if(trainingMode==1){
			rtn.add("Sentence");
			rtn.add("CA_PositiveStrongLinkTag");
			rtn.add("CA_NegativeStrongLinkTag");
			rtn.add("CA_PositiveWeakLinkTag");
			rtn.add("CA_NegativeWeakLinkTag");
			rtn.add("CA_NewRiskLinkTag");
		}
		return rtn;
	}

	/**
	 * 1. get the TrainingExcelModels for the docs
	 * 2. handle each doc
	 */
	public String processDoc(Corpus corpus) throws IOException, Exception {
		//1. get the TrainingExcelModels for the docs
		Hashtable<String, TrainingExcelModel> docTable = this.getDocPortionModelTable();
		String rtn = null;
		
		Iterator docIter = corpus.iterator();
		HashSet annotTypesRequired = getTagsForAnnotationSet();

		//2. handle each doc
		while (docIter.hasNext()) {
			// get one document
			Document doc = (Document) docIter.next();
			// sourceUrl is the init parameter set in createCorpusDocumentsFromDB from the model's
			// URL, so it names the database attachment the document came from.
			String strLink =  doc.getParameterValue("sourceUrl").toString();// sid and portion of this doc.
			CommonMethod.screenPrint("strLink:" + strLink);
			String docKey = this.getDocKeyFromUrl(strLink);
			
			TrainingExcelModel docModel = docTable.get(docKey);//contains all source info for the doc 
			docModel.getPaperPortion();
			docModel.getPid();
			
			// get the default annotation set
			AnnotationSet defaultAnnotSet = doc.getAnnotations();
			Iterator annosTest = defaultAnnotSet.iterator();
			while(annosTest.hasNext()){
				Annotation testA = (Annotation)annosTest.next();
				CommonMethod.screenPrint("***********"+testA.getType()+","+testA.getFeatures().toString());
			}
			// Copies the typed subset into a new set, so it can be iterated apart from the
			// document's live annotation set.
			Set<Annotation> annos = new HashSet<Annotation>(
					defaultAnnotSet.get(annotTypesRequired));

			FeatureMap features = doc.getFeatures();
			String originalContent = (String) features
					.get(GateConstants.ORIGINAL_DOCUMENT_CONTENT_FEATURE_NAME);
			RepositioningInfo info = (RepositioningInfo) features
					.get(GateConstants.DOCUMENT_REPOSITIONING_INFO_FEATURE_NAME);

			// Both features exist only because the documents were created with
			// preserveOriginalContent and collectRepositioningInfo; a document lacking either one
			// is skipped without a sentence being saved.
			if (originalContent != null && info != null) {
				Iterator annosIt = annos.iterator();
				GateExtractor.SortedAnnotationList sortedAnnotations = new GateExtractor.SortedAnnotationList(
						info);
				int testCount = 0;

				while (annosIt.hasNext()) {
					Annotation currAnnot = (Annotation) annosIt.next();
					sortedAnnotations.addSortedExclusive(currAnnot);
				}
				CommonMethod.screenPrint("testCount:" + testCount);
				
				// The buffer is built from the original markup-bearing text, which is the
				// coordinate space that info.getOriginalPos maps offsets into.
				StringBuffer editableContent = new StringBuffer(originalContent);
				
				this.tagAnnotation(sortedAnnotations, editableContent, info, docModel);
				
				CommonMethod.readProperties().getProperty(
						CommonMethod.ResultFilePath).trim();
			}
		}
	

		return rtn;
	}


	/**
	 * Takes the part of the URL that DBAccess extracts, cuts it at the first '.', and turns
	 * slashes into hyphens; for example "p1/Abstract.xml" becomes "p1-Abstract". The extracted
	 * part must contain a '.', otherwise indexOf gives -1 and substring throws.
	 */
	private String getDocKeyFromUrl(String strLink) {
		String lastPart = DBAccess.getSubStringFromDBURI(strLink);
		lastPart = lastPart.substring(0, lastPart.indexOf("."));
		lastPart = lastPart.replace("/", "-");
		CommonMethod.screenPrint(lastPart);
		return lastPart;
	}
	
	
	/**
	 * Maps each sorted annotation's offsets back to the original text, saves the covered text as a
	 * sentence, then parses it and stores its phrases under the returned sentence id. Returns true
	 * on every path.
	 */
	private boolean tagAnnotation(
			GateExtractor.SortedAnnotationList sortedAnnotations,
			StringBuffer editableContent,
			RepositioningInfo info, 
			TrainingExcelModel docModel) {
		boolean rtn = true;
		
		int annotSize = sortedAnnotations.size();
		
		StringBuffer editableContentCopy = new StringBuffer(editableContent);
		
		DBAccess aDB = new DBAccess();
		this.getWorkBook().getSheet("sentenceTab");
		//save each annotated sentence and analyse its phrases
		for(int i=annotSize-1;i>=0;i--){
			Annotation currAnnot = (Annotation)sortedAnnotations.get(i);
			long insertPositionStart = currAnnot.getStartNode().getOffset();
			// The start and end offsets use different getOriginalPos overloads; the end call
			// passes true as a second argument.
			insertPositionStart = info.getOriginalPos(insertPositionStart);

			long insertPositionEnd = currAnnot.getEndNode().getOffset();
			insertPositionEnd = info.getOriginalPos(insertPositionEnd, true);

			// An offset that has no position in the original text maps to -1, and such an
			// annotation is dropped before substring could fail on it.
			if (insertPositionEnd == -1 || insertPositionStart == -1)// skip
				continue;
			
			String anntype = currAnnot.getType();
			String content = editableContentCopy.substring((int)insertPositionStart,(int)insertPositionEnd);
			
			// Carries the text, original span and annotation type to saveSentenceModel, which
			// returns the id that every phrase of this sentence is linked to.
			TagModel tmpModel = new TagModel();
			tmpModel.setContent(content);
			tmpModel.setStart((int)insertPositionStart);
			tmpModel.setEnd((int)insertPositionEnd);
			tmpModel.setTagName(anntype);
			
				String sentenceId = null;
				if(!debugMode){
					sentenceId = aDB.saveSentenceModel(docModel,tmpModel);
				}
				
				try {
					
					ClearNLPDecode cdInstance = ClearNLPDecode.getInstance();
					CommonMethod.screenPrint("in prepareAnalysis aStrongSentence:"+content);
					SentenceRelationModel aSentenceModel = cdInstance.process(content);
					this.analysisSentence(aSentenceModel,sentenceId);
				} catch (IOException e) {
					e.printStackTrace();
				}


		}

		
		return rtn;
	}
	
	/**
	 * Writes two sample workbooks: one holds three empty sheets, the third named through
	 * createSafeSheetName, which replaces characters Excel forbids in sheet names. The other has
	 * one row holding an integer, a decimal, a rich text string and a boolean. Returns rtn, which
	 * stays false.
	 */
	private boolean outputExcel(){
		boolean rtn = false;
		try {
			//Create Blank workbook
			Workbook wb = new HSSFWorkbook();
			//Create a blank sheet
			wb.createSheet("new sheet");
			wb.createSheet("second sheet");
			
			String safeName = WorkbookUtil.createSafeSheetName("[O'Brien's sales*?]");
			wb.createSheet(safeName);


			FileOutputStream fileOut = new FileOutputStream("D:\\work\\test\\workbook3.xls");
			wb.write(fileOut);
			fileOut.close();
			
			Workbook wb2 = new HSSFWorkbook();
			CreationHelper createHelper = wb2.getCreationHelper();
			Sheet sheet_2 = wb2.createSheet("new sheet");
			Row row = sheet_2.createRow(0);
			Cell cell = row.createCell(0);
	        cell.setCellValue(1);
	        
	        row.createCell(1).setCellValue(1.2);
	        row.createCell(2)
            .setCellValue(createHelper.createRichTextString("This is a string"));
	        row.createCell(3).setCellValue(true);
			
			FileOutputStream fileOut2 = new FileOutputStream("D:\\work\\test\\workbook2.xls");
			wb2.write(fileOut2);
			fileOut2.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return rtn;
		
	}
	
	private boolean analysisSentence(SentenceRelationModel aSentenceModel,String sentenceId){
		RuleBaseWh ruleInstance = null;
		// exeProject is fixed to Hotmap here, so the HotmapRule branch is the one taken.
		String exeProject = GateExtractor.EnumProject.Hotmap.toString();
		if(exeProject.equals(GateExtractor.EnumProject.Carre.toString())){
			ruleInstance = CarreRule.getInstance_2();
		}else if(exeProject.equals(GateExtractor.EnumProject.Hotmap.toString())){
			ruleInstance = HotmapRule.getInstance_2();
		}
					
		// Extraxtinf runs on the parsed sentence before savePhraseDoc2 reads that sentence's args
		// lists.
		RuleBaseWh.Extraxtinf(aSentenceModel);
		
		boolean flag = savePhraseDoc2(aSentenceModel, sentenceId);//save phrases with parent phrases set from the sorted list
		
		return flag;
	}
	
	/**
	 * Flattens every ArgsModel of every args list into a phrase model with a fresh UUID and the
	 * list's level, predicate and POS, then sorts the phrases with ComparatorPhrase. Grouping
	 * relies on phrases of one level lying next to each other after the sort. Each phrase whose
	 * token span lies inside a phrase of the group just before it takes that phrase's id as its
	 * parent. Otherwise it keeps the parser's PaID. Each phrase is saved right after its parent is
	 * settled.
	 */
	private boolean savePhraseDoc2(SentenceRelationModel aSentenceModel, String sentenceId){//sort phrases
		boolean flag = false;
		
		DBAccess dbA = new DBAccess();
		
		ArrayList<TrainingPhraseModel> tmpList = new ArrayList<TrainingPhraseModel>();
		
		if(aSentenceModel!=null){
			ArrayList<ArgslistModel> argsListModels = aSentenceModel.getArgslist();
			if(argsListModels!=null){
				//get a list of orgniazed phrases
				for(int i=0;i<argsListModels.size();i++){
					ArgslistModel aArgsList = argsListModels.get(i);
					ArrayList<ArgsModel> argsModels = aArgsList.getArgsModels();
					if(argsModels!=null){
						for(int j=0;j<argsModels.size();j++){
							
							TrainingPhraseModel trainModel = new TrainingPhraseModel(CommonMethod.UuidGenerator(), "TrainingPhraseModel");
							trainModel.setLevel(aArgsList.getlevel()+"");
							trainModel.setPredict(aArgsList.getpredict());
							trainModel.setPos(aArgsList.getpos());
							
							ArgsModel aArgs = argsModels.get(j);
							trainModel.setStartID(aArgs.getStartID()+"");
							trainModel.setEndId(aArgs.getEndID()+"");
							trainModel.setCore(aArgs.getCore());
							trainModel.setComponent(aArgs.getCom());
							trainModel.setArgs(aArgs.getArgs());
							trainModel.setPhrase(aArgs.getPhr());
							trainModel.setPhraseID(aArgs.getPhrID()+"");
							trainModel.setParentPhraseId(aArgs.getPaID()+"");
							trainModel.setSentenceId(sentenceId);
							
							if(trainModel.getPredict()!=null&&trainModel.getPredict().equals("analyze")){
								CommonMethod.screenPrint("predict:"+trainModel.getPredict()+",core:"+trainModel.getCore()+",component:"+trainModel.getComponent());
							}
							tmpList.add(trainModel);
						}
					}
				}
				
			}
		}
		
		
		//1. sort 
		ComparatorPhrase comparator = new ComparatorPhrase();
		Collections.sort(tmpList, comparator);
		
		
		//2. re-arrange phrases
		int curLevel = 0;
		int count = 0;
		ArrayList<TrainingPhraseModel> sameLevelModels = new ArrayList<TrainingPhraseModel>();
		ArrayList<TrainingPhraseModel> upperLevelModels = null;
		for(TrainingPhraseModel aTmpPhrase:tmpList){
			int tmpLevel = Integer.parseInt(aTmpPhrase.getLevel());
			// A change in level makes the finished group the parent candidates, which is the group
			// just before in sort order and not necessarily the level one lower. Example: A (level
			// 0, span 2–8), B (level 0, span 10–12), then C (level 1, span 3–5) gives candidates
			// [A, B], and C takes A's id.
			if(curLevel!=tmpLevel){
				upperLevelModels = sameLevelModels;
				sameLevelModels = new ArrayList<TrainingPhraseModel>();//re-allocation a new memory
			}
			
			if(upperLevelModels!=null){
				for(TrainingPhraseModel upperPhrase:upperLevelModels){
					// IDs and levels are stored as strings and parsed back here, so a non-numeric
					// value throws NumberFormatException out of this method.
					int ts = Integer.parseInt(aTmpPhrase.getStartID());
					int te = Integer.parseInt(aTmpPhrase.getEndId());
					
					int ss = Integer.parseInt(upperPhrase.getStartID());
					int se = Integer.parseInt(upperPhrase.getEndId());
					
					// Containment is inclusive at both ends. When several candidates enclose the
					// phrase, the last one in list order wins, because each match overwrites the
					// previous parent.
					if(ss<=ts && se >= te){
						aTmpPhrase.setParentPhraseId(upperPhrase.getPhraseID());
					}
				}
			}
			
			curLevel = tmpLevel;
			sameLevelModels.add(aTmpPhrase);
			
			if(!debugMode){
				dbA.saveTrainingPhrase(aTmpPhrase);
			}
		}

		flag = true;
		return flag;
	}
	
	/**
	 * Same conversion as savePhraseDoc2 but with no sorting and no parent reassignment, so each
	 * phrase keeps the parser's PaID and is saved in the parser's order.
	 */
	private boolean savePhraseDoc(SentenceRelationModel aSentenceModel, String sentenceId){
		boolean flag = false;
		
		DBAccess dbA = new DBAccess();
		
		if(aSentenceModel!=null){
			ArrayList<ArgslistModel> argsListModels = aSentenceModel.getArgslist();
			if(argsListModels!=null){
				for(int i=0;i<argsListModels.size();i++){
					ArgslistModel aArgsList = argsListModels.get(i);
					ArrayList<ArgsModel> argsModels = aArgsList.getArgsModels();
					if(argsModels!=null){
						for(int j=0;j<argsModels.size();j++){
							
							TrainingPhraseModel trainModel = new TrainingPhraseModel(CommonMethod.UuidGenerator(), "TrainingPhraseModel");
							trainModel.setLevel(aArgsList.getlevel()+"");
							trainModel.setPredict(aArgsList.getpredict());
							trainModel.setPos(aArgsList.getpos());
							
							ArgsModel aArgs = argsModels.get(j);
							trainModel.setStartID(aArgs.getStartID()+"");
							trainModel.setEndId(aArgs.getEndID()+"");
							trainModel.setCore(aArgs.getCore());
							trainModel.setComponent(aArgs.getCom());
							trainModel.setArgs(aArgs.getArgs());
							trainModel.setPhrase(aArgs.getPhr());
							trainModel.setPhraseID(aArgs.getPhrID()+"");
							trainModel.setParentPhraseId(aArgs.getPaID()+"");
							trainModel.setSentenceId(sentenceId);
							
							if(trainModel.getPredict()!=null&&trainModel.getPredict().equals("analyze")){
								CommonMethod.screenPrint("predict:"+trainModel.getPredict()+",core:"+trainModel.getCore()+",component:"+trainModel.getComponent());
							}
							
							if(!debugMode){
								dbA.saveTrainingPhrase(trainModel);
							}
						}
					}
				}
				
			}
		}
		
		flag = true;
		return flag;
	}
	
	
	/**
	 * Reads paper portions from the database keyed by portion name and turns only the keys
	 * containing "Abstract" that have a non-null URL into GATE documents added to the corpus.
	 * Returns the whole table, non-abstract entries included, because flag is always true by the
	 * time it is tested.
	 */
	private Hashtable<String, TrainingExcelModel> createCorpusDocumentsFromDB(
			Corpus corpus, String designView) throws MalformedURLException,
			ResourceInstantiationException {
		Hashtable<String, TrainingExcelModel> rtn = null;
		boolean flag = false;
		
		ArrayList<String> docUrl = null;

		DBAccess aDB = new DBAccess();
		Hashtable<String, TrainingExcelModel> docPortionModelTable = aDB
				.readPaperAttachment(designView);
		
		
		String sUrl = "";
		Enumeration pportionKeys = docPortionModelTable.keys();
		while(pportionKeys.hasMoreElements()){
			String paperPortionKey = (String) pportionKeys.nextElement();
			
			if(paperPortionKey.contains("Abstract")){
				TrainingExcelModel teModel = docPortionModelTable.get(paperPortionKey);
				sUrl = teModel.getUrl();
				if(sUrl!=null){
			
					FeatureMap params = Factory.newFeatureMap();
					params.put("sourceUrl", teModel.getUrl());
					// preserveOriginalContent and collectRepositioningInfo make GATE keep the
					// original text and the offset mapping that processDoc and tagAnnotation read
					// back.
					params.put("preserveOriginalContent", new Boolean(true));
					params.put("collectRepositioningInfo", new Boolean(true));
					params.put("markupAware", new Boolean(true));
					
					params.put("encoding", "UTF-8");

					Document tmpDoc = (Document) Factory.createResource(
							"gate.corpora.DocumentImpl", params);

					corpus.add(tmpDoc);
				}
			
			
			}
			
			// Incremented for every key, loaded or not, which moves the row where writePaper will
			// next write.
			paperRowcount++;
		}
		
		
		
		flag = true;
		
		

		if (flag)
			rtn = docPortionModelTable;

		return rtn;
	}
	
	/**
	 * Lists the XML files under the fixed root, clears every stored document, phrase and sentence,
	 * then saves one model per file under a new UUID with its subfolder name as type. The "Title"
	 * entry is stored on the model and removed from the parsed table before the remaining elements
	 * are saved. The deletions run even when there are no files and even in debugMode; only the
	 * saves are guarded. Returns true on both paths.
	 */
	public boolean preProcessDocCarre(){
		
		//step 0. remove all docModels, phraseModels, and sentenceModels
		Hashtable filesTable = this.readFolderCarre();//nameOfType+full path of the file
		
		DBAccess dbA = new DBAccess();
		dbA.removeAllDocModel();
		dbA.removeAllPhraseModel();
		dbA.removeAllSentenceModel();
		
		if(filesTable!=null){
			Enumeration<String> enumKey = filesTable.keys();
			while(enumKey.hasMoreElements()){
				String folder = enumKey.nextElement();
				ArrayList val = (ArrayList) filesTable.get(folder);
				if(val!=null){
					for(int i=0;i<val.size();i++){
						String aFile = (String)val.get(i);
						
						String docId = CommonMethod.UuidGenerator();
						
						TrainingModel  tModel = new TrainingModel(docId);
						tModel.setPid(docId);
						tModel.setTypeName(folder);
						
						//xml parser
						PaperXmlParser xParser = new PaperXmlParser(aFile);
						xParser.processDocument();
						Hashtable aPaperTable = xParser.getPaperTable();
						
						int eleSize = aPaperTable.size();
						CommonMethod.screenPrint("eleSize:"+eleSize);
						String pTitle = (String) aPaperTable.get("Title");
						tModel.setTitle(pTitle);
						aPaperTable.remove("Title");
						eleSize = aPaperTable.size();
						CommonMethod.screenPrint("eleSize:"+eleSize);
						
						if(!debugMode){
							dbA.saveTrainingModel(tModel, aPaperTable);
						}
						
					}
				}
			}
			return true;
		}
		
		return true;
	}
	
	
	/**
	 * Same reload as preProcessDocCarre, but the folders come from the configured training path.
	 */
	public boolean preProcessDoc(){
		
		//step 0. remove all docModels, phraseModels, and sentenceModels
		
		Hashtable filesTable = this.readFolder();//nameOfType+full path of the file
		
		DBAccess dbA = new DBAccess();
		dbA.removeAllDocModel();
		dbA.removeAllPhraseModel();
		dbA.removeAllSentenceModel();
		
		if(filesTable!=null){
			Enumeration<String> enumKey = filesTable.keys();
			while(enumKey.hasMoreElements()){
				String folder = enumKey.nextElement();
				ArrayList val = (ArrayList) filesTable.get(folder);
				if(val!=null){
					for(int i=0;i<val.size();i++){
						String aFile = (String)val.get(i);
						
						String docId = CommonMethod.UuidGenerator();
						
						TrainingModel  tModel = new TrainingModel(docId);
						tModel.setPid(docId);
						tModel.setTypeName(folder);
						
						//xml parser
						PaperXmlParser xParser = new PaperXmlParser(aFile);
						xParser.processDocument();
						Hashtable aPaperTable = xParser.getPaperTable();
						
						int eleSize = aPaperTable.size();
						CommonMethod.screenPrint("eleSize:"+eleSize);
						String pTitle = (String) aPaperTable.get("Title");
						tModel.setTitle(pTitle);
						aPaperTable.remove("Title");
						eleSize = aPaperTable.size();
						CommonMethod.screenPrint("eleSize:"+eleSize);
						
						if(!debugMode){
							dbA.saveTrainingModel(tModel, aPaperTable);
						}
						
					}
				}
			}
			return true;
		}
		
		return true;
	}
	
	/**
	 * Maps each subfolder name under the fixed root to the full paths of the files it holds; for
	 * example root/X/a.xml yields key "X" with value [root + "X" + separator + "a.xml"]. Returns
	 * null when there are no subfolders or the listing is null.
	 */
	private Hashtable<String, ArrayList> readFolderCarre(){
		String trainingPath = "D:\\work\\Gate\\trainingModel\\papersPairs\\";
		FileLister listFilesUtil = new FileLister();
		ArrayList folders = listFilesUtil.listFolders(trainingPath);
		Hashtable rtn = null;
		if(folders!=null){
			int size = folders.size();
			if(size>0){
				rtn = new Hashtable<String, ArrayList>();
				for(int i=0;i<size;i++){
					ArrayList<String> pathList = new ArrayList<String>();
					String tmpFolder = (String) folders.get(i);
					String tmpPath = trainingPath+tmpFolder+File.separator;
					
					ArrayList<String> fileList = listFilesUtil.listFiles(tmpPath);
					for(int j=0;j<fileList.size();j++){
						String tmpFile = fileList.get(j);
						pathList.add(tmpPath+tmpFile);
					}
					
					rtn.put(tmpFolder, pathList);
				}
				return rtn;
			}
		}
		return rtn;
	}
	
	/**
	 * Same mapping as readFolderCarre, rooted at CommonMethod.getTrainingPath(). That path must
	 * end with a separator, because folder names are appended to it directly.
	 */
	private Hashtable<String, ArrayList> readFolder(){
		String trainingPath = CommonMethod.getTrainingPath();
		FileLister listFilesUtil = new FileLister();
		ArrayList folders = listFilesUtil.listFolders(trainingPath);
		Hashtable rtn = null;
		if(folders!=null){
			int size = folders.size();
			if(size>0){
				rtn = new Hashtable<String, ArrayList>();
				for(int i=0;i<size;i++){
					ArrayList<String> pathList = new ArrayList<String>();
					String tmpFolder = (String) folders.get(i);
					String tmpPath = trainingPath+tmpFolder+File.separator;
					
					ArrayList<String> fileList = listFilesUtil.listFiles(tmpPath);
					for(int j=0;j<fileList.size();j++){
						String tmpFile = fileList.get(j);
						pathList.add(tmpPath+tmpFile);
					}
					
					rtn.put(tmpFolder, pathList);
				}
				return rtn;
			}
		}
		return rtn;
	}
	
	/**
	 * Only reloads the database from the training folders, without running the pipeline.
	 */
	public static void main0(){
		GateTraining gTraining = new GateTraining();
		gTraining.preProcessDoc();
	}
	
	/**
	 * Holds whatever createCorpusDocumentsFromDB last returned; processDoc reads it, so it stays
	 * null until a corpus has been built.
	 */
	public Hashtable<String, TrainingExcelModel> getDocPortionModelTable(){
		return this.docPortionModelTable;
	}
	
	public void setDocPortionModelTable(
			Hashtable<String, TrainingExcelModel> table) {
		this.docPortionModelTable = table;
	}
	
	private Hashtable<String, TrainingExcelModel> docPortionModelTable;
	
	/**
	 * Puts a string into row 0 of the in-memory paperTab, then writes the whole in-memory
	 * workbook, all three sheets, to a test file.
	 */
	public void testExcel(){
		Sheet aPaper = this.getWorkBook().getSheet("paperTab");
		Row aRow = aPaper.createRow(0);
		aRow.createCell(0).setCellValue("this is a String");
		
		FileOutputStream fileOut;
		try {
			fileOut = new FileOutputStream("D:\\work\\test\\test.xls");
			
			this.getWorkBook().write(fileOut);
			fileOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Appends one row per sentence with seven columns to sentenceTab, starting at
	 * sentenceRowCount. The counter is never reset, so a second call on the same instance
	 * continues below the first. A missing sheet makes getSheet return null, and the resulting
	 * exception is caught and printed.
	 */
	public void writeSentence(ArrayList<TrainingSentenceModel> sentDocList){
		try {
			 HSSFWorkbook workbook = null;
			 File file = new File(outputExcel);
			 boolean fileFlag = false;
			 FileInputStream fileIs = null;
			 if(file.exists() && sentDocList!=null){
				 //create the workbook instance
				 fileIs = new FileInputStream(file);
				 workbook = new HSSFWorkbook(fileIs);
		
				 
				 Sheet sSheet = workbook.getSheet("sentenceTab");
				 
				 for(int i=0;i<sentDocList.size();i++){
					 TrainingSentenceModel sModel = sentDocList.get(i);
					 CommonMethod.screenPrint(sModel.toString());
					 
					 Row sRow = sSheet.createRow(sentenceRowCount);
					 sRow.createCell(0).setCellValue(sModel.getId());
					 sRow.createCell(1).setCellValue(sModel.getPid());
					 sRow.createCell(2).setCellValue(sModel.getPapPortion());
					 sRow.createCell(3).setCellValue(sModel.getStartId());
					 sRow.createCell(4).setCellValue(sModel.getEndId());
					 sRow.createCell(5).setCellValue(sModel.getTagName());
					 sRow.createCell(6).setCellValue(sModel.getSentContent());

					 sentenceRowCount++;
				 }
				 
				 //close the input before overwriting the file
				 fileIs.close();
				 //write the workbook back to the file
				 FileOutputStream out =  new FileOutputStream(new File(outputExcel));
				 workbook.write(out);
				 out.close();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * wordRowcount is local and restarts at row 1 on every call, unlike the instance counters. For
	 * each sentence one row holds the sentence text, followed by one row per word giving sentence
	 * id, word id, raw form, lemma, head id, head word and lemma, and relation. For example, two
	 * sentences of 3 and 4 words fill rows 1 to 9. Only IOException is caught, so a missing sheet
	 * or a non-numeric head reaches the caller.
	 */
	public void writeWordsForSentence(ArrayList<TrainingSentenceModel> sentDocList,String tabName){
		int wordRowcount = 1;
		try {
			 HSSFWorkbook workbook = null;
			 File file = new File(outputExcel);
			 boolean fileFlag = false;
			 FileInputStream fileIs = null;
			 if(file.exists() && sentDocList!=null){
				 //create the workbook instance
				 fileIs = new FileInputStream(file);
				 workbook = new HSSFWorkbook(fileIs);
				 
				 Sheet sWords = workbook.getSheet(tabName);
				 
				 ClearNLPDecode cdInstance = ClearNLPDecode.getInstance();
				 
				 for(int i=0;i<sentDocList.size();i++){
					 TrainingSentenceModel sModel = sentDocList.get(i);
					 
					 String sId = sModel.getId();
					 String content = sModel.getSentContent();
					 
					 //get all words for the given sentence
					SentenceRelationModel aSentenceModel = cdInstance.process(content);
					ArrayList<SentenceWordModel> wordModels = aSentenceModel.getTheSentence();
					int wordSize = wordModels.size();
					Row wRow = sWords.createRow(wordRowcount);
					wRow.createCell(0).setCellValue(content);
					
					wordRowcount++;
					
					for(int j=0;j<wordSize;j++){
						SentenceWordModel tmpWordModel = wordModels.get(j);
						//write word info for given sentence
						wRow = sWords.createRow(wordRowcount);
						wRow.createCell(0).setCellValue(sId);
						wRow.createCell(1).setCellValue(tmpWordModel.getId());
						wRow.createCell(2).setCellValue(tmpWordModel.getRaw());
						wRow.createCell(3).setCellValue(tmpWordModel.getLemma());
						String pHead = tmpWordModel.getPhead();
						wRow.createCell(4).setCellValue(pHead);
						
						// Head ids are 1-based: head "3" reads wordModels.get(2), while 0 marks
						// the root and leaves columns 5 and 6 empty.
						int ipHead = Integer.parseInt(pHead);
						if(ipHead>0){
							SentenceWordModel sHeadWrodModel = wordModels.get(ipHead-1);
							wRow.createCell(5).setCellValue(sHeadWrodModel.getRaw());
							wRow.createCell(6).setCellValue(sHeadWrodModel.getLemma());
						}

						wRow.createCell(7).setCellValue(tmpWordModel.getDeprel());
						
						wordRowcount++;
					}
					 
					 
				 }
				 
				 //close the input before overwriting the file
				 fileIs.close();
				 //write the workbook back to the file
				 FileOutputStream out =  new FileOutputStream(new File(outputExcel));
				 workbook.write(out);
				 out.close();
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	} 
	
	/**
	 * Writes 13 columns per phrase to the named sheet. phraseRowCount is shared by all tab names,
	 * so writing to a second sheet starts at the row where the first one stopped.
	 */
	public void writePhrase(ArrayList<TrainingPhraseModel> phrasetDocList,String tabName){
		try {
			 HSSFWorkbook workbook = null;
			 File file = new File(outputExcel);
			 boolean fileFlag = false;
			 FileInputStream fileIs = null;
			 if(file.exists() && phrasetDocList!=null){
				 //create the workbook instance
				 fileIs = new FileInputStream(file);
				 workbook = new HSSFWorkbook(fileIs);
		
				 Sheet sPhrase = workbook.getSheet(tabName);
				 
				 for(int i=0;i<phrasetDocList.size();i++){
					 TrainingPhraseModel pModel = phrasetDocList.get(i);
					 CommonMethod.screenPrint(pModel.toString());
					 
					 Row pRow = sPhrase.createRow(phraseRowCount);
					 pRow.createCell(0).setCellValue(pModel.getId());
					 pRow.createCell(1).setCellValue(pModel.getSentenceId());
					 pRow.createCell(2).setCellValue(pModel.getStartID());
					 pRow.createCell(3).setCellValue(pModel.getEndId());
					 pRow.createCell(4).setCellValue(pModel.getPredict());
					 pRow.createCell(5).setCellValue(pModel.getPos());
					 pRow.createCell(6).setCellValue(pModel.getComponent());
					 pRow.createCell(7).setCellValue(pModel.getCore());
					 pRow.createCell(8).setCellValue(pModel.getArgs());
					 pRow.createCell(9).setCellValue(pModel.getPhrase());
					 pRow.createCell(10).setCellValue(pModel.getPhraseID());
					 pRow.createCell(11).setCellValue(pModel.getParentPhraseId());
					 pRow.createCell(12).setCellValue(pModel.getLevel());

					 phraseRowCount++;
				 }
				 
				 //close the input before overwriting the file
				 fileIs.close();
				 //write the workbook back to the file
				 FileOutputStream out =  new FileOutputStream(new File(outputExcel));
				 workbook.write(out);

				 out.close();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Writes paper id, type name and title to paperTab, starting at paperRowcount, which corpus
	 * building may already have raised.
	 */
	public void writePaper(ArrayList<TrainingPaperModel> papDocList){
		try {
			 HSSFWorkbook workbook = null;
			 File file = new File(outputExcel);
			 boolean fileFlag = false;
			 FileInputStream fileIs = null;
			 if(file.exists() && papDocList!=null){
				 //create the workbook instance
				 fileIs = new FileInputStream(file);
				 workbook = new HSSFWorkbook(fileIs);
		
				 
				 Sheet pSheet = workbook.getSheet("paperTab");
				 
				 for(int i=0;i<papDocList.size();i++){
					 TrainingPaperModel paperModel = papDocList.get(i);
					 CommonMethod.screenPrint(paperModel.toString());
					 
					 Row pRow = pSheet.createRow(paperRowcount);
					 pRow.createCell(0).setCellValue(paperModel.getPId());
					 pRow.createCell(1).setCellValue(paperModel.getTypeName());
					 pRow.createCell(2).setCellValue(paperModel.getTitle());

					 paperRowcount++;
				 }
				 
				 //close the input before overwriting the file
				 fileIs.close();
				 //write the workbook back to the file
				 FileOutputStream out =  new FileOutputStream(new File(outputExcel));
				 workbook.write(out);
				 out.close();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Creates the file if it is missing and adds one sheet with a header row chosen by i from 0 to
	 * 4; any other i just rewrites the file unchanged. Run it before the write* methods that need
	 * each sheet. createSheet throws IllegalArgumentException for a name the workbook already has,
	 * and that exception is not caught here.
	 */
	public void writeTitle(int i){
		
		try {
			 //create the workbook instance
			File file = new File(outputExcel);
			 
			boolean fileFlag = false;
			FileInputStream fileIs = null;
			HSSFWorkbook workbook ;
			if(file.exists()){
				 fileIs = new FileInputStream(file);
				 workbook = new HSSFWorkbook(fileIs);
				 fileFlag = true;
			}else{
				workbook = new HSSFWorkbook();
			}

			 //create header row
			Row aRow;
			if(i==0){
				//tab for paper
				Sheet aPaper = workbook.createSheet("paperTab");
				 
				 aRow = aPaper.createRow(0);
				 aRow.createCell(0).setCellValue("paperId");
				 aRow.createCell(1).setCellValue("forder");
				 aRow.createCell(2).setCellValue("title");
			}else if(i==1){
				//tab for sentence
				Sheet aSentence = workbook.createSheet("sentenceTab");
				
				Row bRow = aSentence.createRow(0);
				bRow.createCell(0).setCellValue("sentenceId");
				bRow.createCell(1).setCellValue("paperId");
				bRow.createCell(2).setCellValue("portion");
				bRow.createCell(3).setCellValue("startId");
				bRow.createCell(4).setCellValue("endId");
				bRow.createCell(5).setCellValue("tagName");
				bRow.createCell(6).setCellValue("sentence");

			}else if(i==2){
				//tab for phrase
				Sheet aPhrase = workbook.createSheet("phraseTab");
				
				Row cRow = aPhrase.createRow(0);
				cRow.createCell(0).setCellValue("PhraseId");
				cRow.createCell(1).setCellValue("SentenceId");
				cRow.createCell(2).setCellValue("startId");
				cRow.createCell(3).setCellValue("endId");
				cRow.createCell(4).setCellValue("predict");
				cRow.createCell(5).setCellValue("POS");
				cRow.createCell(6).setCellValue("component");
				cRow.createCell(7).setCellValue("core");
				cRow.createCell(8).setCellValue("args");
				cRow.createCell(9).setCellValue("phrase");
				cRow.createCell(10).setCellValue("phraseId");
				cRow.createCell(11).setCellValue("parentPhraseId");
				cRow.createCell(12).setCellValue("level");
			}else if(i==3){
				//tab for phrase and sentence
				Sheet aPhrase = workbook.createSheet("phraseSentenceCombiTab");
				
				Row cRow = aPhrase.createRow(0);
				cRow.createCell(0).setCellValue("PhraseId");
				cRow.createCell(1).setCellValue("SentenceId");
				cRow.createCell(2).setCellValue("startId");
				cRow.createCell(3).setCellValue("endId");
				cRow.createCell(4).setCellValue("predict");
				cRow.createCell(5).setCellValue("POS");
				cRow.createCell(6).setCellValue("component");
				cRow.createCell(7).setCellValue("core");
				cRow.createCell(8).setCellValue("args");
				cRow.createCell(9).setCellValue("phrase");
				cRow.createCell(10).setCellValue("parentPhraseId");
				cRow.createCell(11).setCellValue("level");
			}else if(i==4){
				//tab for words and sentence
				Sheet aWord = workbook.createSheet("wordSentenceCombiTab");
				
				Row cRow = aWord.createRow(0);
				cRow.createCell(0).setCellValue("SentenceId");
				cRow.createCell(1).setCellValue("WordId");
				cRow.createCell(2).setCellValue("Word");
				cRow.createCell(3).setCellValue("WordLemma");
				cRow.createCell(4).setCellValue("ToId");
				cRow.createCell(5).setCellValue("ToWord");
				
				cRow.createCell(6).setCellValue("ToLemma");
				cRow.createCell(7).setCellValue("Relation");
			}
			 

			// Only a workbook read from an existing file has an open stream to close.
			if(fileFlag){
				//close the input before overwriting the file
				fileIs.close();
			}
			
			 //write the workbook back to the file
			 FileOutputStream out =  new FileOutputStream(new File(outputExcel));
			 workbook.write(out);
			 out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
}
