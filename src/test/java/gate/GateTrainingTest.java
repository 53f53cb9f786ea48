package gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import clearnlp.SentenceRelationModel;
import gate.pattern.ArgsModel;
import gate.pattern.ArgslistModel;
import gate.util.CommonMethod;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.db.TrainingPhraseModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import util.DBAccess;

public class GateTrainingTest {
	@Test
	public void mainCarreStoresTrainingSentencesAndMainWritesTheirWords() throws Exception {
		Path xls = Paths.get("D:\\work\\Gate\\test\\TrainingOutput3.xls");
		byte[] blank = Files.readAllBytes(xls);
		try {
			GateTraining.mainCarre();
			assertEquals(2, new DBAccess().readSentenceDoc().size());
			GateTraining.main(new String[0]);
			try (HSSFWorkbook book = new HSSFWorkbook(Files.newInputStream(xls))) {
				Sheet words = book.getSheet("wordSentenceCombiTab");
				StringBuilder raw = new StringBuilder();
				for (Row row : words)
					if (row.getCell(2) != null)
						raw.append(row.getCell(2).getStringCellValue()).append(' ');
				assertTrue(raw.toString(), raw.indexOf("Renal dysfunction predicts heart failure") > 0
						&& raw.indexOf("hypertension may reduce") > 0);
			}
		} finally {
			Files.write(xls, blank);
		}
	}

	static ArgslistModel predicate(int level, ArgsModel... args) {
		ArgslistModel p = new ArgslistModel();
		p.setlevel(level);
		p.getArgsModels().addAll(List.of(args));
		return p;
	}

	@Test
	public void savePhraseDoc2GivesEachPhraseTheUpperLevelPhraseHoldingIt() throws Exception {
		SentenceRelationModel s = new SentenceRelationModel();
		s.getArgslist().add(predicate(2, new ArgsModel(2, 2, 3, "SBJ", "a", "A0", " a", 9), new ArgsModel(3, 5, 6, "OBJ", "b", "A1", " b", 9)));
		s.getArgslist().add(predicate(1, new ArgsModel(1, 1, 4, "OBJ", "c", "A1", " c", 0)));
		String sentenceId = CommonMethod.UuidGenerator();
		Method save = GateTraining.class.getDeclaredMethod("savePhraseDoc2", SentenceRelationModel.class, String.class);
		save.setAccessible(true);
		save.invoke(new GateTraining(), s, sentenceId);
		Map<String, String> parents = new HashMap<String, String>();
		for (TrainingPhraseModel p : new DBAccess().readPhraseDoc())
			if (sentenceId.equals(p.getSentenceId()))
				parents.put(p.getPhraseID(), p.getParentPhraseId());
		assertEquals(Map.of("1", "0", "2", "1", "3", "9"), parents);

		// phrases of level 0 coming first
		SentenceRelationModel top = new SentenceRelationModel();
		top.getArgslist().add(predicate(0, new ArgsModel(1, 1, 2, "SBJ", "d", "A0", " d", 7)));
		String topId = CommonMethod.UuidGenerator();
		save.invoke(new GateTraining(), top, topId);
		List<String> topParents = new ArrayList<String>();
		for (TrainingPhraseModel p : new DBAccess().readPhraseDoc())
			if (topId.equals(p.getSentenceId()))
				topParents.add(p.getParentPhraseId());
		assertEquals(List.of("7"), topParents);
	}
}
