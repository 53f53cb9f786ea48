/*
 * Tests the pattern-rule code: the CarreRule and HotmapRule singletons read from their pattern
 * files, the level lookup in RuleBaseWh.checklevel, MatchPattern pairing a risk span with a result
 * span through a verb, initial1 reading a pattern file for both RuleBaseWh and RuleBaseEric, and
 * Extraxtinf building predicate-argument lists from dependency and role fields. Two builders turn
 * compact slash-separated word strings into SentenceRelationModel objects. sentence sets only the
 * text and the risk or result type used for matching, while tree also sets ids, heads, senses and
 * roles for extraction. predicate then finds an extracted predicate by its lemma.
 */
package gate.pattern;

import static org.junit.Assert.*;

import clearnlp.SentenceRelationModel;
import clearnlp.SentenceWordModel;
import clearnlp.TagModel;
import gate.GateExtractor;
import gate.util.CommonMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;

public class RuleBaseWhTest {
	/** Words as "raw/lemma/pos/type", type R (risk), E (result) or -. */
	static SentenceRelationModel sentence(String... words) {
		SentenceRelationModel s = new SentenceRelationModel();
		for (String w : words) {
			// Each word needs all four slash-separated parts, since a missing type field would
			// make f[3] fail; "./././-" gives raw, lemma and pos all ".".
			String[] f = w.split("/");
			SentenceWordModel m = new SentenceWordModel();
			m.setRaw(f[0]);
			m.setLemma(f[1]);
			m.setPos(f[2]);
			// Any letter other than R or E, such as -, leaves the type null.
			m.setType(f[3].equals("R") ? TagModel.typeEnum.RISK : f[3].equals("E") ? TagModel.typeEnum.RESULT : null);
			s.getTheSentence().add(m);
		}
		return s;
	}

	@Test
	public void carreAndHotmapLoadTheirPatternFiles() {
		// getInstance_2 gives the rule set read from the Carre pattern file; the assertions fix
		// its first rule's class and the word count of that rule's first pattern.
		RuleModel carre = CarreRule.getInstance_2().getRules().get(0);
		assertEquals("risk acts on result", carre.getBelongClass());
		assertEquals(3, carre.getPatternRules().get(0).getWords().size());
		assertEquals("gene acts on tumor", HotmapRule.getInstance_2().getRules().get(0).getBelongClass());
	}

	@Test
	public void checklevelReadsTheLevelOfTheListEntryEndingTheWords() {
		RuleBaseWh rules = new RuleBaseWh();
		// patlist is set directly, so no file is read; an entry may carry a level in parentheses,
		// as in rise(1), or none, as in fall.
		rules.patlist = Map.of("L", List.of("rise(1)", "fall"));
		// Worked cases: " price rise" ends with rise and gives its level 1, " price fall" ends
		// with an entry without a level and gives -1, and no matching entry or an unknown list
		// name X gives -2.
		assertEquals(1, rules.checklevel("L", " price rise"));
		assertEquals(-1, rules.checklevel("L", " price fall"));
		assertEquals(-2, rules.checklevel("L", " price stay"));
		assertEquals(-2, rules.checklevel("X", " price rise"));
	}

	@Test
	public void matchPatternPairsRiskWithResultAndVerbLevel() {
		PatternRuleModel pattern = CarreRule.getInstance_2().getRules().get(0).getPatternRules().get(0);
		// Hypertension is tagged risk, increases is the verb, heart and failure are both tagged
		// result, and the untagged period ends the result span.
		SentenceRelationModel s = sentence("Hypertension/hypertension/NN/R", "increases/increase/VBZ/-",
				"heart/heart/NN/E", "failure/failure/NN/E", "./././-");
		assertTrue(CarreRule.getInstance_2().MatchPattern(s, pattern));
		// Each factor pair is an array whose element 0 holds the risk side and element 1 the
		// result side.
		FactorPairModel[] pair = s.getFactorPairs().get(0);
		FactorModel risk = pair[0].getFactorModels().get(0), result = pair[1].getFactorModels().get(0);
		assertEquals("Hypertension", risk.getLabelName());
		// The verb's effect is stored on the result, INCREASE here, while the risk keeps NULL.
		assertEquals(FactorModel.activeEnum.NULL, risk.getActive());
		assertEquals("heart failure", result.getLabelName());
		assertEquals(FactorModel.activeEnum.INCREASE, result.getActive());
		// With no result-tagged word after the verb the pattern does not match.
		assertFalse(CarreRule.getInstance_2().MatchPattern(sentence("Hypertension/hypertension/NN/R",
				"increases/increase/VBZ/-", "risk/risk/NN/-"), pattern));

		// a result running to the sentence end
		SentenceRelationModel toEnd = sentence("Hypertension/hypertension/NN/R", "increases/increase/VBZ/-",
				"heart/heart/NN/E", "failure/failure/NN/E");
		assertTrue(CarreRule.getInstance_2().MatchPattern(toEnd, pattern));
		assertEquals("heart failure", toEnd.getFactorPairs().get(0)[1].getFactorModels().get(0).getLabelName());
	}

