package gate;

import static org.junit.Assert.*;

import clearnlp.SentenceRelationAnalysis;
import gate.corpora.RepositioningInfo;
import gate.creole.ResourceInstantiationException;
import gate.creole.Transducer;
import gate.util.CommonMethod;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GateExtractorTest {
	@Test
	public void main6WritesResultPageWithSpansLegendAndKnowledge() throws Exception {
		File result = new File(CommonMethod.getResultFilePath() + "abstract.html");
		result.delete();
		GateExtractor.main6(new String[0]);
		String page = new String(Files.readAllBytes(result.toPath()), "UTF-8");
		assertTrue(page, page.contains("<span GateID="));
		assertTrue(page, page.contains("<p><b>carreTags</b></p>"));
		assertTrue(page, page.contains("<caption>knowledges extracted</caption>"));
		assertTrue(page, page.contains("<li class='sentence'>"));
	}

	@Test
	public void knowledgeTableEscapesTheSentenceText() {
		String text = "Hypertension increases heart failure in patients <65 years.";
		SentenceRelationAnalysis analysis = new SentenceRelationAnalysis(GateExtractor.EnumProject.Carre);
		analysis.collectTags("Risk", 0, 12, "Hypertension");
		analysis.collectTags("Result", 23, 36, "heart failure");
		analysis.collectTags("CA_PositiveStrongLinkTag", 0, text.length(), text);
		String table = analysis.patternAnalysis().toString();
		assertTrue(table, table.contains("<span class='result'>Result:heart failure"));
		assertTrue(table, table.contains("&lt;") && !table.contains("<65") && !table.contains("< 65"));
	}

	@Test
	public void assembledPipelineTakesAbsolutePathsAndFailsWhole() throws Exception {
		GateInstance.getInstance();
		GateExtractor.EnumMode standalong = GateExtractor.EnumMode.standalong;
		PipelineFactory factory = new PipelineFactory(standalong);
		String grammar = new File(CommonMethod.getJapePathWrite() + "Numbermatch.jape").getAbsolutePath();
		List<ProcessingResource> prs = new ArrayList<ProcessingResource>(factory.AssembleProcessingResource("", grammar, standalong).getPRs());
		assertEquals(6, prs.size());
		assertTrue(prs.get(5) instanceof Transducer);
		assertFalse(factory.AssembleProcessingResource("", "", standalong).getPRs().contains(null));
		assertThrows(ResourceInstantiationException.class,
				() -> factory.AssembleProcessingResource("", "Numbermatch.jape", GateExtractor.EnumMode.web));
	}

	@Test
	public void sortedListDropsCrossingMergesSameSpanKeepsNested() throws Exception {
		GateInstance.getInstance();
		Document doc = Factory.newDocument("Heart failure and renal dysfunction");
		AnnotationSet as = doc.getAnnotations();
		RepositioningInfo info = new RepositioningInfo();
		info.addPositionInfo(0, 35, 0, 35);
		GateExtractor.SortedAnnotationList list = new GateExtractor.SortedAnnotationList(info);
		assertTrue(list.addSortedExclusive(as.get(as.add(0L, 13L, "Result", Factory.newFeatureMap()))));
		assertFalse(list.addSortedExclusive(as.get(as.add(6L, 17L, "Risk", Factory.newFeatureMap()))));
		assertFalse(list.addSortedExclusive(as.get(as.add(0L, 13L, "Sentence", Factory.newFeatureMap()))));
		assertTrue(list.addSortedExclusive(as.get(as.add(6L, 13L, "Tumor", Factory.newFeatureMap()))));
		assertEquals(2, list.size());
		assertEquals("Sentence", ((Annotation) list.get(0)).getFeatures().get("type"));
		assertEquals("Tumor", ((Annotation) list.get(1)).getType());

		// a document without repositioning info is sorted on its own offsets
		GateExtractor.SortedAnnotationList plain = new GateExtractor.SortedAnnotationList(null);
		assertTrue(plain.addSortedExclusive(as.get(as.add(6L, 13L, "Tumor", Factory.newFeatureMap()))));
		assertTrue(plain.addSortedExclusive(as.get(as.add(0L, 13L, "Result", Factory.newFeatureMap()))));
		assertFalse(plain.addSortedExclusive(as.get(as.add(10L, 17L, "Risk", Factory.newFeatureMap()))));
		assertEquals("Result", ((Annotation) plain.get(0)).getType());
	}

	static HtmlModel tag(long index, long refIndex, String html) {
		HtmlModel m = new HtmlModel();
		m.setIndex(index);
		m.setRefIndex(refIndex);
		m.setHtmlTag(html);
		m.setStartEndFlagEnum(html.equals("]") ? HtmlModel.startEndFlagEnum.END : HtmlModel.startEndFlagEnum.START);
		return m;
	}

	@Test
	public void htmlTagsGoInFromTheBackInnerSpansInside() {
		List<HtmlModel> tags = new ArrayList<HtmlModel>(List.of(tag(4, 0, "]"), tag(2, 4, "[n"), tag(2, 0, "]"),
				tag(0, 2, "[i"), tag(4, 0, "]"), tag(0, 4, "[o")));
		Collections.sort(tags, new ComparatorHtmlTag());
		StringBuffer text = new StringBuffer("abcd");
		for (HtmlModel t : tags)
			text.insert((int) t.getIndex(), t.getHtmlTag());
		assertEquals("[o[iab][ncd]]", text.toString());
	}
}
