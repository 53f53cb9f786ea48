package gate.pattern;

import static org.junit.Assert.*;

import alrelio.SentenceRelationModel;
import alrelio.SentenceWordModel;
import alrelio.TagModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RuleBaseWhTest {
	/** Words as "raw/lemma/pos/type", type R (risk), E (result) or -. */
	static SentenceRelationModel sentence(String... words) {
		SentenceRelationModel s = new SentenceRelationModel();
		for (String w : words) {
			String[] f = w.split("/");
			SentenceWordModel m = new SentenceWordModel();
			m.setRaw(f[0]);
			m.setLemma(f[1]);
			m.setPos(f[2]);
			m.setType(f[3].equals("R") ? TagModel.typeEnum.RISK : f[3].equals("E") ? TagModel.typeEnum.RESULT : null);
			s.getTheSentence().add(m);
		}
		return s;
	}

	@Test
	public void carreAndHotmapLoadTheirPatternFiles() {
		RuleModel carre = CarreRule.getInstance_2().getRules().get(0);
		assertEquals("risk acts on result", carre.getBelongClass());
		assertEquals(3, carre.getPatternRules().get(0).getWords().size());
		assertEquals("gene acts on tumor", HotmapRule.getInstance_2().getRules().get(0).getBelongClass());
	}

	@Test
	public void checklevelReadsTheLevelOfTheListEntryEndingTheWords() {
		RuleBaseWh rules = new RuleBaseWh();
		rules.patlist = Map.of("L", List.of("rise(1)", "fall"));
		assertEquals(1, rules.checklevel("L", " price rise"));
		assertEquals(-1, rules.checklevel("L", " price fall"));
		assertEquals(-2, rules.checklevel("L", " price stay"));
		assertEquals(-2, rules.checklevel("X", " price rise"));
	}

	@Test
	public void matchPatternPairsRiskWithResultAndVerbLevel() {
		PatternRuleModel pattern = CarreRule.getInstance_2().getRules().get(0).getPatternRules().get(0);
		SentenceRelationModel s = sentence("Hypertension/hypertension/NN/R", "increases/increase/VBZ/-",
				"heart/heart/NN/E", "failure/failure/NN/E", "./././-");
		assertTrue(CarreRule.getInstance_2().MatchPattern(s, pattern));
		FactorPairModel[] pair = s.getFactorPairs().get(0);
		FactorModel risk = pair[0].getFactorModels().get(0), result = pair[1].getFactorModels().get(0);
		assertEquals("Hypertension", risk.getLabelName());
		assertEquals(FactorModel.activeEnum.NULL, risk.getActive());
		assertEquals("heart failure", result.getLabelName());
		assertEquals(FactorModel.activeEnum.INCREASE, result.getActive());
		assertFalse(CarreRule.getInstance_2().MatchPattern(sentence("Hypertension/hypertension/NN/R",
				"increases/increase/VBZ/-", "risk/risk/NN/-"), pattern));
	}

	@Test
	public void extraxtinfSpansEachArgumentOverItsSubtree() {
		SentenceRelationModel s = sentence("Heavy/heavy/JJ/-", "smoking/smoking/NN/-", "causes/cause/VBZ/-", "stroke/stroke/NN/-");
		String[][] dep = { { "2", "_", "" }, { "3", "_", "3:A0" }, { "0", "pb=cause.01", "" }, { "3", "_", "3:A1" } };
		for (int i = 0; i < 4; i++) {
			SentenceWordModel w = s.getTheSentence().get(i);
			w.setId("" + (i + 1));
			w.setPhead(dep[i][0]);
			w.setFeat(dep[i][1]);
			w.setSheads(dep[i][2]);
		}
		RuleBaseWh.Extraxtinf(s);
		ArgslistModel cause = s.getArgslist().get(0);
		assertEquals("cause", cause.getpredict());
		assertEquals("VB", cause.getpos());
		ArgsModel sbj = cause.getArgsModels().get(0), obj = cause.getArgsModels().get(1);
		assertEquals("SBJ smoking 1-2  heavy smoking", sbj.getCom() + " " + sbj.getCore() + " " + sbj.getStartID() + "-" + sbj.getEndID() + " " + sbj.getPhr());
		assertEquals("OBJ stroke 4-4  stroke", obj.getCom() + " " + obj.getCore() + " " + obj.getStartID() + "-" + obj.getEndID() + " " + obj.getPhr());
	}
}