	@Test
	public void initial1SkipsListLinesWithoutColonAndKeepsRulesNullWithoutAFile() throws Exception {
		// The blankline dictionary folder for standalong mode is created here and removed in the
		// finally block.
		File dir = new File(CommonMethod.getDictionaryPath("blankline", GateExtractor.EnumMode.standalong));
		File file = new File(dir, "pattern.txt");
		dir.mkdirs();
		// The empty line between the List and Pattern sections is the line without a colon that
		// initial1 must skip; L then holds increase(1) and reduce(2), and the single pattern has
		// the three slots Ri, L and Re.
		Files.write(file.toPath(), "List:\nL:increase(1),reduce(2)\n\nPattern:\nClass:c\nPatternname:p\nWords:Ri,L,Re\n".getBytes());
		try {
			RuleBaseWh wh = new RuleBaseWh();
			wh.initial1("blankline");
			RuleBaseEric eric = new RuleBaseEric();
			eric.initial1("blankline");
			assertEquals(List.of("increase(1)", "reduce(2)"), wh.getPatlist().get("L"));
			assertEquals(3, wh.getRules().get(0).getPatternRules().get(0).getWords().size());
			assertEquals(List.of("increase(1)", "reduce(2)"), eric.getPatlist().get("L"));
			assertEquals(3, eric.getRules().get(0).getPatternRules().get(0).getWords().size());
		} finally {
			file.delete();
			dir.delete();
		}
		// Once the file is gone, initial1 leaves getRules null instead of throwing.
		RuleBaseEric missing = new RuleBaseEric();
		missing.initial1("blankline");
		assertNull(missing.getRules());
	}

	@Test
	public void extraxtinfSpansEachArgumentOverItsSubtree() {
		SentenceRelationModel s = sentence("Heavy/heavy/JJ/-", "smoking/smoking/NN/-", "causes/cause/VBZ/-", "stroke/stroke/NN/-");
		// Rows give phead, feat and sheads for words 1 to 4: causes is the root with sense
		// cause.01, smoking is its A0, stroke its A1, and Heavy hangs under smoking.
		String[][] dep = { { "2", "_", "" }, { "3", "_", "3:A0" }, { "0", "pb=cause.01", "" }, { "3", "_", "3:A1" } };
		for (int i = 0; i < 4; i++) {
			SentenceWordModel w = s.getTheSentence().get(i);
			w.setId("" + (i + 1));
			w.setPhead(dep[i][0]);
			w.setFeat(dep[i][1]);
			w.setSheads(dep[i][2]);
		}
		// Extraxtinf is static and fills getArgslist on the sentence it is given.
		RuleBaseWh.Extraxtinf(s);
		ArgslistModel cause = s.getArgslist().get(0);
		assertEquals("cause", cause.getpredict());
		assertEquals("VB", cause.getpos());
		ArgsModel sbj = cause.getArgsModels().get(0), obj = cause.getArgsModels().get(1);
		// A0 becomes an SBJ argument covering ids 1 to 2, so its phrase takes in the dependent
		// Heavy while the core stays the head smoking; the double space shows that getPhr begins
		// with a space.
		assertEquals("SBJ smoking 1-2  heavy smoking", sbj.getCom() + " " + sbj.getCore() + " " + sbj.getStartID() + "-" + sbj.getEndID() + " " + sbj.getPhr());
		// A1 becomes OBJ, and since stroke has no dependents its span is just id 4.
		assertEquals("OBJ stroke 4-4  stroke", obj.getCom() + " " + obj.getCore() + " " + obj.getStartID() + "-" + obj.getEndID() + " " + obj.getPhr());
	}

