package util;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import gate.util.CommonMethod;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import model.TrainingExcelModel;
import model.TrainingModel;
import model.db.TrainingPhraseModel;
import model.db.TrainingSentenceModel;
import org.junit.After;
import org.junit.Test;
import org.lightcouch.CouchDbClient;

/** Needs the store of stubs/couchdb/start.sh. Every document a test adds is removed again. */
public class DBAccessTest {
	private final CouchDbClient db = new CouchDbClient(DBAccess.dbCfgStr);
	private final List<String> added = new ArrayList<>();

	@After
	public void removeAdded() {
		for (String id : added)
			if (db.contains(id))
				db.remove(db.find(JsonObject.class, id));
	}

	private String sentence(String pid) {
		TrainingSentenceModel s = new TrainingSentenceModel(CommonMethod.UuidGenerator());
		s.setPid(pid);
		s.setSenContent("sentence of " + pid);
		added.add(db.save(s).getId());
		return s.getId();
	}

	private void phrase(String sentenceId, String predict, String core, String component) {
		TrainingPhraseModel p = new TrainingPhraseModel(CommonMethod.UuidGenerator(), "TrainingPhraseModel");
		p.setSentenceId(sentenceId);
		p.setPredict(predict);
		p.setCore(core);
		p.setComponent(component);
		added.add(db.save(p).getId());
	}

	@Test
	public void main3AggregateKeepsTriplesSeenTwiceWithThreeParts() throws Exception {
		String pred = "p" + CommonMethod.UuidGenerator();
		String s1 = sentence("paperA"), s2 = sentence("paperB");
		phrase(s1, pred, "risk", "anaemia");
		phrase(s2, pred, "risk", "anaemia");
		phrase(s1, pred, "risk", "");
		phrase(s2, pred, "risk", "");
		phrase(s1, pred, "once", "x");

		Map<String, ArrayList> map = new DBAccess().readPredictCoreComponentAggregate();
		List<String> ids = new ArrayList<String>(map.get(pred + "_risk_anaemia"));
		Collections.sort(ids);
		assertEquals(Arrays.asList("paperA@" + s1, "paperB@" + s2), ids);
		assertFalse(map.containsKey(pred + "_risk_"));
		assertFalse(map.containsKey(pred + "_once_x"));

		Path out = Paths.get("D:\\work\\Gate\\test\\view_predictcorecomponent.txt");
		String text = new String(Files.readAllBytes(out));
		assertTrue(text.contains("predict:\"" + pred + "\",core:\"risk\",component:\"anaemia\",value:2"));
		assertTrue(text.contains("{pId:paperA,sentenceId:" + s1 + ",sentContent:sentence of paperA,"));
		Files.delete(out);
	}

	@Test
	public void main0AttachmentRoundTrip() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DBAccess.main0();
		} finally {
			System.setOut(stdout);
		}
		Matcher id = Pattern.compile("from CM:id:(\\S+)").matcher(buf.toString());
		assertTrue(id.find());
		added.add(id.group(1));
		assertTrue(buf.toString().contains("output from base64data:binary string"));
	}

	@Test
	public void main1ReadsPaperAttachments() throws Exception {
		String pid = CommonMethod.UuidGenerator();
		TrainingModel paper = new TrainingModel(pid);
		paper.setPid(pid);
		paper.setTypeName("testFolder");
		paper.setTitle("Title " + pid);
		Hashtable<String, String> parts = new Hashtable<>();
		parts.put("Abstract", "Renal dysfunction worsens heart failure.");
		parts.put("Conclusion", "Treat both.");
		added.add(pid);
		assertTrue(new DBAccess().saveTrainingModel(paper, parts));

		Hashtable<String, TrainingExcelModel> table = new DBAccess().readPaperAttachment("paper/paperAttachmentWithTitle");
		TrainingExcelModel abs = table.get(pid + "-Abstract");
		assertEquals("testFolder", abs.getFolderName());
		assertEquals("Title " + pid, abs.getTitle());
		assertEquals(db.getDBUri() + pid + "/Abstract.html", abs.getUrl());
		assertTrue(table.containsKey(pid + "-Conclusion"));
		try (InputStream in = new URL(abs.getUrl()).openStream()) {
			assertEquals("<Abstract>Renal dysfunction worsens heart failure.</Abstract>", new String(in.readAllBytes()));
		}
	}

	@Test
	public void readersGiveEmptyListsForEmptyViews() {
		// Keep the phrases and sentences already stored and put them back afterwards.
		List<JsonObject> kept = new ArrayList<>();
		for (String view : new String[] { "paper/phraseModelView", "paper/sentenceModelView" })
			for (JsonObject doc : db.view(view).includeDocs(true).query(JsonObject.class)) {
				kept.add(doc);
				db.remove(doc);
			}
		try {
			assertTrue(new DBAccess().readPhraseDoc().isEmpty());
			assertTrue(new DBAccess().readPhraseSentenceCombiDoc().isEmpty());
		} finally {
			for (JsonObject doc : kept) {
				doc.remove("_rev");
				db.save(doc);
			}
		}
	}

	@Test
	public void main2RemovesEveryPhraseModel() {
		// Keep the phrases already stored (e.g. the sample data) and put them back afterwards.
		List<JsonObject> kept = db.view("paper/phraseModelView").includeDocs(true).query(JsonObject.class);
		phrase(sentence("paperC"), "p" + CommonMethod.UuidGenerator(), "core", "component");
		try {
			DBAccess.main2();
			assertEquals(0, db.view("paper/trainingPhrase").query(JsonObject.class).size());
		} finally {
			for (JsonObject doc : kept) {
				doc.remove("_rev");
				db.save(doc);
			}
		}
		assertEquals(kept.size(), db.view("paper/trainingPhrase").query(JsonObject.class).size());
	}
}
