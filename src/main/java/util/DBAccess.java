/*
 * Reads, writes and deletes CouchDB documents through views of the "paper" design document,
 * mapping view rows to the training model classes. One client is built from dbCfgStr in the
 * constructor and shared by the instance methods. readPredictCoreComponentAggregate calls
 * readRelatedDocFromPhrase once per aggregated key and collects the text report.
 * readPhraseSentenceCombiDoc builds on readSentenceDoc. The save methods store paper documents
 * with one HTML attachment per portion, and sentence documents with UUID ids. The remove methods
 * first list ids through a view and then delete each document by id.
 */
package util;

import clearnlp.TagModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gate.ComparatorInt;
import gate.ComparatorPhrase;
import gate.util.CommonMethod;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import model.TrainingExcelModel;
import model.TrainingModel;
import model.db.TrainingPaperModel;
import model.db.TrainingPhraseModel;
import model.db.TrainingSentenceModel;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.lightcouch.Attachment;
import org.lightcouch.CouchDbClient;
import org.lightcouch.Params;
import org.lightcouch.Response;
import org.lightcouch.View;

public class DBAccess {
	/**
	 * Properties file name handed to every CouchDbClient built here, both by the constructor and
	 * by the static helpers; it must be set before construction to take effect.
	 */
	static public String dbCfgStr = "db.properties";

	/**
	 * Opened once in the constructor; every instance method uses it except saveTrainingPhrase,
	 * which saves through its own CouchDBClientImpl.
	 */
	private CouchDbClient dbClient;
	/**
	 * Target of the text report written by readPredictCoreComponentAggregate; each run overwrites
	 * the file.
	 */
	private String outFileName = "D:\\work\\Gate\\test\\view_predictcorecomponent.txt";

	public DBAccess() {
		dbClient = new CouchDbClient(dbCfgStr);
	}

	public String getDbCfgStr() {
		return dbCfgStr;
	}

	/**
	 * Runs main3 only, the predict/core/component report.
	 */
	public static void main(String[] args) {
		main3();
	}

	public CouchDbClient getDbClient() {
		return this.dbClient;
	}

	public static void main0() {
		testSaveAttachment();
	}

	public static void main1() {
		DBAccess aDB = new DBAccess();
		aDB.readPaperAttachment("paper/paperAttachmentWithTitle");

	}

	public static void main2() {
		DBAccess aDB = new DBAccess();
		aDB.removeAllPhraseModel();
	}

	public static void main3() {
		DBAccess aDB = new DBAccess();
		aDB.readPredictCoreComponentAggregate();

	}

	/**
	 * Strips the database URI prefix from the given URI.
	 * 
	 * @param uri
	 *            full URI starting with the database URI
	 * @return the part of the URI after the database URI
	 */
	public static String getSubStringFromDBURI(String uri) {
		// Opens a separate client only to learn the database URI, and shuts it down again. The uri
		// must start with that URI; a shorter one makes substring throw.
		CouchDbClient dbClient = new CouchDbClient(dbCfgStr);
		String dbUri = dbClient.getDBUri().toString();
		dbClient.shutdown();
		String rtn = uri.substring(dbUri.length());
		return rtn;
	}