	/** Words as "raw/lemma/pos/phead/feat/sheads", ids from 1. */
	static SentenceRelationModel tree(String... words) {
		SentenceRelationModel s = new SentenceRelationModel();
		for (String w : words) {
			// The -1 limit keeps trailing empty fields, so a word ending in "/" with no sheads
			// still gives six fields.
			String[] f = w.split("/", -1);
			SentenceWordModel m = new SentenceWordModel();
			// Ids count from 1 in the order words are added, matching the 1-based heads in phead,
			// where 0 marks the root.
			m.setId("" + (s.getTheSentence().size() + 1));
			m.setRaw(f[0]);
			m.setLemma(f[1]);
			m.setPos(f[2]);
			m.setPhead(f[3]);
			m.setFeat(f[4]);
			m.setSheads(f[5]);
			s.getTheSentence().add(m);
		}
		return s;
	}

	static ArgslistModel predicate(SentenceRelationModel s, String lemma) {
		for (ArgslistModel p : s.getArgslist())
			if (p.getpredict().equals(lemma))
				return p;
		// Failing with the lemma as the message shows which predicate Extraxtinf did not produce.
		throw new AssertionError(lemma);
	}

	@Test
	public void extraxtinfStartsEveryArgumentFromItsOwnWord() {
		// The RuleBaseWh and RuleBaseEric versions of Extraxtinf must both pass the same three
		// cases.
		for (Consumer<SentenceRelationModel> extract : List.<Consumer<SentenceRelationModel>>of(RuleBaseWh::Extraxtinf, RuleBaseEric::Extraxtinf)) {
			// "pressure" is subject of both "causes" and "worsens"; its subtree holds two predicates
			SentenceRelationModel two = tree("rising/rise/VBG/2/pb=rise.01/", "pressure/pressure/NN/4/_/4:A0;6:A0",
					"reported/report/VBN/2/pb=report.01/", "causes/cause/VBZ/0/pb=cause.01/", "and/and/CC/4/_/",
					"worsens/worsen/VBZ/4/pb=worsen.01/", "stroke/stroke/NN/4/_/4:A1;6:A1");
			extract.accept(two);
			// rise and report both lie inside the subtree that the two A0 arguments share, and
			// each must come out with level 3.
			assertEquals(3, predicate(two, "rise").getlevel());
			assertEquals(3, predicate(two, "report").getlevel());

			// the first noun found under "in" stays its core
			SentenceRelationModel att = tree("rises/rise/VBZ/0/pb=rise.01/", "in/in/IN/1/_/1:A2", "with/with/IN/2/_/",
					"diabetes/diabetes/NN/3/_/", "patients/patient/NNS/2/_/");
			// rises is the root, in (id 2) is its A2, with hangs under in, diabetes under with,
			// and patients directly under in, after diabetes in word order.
			extract.accept(att);
			assertEquals("diabetes", predicate(att, "rise").getArgsModels().get(0).getCore());

			// a manner argument headed by "by" does not carry over to the object
			SentenceRelationModel by = tree("Smoking/smoking/NN/2/_/2:A0", "causes/cause/VBZ/0/pb=cause.01/",
					"by/by/IN/2/_/2:AM-MNR", "habit/habit/NN/3/_/", "heart/heart/NN/6/_/", "failure/failure/NN/2/_/2:A1");
			// Arguments follow word order: index 0 is Smoking, 1 the AM-MNR argument headed by by,
			// and 2 failure, whose dependent heart comes before it.
			extract.accept(by);
			List<ArgsModel> args = predicate(by, "cause").getArgsModels();
			assertEquals("BY habit", args.get(1).getCom() + " " + args.get(1).getCore());
			// failure's com must come from its own A1 role, not from the BY of the argument before
			// it.
			assertEquals("OBJ failure", args.get(2).getCom() + " " + args.get(2).getCore());
		}
	}
}