	/**
	 * Returns "pid@id" strings for the sentence documents in the given key range, in view order,
	 * and appends each as "{...}" plus a newline to sb; the list is empty when the query yields
	 * null.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList<String> readRelatedDocFromPhrase(String startKey,
			String endKey, StringBuffer sb) {
		ArrayList<String> rtn = new ArrayList<String>();
		CouchDbClient dbClient = this.getDbClient();
		String viewName = "paper/trainingPhrase";

		// Keys are one-element arrays; with equal start and end, as
		// readPredictCoreComponentAggregate passes, only rows keyed exactly [key] match, and
		// includeDocs lets each full document decode as TrainingSentenceModel.
		View VACgrp = dbClient.view(viewName).startKey(new Object[] { startKey })
				.endKey(new Object[] { endKey }).includeDocs(true);

		@SuppressWarnings("unchecked")
		ArrayList<TrainingSentenceModel> attList = (ArrayList<TrainingSentenceModel>) VACgrp
				.query(TrainingSentenceModel.class);
		if (attList != null) {
			CommonMethod
					.screenPrint("------------------sentence start:" + startKey
							+ ",endkey:" + endKey
							+ "----------------------------");
			TrainingSentenceModel aSentence;
			for (int i = 0; i < attList.size(); i++) {
				aSentence = attList.get(i);
				sb.append("{" + aSentence.toString() + "}\n");
				rtn.add(aSentence.getPid() + "@" + aSentence.getId());
			}
			return rtn;
		} else {
			return rtn;
		}
	}

	/**
	 * Returns a map from each "predict_core_component" key to the "pid@id" list of its sentences,
	 * in the order the sorted phrases are visited.
	 */
	@SuppressWarnings("rawtypes")
	public LinkedHashMap<String, ArrayList> readPredictCoreComponentAggregate() {
		LinkedHashMap<String, ArrayList> lhm = new LinkedHashMap<String, ArrayList>();
		CouchDbClient dbClient = this.getDbClient();

		String viewName = "paper/view_predictcorecomponent";

		// group(true) collapses rows with equal keys, so each row holds a [predict, core,
		// component] key and one reduced integer value.
		View VACgrp = dbClient.view(viewName).group(true);

		@SuppressWarnings("unchecked")
		ArrayList<JsonObject> attList = (ArrayList<JsonObject>) VACgrp
				.query(JsonObject.class);
		String startKey; // predict+coreText+componentTxt
		String endKey; // predict+coreText+componentTxt
		ArrayList<String> psId = null;
		if (attList != null) {
			ArrayList<TrainingPhraseModel> phraseList = new ArrayList<TrainingPhraseModel>();
			for (int i = 0; i < attList.size(); i++) {
				JsonObject aVAC = attList.get(i);
				JsonArray keyArr = aVAC.get("key").getAsJsonArray();
				int value = aVAC.get("value").getAsInt();
				TrainingPhraseModel aModel = new TrainingPhraseModel("null");

				// JsonElement.toString keeps JSON quoting, so each part is stored with its quotes
				// and an empty part becomes the two-character text "\"\"", which the filter below
				// tests for.
				aModel.setPredict(keyArr.get(0).toString());
				aModel.setCore(keyArr.get(1).toString());
				aModel.setComponent(keyArr.get(2).toString());
				aModel.setValue(value);
				// For example, ["a","b","c"] with value 5 is kept, ["a","b",""] with value 5 is
				// dropped for its empty part, and ["a","b","c"] with value 1 is dropped for its
				// count.
				if (aModel.getValue() >= 2 && !aModel.getPredict().equals("\"\"")
						&& !aModel.getComponent().equals("\"\"")
						&& !aModel.getCore().equals("\"\"")) {
					phraseList.add(aModel);
				}
			}
			ComparatorInt comparator = new ComparatorInt();
			// This order sets both the report order and the insertion order of lhm.
			Collections.sort(phraseList, comparator);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < phraseList.size(); i++) {
				TrainingPhraseModel aPhrase = phraseList.get(i);
				sb.append("-----------" + aPhrase.toString()
						+ "-------------\n");
				// Joins the quoted parts with underscores, then strips every quote: "\"run\"",
				// "\"pump\"", "\"fast\"" gives run_pump_fast.
				startKey = aPhrase.getPredict() + "_" + aPhrase.getCore() + "_"
						+ aPhrase.getComponent();

				if (startKey.contains("\"")) {
					startKey = startKey.replace("\"", "");
				}
				endKey = startKey;
				// A later phrase whose stripped key equals an earlier one replaces that entry in
				// lhm.
				psId = this.readRelatedDocFromPhrase(startKey, endKey, sb);
				lhm.put(startKey, psId);
			}
			Writer writer = null;
			// The report is written only when the view returned rows; an IOException is printed
			// and the map is still returned.
			try {
				File file = new File(this.outFileName);
				BufferedWriter output = new BufferedWriter(new FileWriter(file));
				output.write(sb.toString());
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		CommonMethod.screenPrint("in DBAccess readPredictCoreComponentAggregate over");
		return lhm;
	}

	/**
	 * Builds one TrainingExcelModel per attachment name in each row's value array, taking the
	 * folder name and title from key[0] and key[1]; the result is null, not empty, when the query
	 * yields null.
	 */
	public Hashtable<String, TrainingExcelModel> readPaperAttachment(String designDocWithView) {
		Hashtable<String, TrainingExcelModel> rtn = null;
		CouchDbClient dbClient = this.getDbClient();

		String baseUri = dbClient.getBaseUri().toString();
		String dbUri = dbClient.getDBUri().toString();

		View paperAttachments = dbClient.view(designDocWithView);

		@SuppressWarnings("unchecked")
		ArrayList<JsonObject> attList = (ArrayList<JsonObject>) paperAttachments
				.query(JsonObject.class);
		if (attList != null) {
			rtn = new Hashtable<String, TrainingExcelModel>();
			for (int i = 0; i < attList.size(); i++) {
				JsonObject aPaperPartDoc = attList.get(i);

				String sId = aPaperPartDoc.get("id").getAsString();
				JsonArray valueArr = aPaperPartDoc.get("value").getAsJsonArray();
				JsonArray keyArr = aPaperPartDoc.get("key").getAsJsonArray();
				int modelSize = valueArr.size();
				for (int j = 0; j < modelSize; j++) {
					TrainingExcelModel teModel = new TrainingExcelModel();
					// Strips the quotes left by toString; the text before the first dot becomes
					// the portion, so "Abstract.html" gives "Abstract", and a name without a dot
					// makes substring throw.
					String sFileName = (valueArr.get(j).toString()).replace(
							"\"", "");
					String paperPortion = sFileName.substring(0,
							sFileName.indexOf("."));
					// Plain concatenation of database URI, document id, "/" and file name.
					String urlTmp = dbUri + sId + "/" + sFileName;

					teModel.setPid(sId);
					teModel.setUrl(urlTmp);
					teModel.setFolderName(keyArr.get(0).getAsString());
					teModel.setTitle(keyArr.get(1).getAsString());
					teModel.setPaperPortion(paperPortion);
					// Two attachments of one paper with the same portion, such as "Abstract.html"
					// and "Abstract.txt", share this key, and the later one replaces the earlier.
					String hashKey = sId + "-" + paperPortion;
					rtn.put(hashKey, teModel);
					CommonMethod.screenPrint(urlTmp);
				}
			}
			return rtn;
		} else {
			return rtn;
		}
	}

	/**
	 * Returns a flat list in which each sentence is followed by its phrases: first a marker entry,
	 * then that sentence's phrase documents sorted with ComparatorPhrase.
	 */
	public ArrayList<TrainingPhraseModel> readPhraseSentenceCombiDoc() {
		ArrayList<TrainingPhraseModel> rtn = new ArrayList<TrainingPhraseModel>();
		new CouchDBClientImpl();
		ArrayList<TrainingSentenceModel> sDocs = this.readSentenceDoc();
		String viewName = "paper/phraseModelOfSentenceView";
		if (sDocs != null) {
			for (int i = 0; i < sDocs.size(); i++) {
				TrainingSentenceModel asModel = sDocs.get(i);
				String sId = asModel.getId(); // used to link to phraseModel
				// Matches rows whose key is the one-element array holding this sentence id.
				View phraseOfSentenceView = dbClient.view(viewName)
						.includeDocs(true).key(new Object[] { sId });
				ArrayList<TrainingPhraseModel> tmpList = (ArrayList<TrainingPhraseModel>) phraseOfSentenceView
						.query(TrainingPhraseModel.class);
				ComparatorPhrase comparator = new ComparatorPhrase();
				Collections.sort(tmpList, comparator);
				// The marker carries the sentence text in its id field, and its position ahead of
				// the phrases ties them to it.
				TrainingPhraseModel sModel = new TrainingPhraseModel("");
				sModel.setId(asModel.getSentContent());
				rtn.add(sModel);
				rtn.addAll(tmpList);
			}

			return rtn;
		} else {
			return rtn;
		}
	}

	/**
	 * Decodes every document of the phrase view as TrainingPhraseModel through the shared client.
	 */
	public ArrayList<TrainingPhraseModel> readPhraseDoc() {
		new CouchDBClientImpl();
		String viewName = "paper/phraseModelView";
		View phraseView = dbClient.view(viewName).includeDocs(true);

		ArrayList<TrainingPhraseModel> rtn = (ArrayList<TrainingPhraseModel>) phraseView
				.query(TrainingPhraseModel.class);
		// The first row is printed when there is one.
		if (!rtn.isEmpty())
			CommonMethod.screenPrint(rtn.get(0).toString());
		return rtn;
	}

	/**
	 * Same pattern for sentence documents; readPhraseSentenceCombiDoc iterates over this list.
	 */
	public ArrayList<TrainingSentenceModel> readSentenceDoc() {
		new CouchDBClientImpl();
		String viewName = "paper/sentenceModelView";
		View sentenceView = dbClient.view(viewName).includeDocs(true);

		ArrayList<TrainingSentenceModel> rtn = (ArrayList<TrainingSentenceModel>) sentenceView
				.query(TrainingSentenceModel.class);
		// The first row is printed when there is one.
		if (!rtn.isEmpty())
			CommonMethod.screenPrint(rtn.get(0).toString());
		return rtn;
	}

	/**
	 * Same pattern for paper documents.
	 */
	public ArrayList<TrainingPaperModel> readPaperDoc() {
		new CouchDBClientImpl();
		String viewName = "paper/paperModelView";
		View paperView = dbClient.view(viewName).includeDocs(true);

		ArrayList<TrainingPaperModel> rtn = (ArrayList<TrainingPaperModel>) paperView
				.query(TrainingPaperModel.class);
		// The first row is printed when there is one.
		if (!rtn.isEmpty())
			CommonMethod.screenPrint(rtn.get(0).toString());
		return rtn;
	}

	/**
	 * Returns the id under which CouchDB stored the phrase.
	 */
	public String saveTrainingPhrase(TrainingPhraseModel tpModel) {
		CouchDBClientImpl impl = new CouchDBClientImpl();
		Response response = impl.save(tpModel);
		return response.getId();
	}

	/**
	 * Stores tModel, then adds one HTML attachment per entry of aPaperTable and updates the
	 * document; true is returned on both paths, so errors only surface as exceptions from the
	 * client.
	 */
	public boolean saveTrainingModel(TrainingModel tModel,
			Hashtable aPaperTable) {

		CouchDbClient dbClient = this.getDbClient();
		CommonMethod.screenPrint("pId0:" + tModel.getId());
		// The pid becomes the document id, so saving the same paper twice targets one existing id
		// in CouchDB instead of creating a second document.
		tModel.setId(tModel.getPid()); // use pid as document id

		Response response = dbClient.save(tModel);

		// Re-reading the saved document gives tModel the revision the update call below needs.
		tModel = dbClient.find(TrainingModel.class, response.getId());
		CommonMethod.screenPrint("response id1:" + response.getId());

		String portion;
		String content;
		if (aPaperTable != null) {
			Enumeration<String> enumKey = aPaperTable.keys();

			while (enumKey.hasMoreElements()) {
				portion = enumKey.nextElement();
				// Wraps each part in a tag named after its portion. For example, portion
				// "Abstract" with text "x" becomes "<Abstract>x</Abstract>", stored as
				// Abstract.html, encoded as UTF-8.
				content = "<" + portion + ">" + (String) aPaperTable.get(portion)
						+ "</" + portion + ">";
				byte[] bytes = StringUtils.getBytesUtf8(content);
				// Inline attachment data must be Base64 text, so the UTF-8 bytes are encoded
				// before the Attachment is built.
				String data = Base64.encodeBase64String(bytes);
				Attachment attachment = new Attachment(data, "text/html");
				tModel.addAttachment(portion + ".html", attachment);
				CommonMethod.screenPrint("pId2:" + response.getId());
			}
			// One update writes every attachment at once, using the revision fetched after the
			// save.
			response = dbClient.update(tModel);
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Saves a sentence document under a fresh UUID, filled from the paper's pid and portion and
	 * the tag's start, end, content and tag name, and returns that UUID.
	 */
	public String saveSentenceModel(TrainingExcelModel docModel,
			TagModel tagModel) {
		String rtn = "";
		CouchDbClient dbClient = this.getDbClient();

		String sentenceId = CommonMethod.UuidGenerator();
		TrainingSentenceModel tsModel = new TrainingSentenceModel(sentenceId);
		tsModel.setPid(docModel.getPid());
		tsModel.setPapPortion(docModel.getPaperPortion());
		tsModel.setStartId(tagModel.getStart());
		tsModel.setEndId(tagModel.getEnd());
		tsModel.setSenContent(tagModel.getContent());
		tsModel.setTagName(tagModel.getTagName());

		Response response = dbClient.save(tsModel);

		tsModel = dbClient.find(TrainingSentenceModel.class, response.getId());
		rtn = sentenceId;
		return rtn;
	}

	/**
	 * Deletes every document listed by the paper attachment view and returns true once the loop
	 * ends.
	 */
	public boolean removeAllDocModel() {
		String designView = "paper/paperAttachmentWithTitle";
		boolean rtn = false;
		String dbUri = dbClient.getDBUri().toString();
		View paperAttachments = dbClient.view(designView);

		@SuppressWarnings("unchecked")
		ArrayList<JsonObject> attList = (ArrayList<JsonObject>) paperAttachments
				.query(JsonObject.class);
		if (attList != null) {
			for (int i = 0; i < attList.size(); i++) {
				JsonObject aPaperPartDoc = attList.get(i);

				String sId = aPaperPartDoc.get("id").getAsString();
				// Loading the document supplies the current revision that remove needs.
				TrainingModel tModel = dbClient.find(TrainingModel.class, sId);
				dbClient.remove(tModel);
			}
		}
		rtn = true;
		return rtn;
	}

	/**
	 * Same deletion loop over the training phrase view; each row's document is loaded as
	 * TrainingModel and passed to remove.
	 */
	public boolean removeAllPhraseModel() {
		String designView = "paper/trainingPhrase";
		boolean rtn = false;

		String dbUri = dbClient.getDBUri().toString();
		View phraseView = dbClient.view(designView);

		@SuppressWarnings("unchecked")
		ArrayList<JsonObject> phraseRows = (ArrayList<JsonObject>) phraseView
				.query(JsonObject.class);
		if (phraseRows != null) {
			for (int i = 0; i < phraseRows.size(); i++) {
				JsonObject phraseRow = phraseRows.get(i);

				String sId = phraseRow.get("id").getAsString();
				TrainingModel tModel = dbClient.find(TrainingModel.class, sId);
				dbClient.remove(tModel);
			}
		}
		rtn = true;
		return rtn;
	}

	/**
	 * Same deletion loop over the sentence view, loading each document as TrainingSentenceModel
	 * before removal.
	 */
	public boolean removeAllSentenceModel() {
		String designView = "paper/sentenceModel";
		boolean rtn = false;

		String dbUri = dbClient.getDBUri().toString();
		View sentenceView = dbClient.view(designView);

		@SuppressWarnings("unchecked")
		ArrayList<JsonObject> sentenceRows = (ArrayList<JsonObject>) sentenceView
				.query(JsonObject.class);
		if (sentenceRows != null) {
			for (int i = 0; i < sentenceRows.size(); i++) {
				JsonObject jObj = sentenceRows.get(i);

				String sId = jObj.get("id").getAsString();
				TrainingSentenceModel tModel = dbClient.find(
						TrainingSentenceModel.class, sId);
				dbClient.remove(tModel);
			}
		}
		rtn = true;
		return rtn;
	}

	/**
	 * Round trip: saves a new TrainingModel, sets fields, adds a Base64 text attachment, updates,
	 * reads it back and prints the decoded text.
	 */
	private static void testSaveAttachment() {
		CouchDbClient dbClient = new CouchDbClient(dbCfgStr);

		String docId = CommonMethod.UuidGenerator();
		TrainingModel tModel = new TrainingModel(docId);
		String id = tModel.getId();
		CommonMethod.screenPrint("id:" + id);
		Response response = dbClient.save(tModel);

		tModel = dbClient.find(TrainingModel.class, response.getId());
		tModel.setPid("paperId");
		tModel.setTypeName("cloth");
		tModel.setSentenceId("sentenceid");
		tModel.setTitle("paper title");

		CommonMethod.screenPrint("response id:" + response.getId());

		byte[] bytes = "binary string".getBytes();
		String data = Base64.encodeBase64String(bytes);
		Attachment attachment = new Attachment(data, "text/plain");
		tModel.addAttachment("bar.txt", attachment);
		response = dbClient.update(tModel);
		CommonMethod.screenPrint("response id:" + response.getId());

		// read back with attachments
		tModel = dbClient.find(TrainingModel.class, response.getId(),
				new Params().attachments());
		String base64Data = tModel.getAttachments().get("bar.txt").getData();
		CommonMethod.screenPrint("output from base64data:"
				+ decode(base64Data));
	}

	/**
	 * Inverse of encode, reading the bytes as UTF-8; for example encode("hi") gives "aGk=" and
	 * decode("aGk=") gives "hi".
	 */
	public static String decode(String s) {
		return StringUtils.newStringUtf8(Base64.decodeBase64(s));
	}

	public static String encode(String s) {
		return Base64.encodeBase64String(StringUtils.getBytesUtf8(s));
	}
}
