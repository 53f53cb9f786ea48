/*
 * Collects tagged spans from a document, decodes the relevant sentences with ClearNLP, and renders
 * the rule matches found in them as an HTML report. collectTags is called first, once per
 * annotation, to sort spans into the risk/result list or the strong and weak sentence lists;
 * patternAnalysis then reads those lists. For each sentence list, fillinRelationWithRiskResult
 * decodes every sentence and marks the words of its risk and result phrases. doPatternAnalysis
 * then runs every rule of the project's rule base on copies of those sentences, and
 * getPatternAnalysisContent turns the grouped results into nested HTML lists. The project given at
 * construction picks both the tag names and the rule base.
 */
package clearnlp;

import gate.GateExtractor;
import gate.pattern.CarreRule;
import gate.pattern.FactorModel;
import gate.pattern.FactorPairModel;
import gate.pattern.HotmapRule;
import gate.pattern.PatternRuleModel;
import gate.pattern.RuleBaseWh;
import gate.pattern.RuleModel;
import gate.util.CommonMethod;
import gate.util.GateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.springframework.web.util.HtmlUtils;

public class SentenceRelationAnalysis
{
	/**
	 * Risk and result phrases with document offsets, gathered from all sentences; cropList later
	 * picks out those inside one sentence's span.
	 */
	private ArrayList<TagModel> riskResult;
	private ArrayList<TagModel> strongSentenceList;//known sentence
	private ArrayList<TagModel> weakSentenceList;//unknown sentence
	private GateExtractor.EnumProject project;
	/**
	 * Substrings searched for in annotation types; the constructor replaces them for Hotmap, and
	 * every other project keeps these defaults.
	 */
	private String riskTag = "Risk";
	private String resultTag = "Result";
	private static final String strongTag = "StrongLink";
	private static final String weakTag = "WeakLink";

	public SentenceRelationAnalysis(GateExtractor.EnumProject project)
	{
		this.project = project;
		if(this.project==GateExtractor.EnumProject.Carre)
		{
			riskTag = "Risk";
			resultTag="Result";
		}
		else if(this.project==GateExtractor.EnumProject.Hotmap)
		{
			riskTag = "Gene";
			resultTag="Tumor";
		}
		riskResult = new ArrayList<TagModel>();
		strongSentenceList = new ArrayList<TagModel>();
		weakSentenceList = new ArrayList<TagModel>();
	}

	public StringBuffer patternAnalysis()
	{
		StringBuffer rtn = new StringBuffer();
		rtn.append("<p><ol>");
		CommonMethod.screenPrint("in prepareAnalysis");
		// With both sentence lists empty, nothing is decoded and only the opening tags are
		// returned.
		if (strongSentenceList.size() > 0 || weakSentenceList.size() > 0)
		{
			try
			{
				ClearNLPDecode cdInstance = ClearNLPDecode.getInstance();
				CommonMethod.screenPrint("in prepareAnalysis strongSentence.size:"+strongSentenceList.size()+",weakSentence.size():"+weakSentenceList.size());
				{
					ComparatorTag comparator = new ComparatorTag();
					// Sorts the shared phrase list in place before either sentence list is
					// processed; cropList keeps this order, so it is also the order in which
					// phrases are matched.
					Collections.sort(riskResult, comparator);
					rtn.append("<table style='width:100%' id='t01'><caption>knowledges extracted</caption><tr> <th>unknown Knowledge</th><td>");
					// Weak (unknown) sentences are rendered before strong (known) ones, each in
					// its own table cell.
					StringBuffer tmpListContent = getPatternAnalysisContent(cdInstance,weakSentenceList);
					rtn.append(tmpListContent);
					
					rtn.append("</td></tr><tr><th>known Knowledge</th><td>");
					tmpListContent = getPatternAnalysisContent(cdInstance,strongSentenceList);
					rtn.append(tmpListContent);
					rtn.append("</td></tr></table>");					
				}
			}catch(GateException e){
				// Every failure is only printed, and the HTML built so far is returned without its
				// closing table tags.
				e.printStackTrace();
			}catch(IOException ie){
				ie.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return rtn;
	}
	
	/**
	 * Emits one rule item per map key. A sentence is kept only if it gained factor pairs, and a
	 * rule's sentence list is appended only when counter, the number of such sentences, is above
	 * zero. Document text (sentences and factor labels) is HTML-escaped.
	 */
	private StringBuffer getPatternAnalysisContent(ClearNLPDecode cdInstance,
			ArrayList<TagModel> sentenctList) throws Exception
	{
		StringBuffer rtn = new StringBuffer();
		Vector<SentenceRelationModel> sentenceRelationVector =  fillinRelationWithRiskResult(sentenctList,cdInstance);
		{					
			HashMap<String, ArrayList<SentenceRelationModel>> ruleResult = doPatternAnalysis(sentenceRelationVector);
			
			 boolean appendFlag = false; 
			 int counter = 0;
			for(Iterator<String> it= ruleResult.keySet().iterator();it.hasNext();)
			{
				String keyRule = it.next();
				// counter is reset for each rule, while appendFlag is reset for each sentence.
				counter = 0;
				ArrayList<SentenceRelationModel> sentanceList = ruleResult.get(keyRule);
		    	StringBuffer tmpBf0 = new StringBuffer();
			 	rtn.append("<li class='rule'>").append(keyRule);
			 	CommonMethod.screenPrint("------------under a rule:"+keyRule);
				if(sentanceList!=null && sentanceList.size()>0)
			 	{
					tmpBf0.append("<ul>");
					for(int i=0; i<sentanceList.size();i++)
					{
						StringBuffer tmpBf1 = new StringBuffer();
						appendFlag = false;
						SentenceRelationModel aSentence = sentanceList.get(i);
						String sentenceStr = aSentence.getStringSentence();
						CommonMethod.screenPrint("------------------------sentence:"+sentenceStr);
						tmpBf1.append("<li class='sentence'>").append(HtmlUtils.htmlEscape(sentenceStr));
						ArrayList<FactorPairModel[]> pairList = aSentence.getFactorPairs();
						{
							// A sentence with no factor pairs sets neither flag, so its buffered
							// list item is dropped below.
							if(pairList.size()>0)
							{
								appendFlag = true;
								counter++;
								tmpBf1.append("<ol style='list-style: circle;'>");
							}
							//------------------------------------------------------------------------------------对于句子中的一条
							for(int j=0;j<pairList.size();j++)
							{
								FactorPairModel[] pair = pairList.get(j);
								tmpBf1.append("<li>");
								//----------------------------------------risk and result
								for(int k= 0;k<2;k++)
								{
									// Each pair is read as exactly two entries: index 0 is
									// rendered as the risk side and index 1 as the result side.
									FactorPairModel aRiskResultFactor = pair[k];
									if(k==0)
									{
										tmpBf1.append("<span class='risk'>").append(riskTag).append(":");
									}
									else
									{
										tmpBf1.append("<span class='result'>").append(resultTag).append(":");
									}
									CommonMethod.screenPrint("--------------------------------------type:"+aRiskResultFactor.getType());
									ArrayList<FactorModel> factorList = aRiskResultFactor.getFactorModels();
								
									if(factorList!=null && factorList.size()>0)
									{
										for(int m=0;m<factorList.size();m++)
										{
											FactorModel aFactor = factorList.get(m);
											tmpBf1.append(HtmlUtils.htmlEscape(aFactor.getLabelName()));
											
											// INCREASE and DECREASE append a numeric character
											// reference after the label; any other state appends a
											// comma instead.
											if(aFactor.getActive()==FactorModel.activeEnum.INCREASE)
											{
												tmpBf1.append("&#10138").append(" ");
											}
											else if (aFactor.getActive()==FactorModel.activeEnum.DECREASE)
											{
												tmpBf1.append("&#10136").append(" ");
											}
											else
											{
												tmpBf1.append(" ,");
											}
											CommonMethod.screenPrint("---------------------------------------------------"+aFactor.getLabelName()+":"+aFactor.getActive());
										}
									}
									tmpBf1.append("</span >");
								}
								tmpBf1.append("</li>");
								//----------------------------------------risk and result
							}
							tmpBf1.append("</ol> ");
						}
						tmpBf1.append("</li>");
						if(appendFlag)
						{
							tmpBf0.append(tmpBf1);
						}
					}
				
					tmpBf0.append("</ul>");
				 	// Only rules with at least one sentence that has pairs get their sentence
				 	// list; the rule name itself is always written.
				 	if(counter>0)
				 	{
				 		rtn.append(tmpBf0);
				 	}
				 	
				}
				rtn.append("</li>");
			}
			
		}
		return rtn;	
	}



	/**
	 * Returns one entry per distinct belongClass, mapping it to copies of all input sentences
	 * after every pattern of that rule was matched against them. Rules sharing a belongClass
	 * overwrite each other, so the last such rule wins. An empty or null input stores null for the
	 * class, which getPatternAnalysisContent skips.
	 */
	private HashMap<String, ArrayList<SentenceRelationModel>> doPatternAnalysis(Vector<SentenceRelationModel> sentenceRelationVector) throws Exception
	{
		HashMap<String, ArrayList<SentenceRelationModel>>  rtn = new HashMap<String, ArrayList<SentenceRelationModel>>();
		String exeProject = this.project.toString();
		RuleBaseWh ruleInstance = null;		
		// Project names are compared as strings; only Carre and Hotmap select a rule base.
		if(exeProject.equals(GateExtractor.EnumProject.Carre.toString()))
		{
			ruleInstance = CarreRule.getInstance_2();
		}
		else if(exeProject.equals(GateExtractor.EnumProject.Hotmap.toString()))
		{
			ruleInstance = HotmapRule.getInstance_2();
		}
		List<RuleModel> rules = ruleInstance.getRules();
		if (rules !=null)
		{
			int ruleSize = rules.size();
			CommonMethod.screenPrint("size:"+ruleSize);
			for(int i = 0; i < ruleSize; i++)
			{
				RuleModel aRule = rules.get(i);
				String belongTo = aRule.getBelongClass();
				ArrayList<SentenceRelationModel> sentenceUnderRule= null;
				
				//----------------------------------------------------- make deep copy to avoid some prefix brothered by former rule
				if(sentenceRelationVector!=null && sentenceRelationVector.size() > 0)
				{
					sentenceUnderRule = new ArrayList<SentenceRelationModel>();
					for(int k=0;k<sentenceRelationVector.size();k++)
					{
						// A new model per rule and sentence, so list changes made while matching
						// one rule don't carry into another rule's copy; the word objects inside
						// are still shared.
						SentenceRelationModel aSentenceRelationModel = new SentenceRelationModel();
						SentenceRelationModel paraModel = sentenceRelationVector.get(k);						
						aSentenceRelationModel.deepCopy(paraModel);						
						List<PatternRuleModel> Patternrules = aRule.getPatternRules();
						for (int j = 0; j < Patternrules.size(); j++)
						{												
							PatternRuleModel aPattern = Patternrules.get(j);
							CommonMethod.screenPrint("in SentenceRelationAnalysis, doPatternAnalysis() before matchPattern:"+aPattern.getClass());
							ruleInstance.MatchPattern(aSentenceRelationModel, aPattern);
						}	
						sentenceUnderRule.add(aSentenceRelationModel);
					}
				}
				rtn.put(belongTo, sentenceUnderRule);
			}			
			ruleSize = rules.size();
			CommonMethod.screenPrint("------------------rules:" + ruleSize);
		}
		else
		{
			// A rule base without a rule list is reported as an error rather than yielding an
			// empty map.
			throw new Exception("rules null in pattern.txt");
		}
		return rtn;
	}
	
	//--------------------------------------------------------------
	private Vector<SentenceRelationModel> fillinRelationWithRiskResult(ArrayList<TagModel> SentenceList, ClearNLPDecode cdInstance)
	{
		//--------------------------填入结果--------------------------------//
		Vector<SentenceRelationModel> rtn = new Vector<SentenceRelationModel>();
		// Decodes each tagged sentence and marks its words with the RISK, RESULT or RISKRESULT
		// type of the phrases found in it. Sentences are read from last to first, so the returned
		// vector is in reverse order of the input list.
		for (int i = SentenceList.size()-1; i >=0 ; i--)
		{
			TagModel aTagSentence = SentenceList.get(i);
			int start = aTagSentence.start;
			int end = aTagSentence.end;
			String aSentenceContent = aTagSentence.content;
			CommonMethod.screenPrint("in prepareAnalysis aStrongSentence:"+aSentenceContent);
			SentenceRelationModel aSentenceModel = cdInstance.process(aSentenceContent);			
			ArrayList<TagModel> cropedRiskResult = cropList(riskResult, start, end);			
			boolean flag = false;
			// matching of the next phrase resumes at the position of the previous match
			int cursor = 0;
			for (int j = 0; j < cropedRiskResult.size(); j++)
			{
				TagModel aRiskResult = cropedRiskResult.get(j);
				String aRRPhase = aRiskResult.getPhase();
				TagModel.typeEnum tType =aRiskResult.getType();
				
				
				// Tries each start word k and checks the phrase parts against consecutive raw
				// words; only the first match from the cursor on is used. For example, parts
				// "blood", "pressure" in "high blood pressure" fail at k=0 and match at k=1,
				// marking words 1 and 2.
				for (int k = cursor; k < aSentenceModel.getTheSentence().size(); k++)
				{
					int p = k;
					// A phrase is split on spaces, or on hyphens if that gives one part: "type-2"
					// becomes "type" and "2", which match only if the tokenizer produced them as
					// separate words.
					String[] aRRPhaseArr = aRRPhase.split(" ");
					if(aRRPhaseArr.length==1)
					{
						aRRPhaseArr = aRRPhase.split("-");
					}
					for (int n = 0; n < aRRPhaseArr.length; n++,p++)
					{
						if (p >= aSentenceModel.getTheSentence().size())
						{
							flag = false;
							break;// phrase runs past the end of the sentence
						}
						SentenceWordModel aSentenceWord = aSentenceModel.getTheSentence().get(p);			
						String sentenceWordContent = aSentenceWord.getRaw();		
						if (aRRPhaseArr[n].equals(sentenceWordContent))
						{
							flag = true;
						}
						else
						{
							flag = false;
							break;// jump out immediately
						}
					}
					if (flag)
					{
						//----------------------------set word label type---------------------------------//
						for (int n = 0,q = k; n < aRRPhaseArr.length; n++,q++)
						{
							SentenceWordModel aSentenceWord = aSentenceModel.getTheSentence().get(q);
							if(aSentenceWord.getType()==null)
							{		
								aSentenceWord.setType(tType);
							}
							else
							{
								// A word covered by phrases of two different types becomes
								// RISKRESULT; a repeat of the same type leaves it unchanged.
								if(aSentenceWord.getType()!=tType)
								{
									aSentenceWord.setType(TagModel.typeEnum.RISKRESULT);
								}
							}
							aSentenceModel.getTheSentence().set(q, aSentenceWord);
						}
						// The cursor moves to the match's first word, not past it, so the next
						// phrase may start on the same word; a phrase with no match leaves the
						// cursor where it was.
						cursor = k;
						break;// jump out immediately
					}
				}
				
			}
			rtn.add(aSentenceModel);
		}
		//--------------------------填入结果--------------------------------//
		
		CommonMethod.screenPrint("rtn.size():"+rtn.size());
		for(int m=0;m<rtn.size();m++)
		{
			SentenceRelationModel tmpModels = rtn.get(m);
			for(int n=0;n<tmpModels.getTheSentence().size();n++)
			{
				SentenceWordModel model = tmpModels.getTheSentence().get(n);
			}
		}
		
		return rtn;
	}
	/**
	 * Keeps tags whose span lies wholly within start and end, bounds included, in list order. For
	 * a sentence spanning 100 to 180, a tag at 120 to 135 is kept and one at 175 to 190 is
	 * dropped.
	 */
	private ArrayList cropList(ArrayList<TagModel> list, int start, int end)
	{
		ArrayList<TagModel> rtn = new ArrayList<TagModel>();
		for (int i = 0; i < list.size(); i++)
		{
			TagModel aTag = list.get(i);
			int tmpStart = aTag.start;
			int tmpEnd = aTag.end;
			if (tmpStart >= start && tmpEnd <= end)
			{
				rtn.add(aTag);
				CommonMethod.screenPrint("sentenct start:" + start + ",sentence end:" + end + ",token start:" + tmpStart + ",token end:" + tmpEnd + " aTag:" + aTag.getPhase());
			}
		}
		return rtn;
	}

	//---------------------------------------------------
	public  void collectTags(String type, int start, int end, String content)
	{
		// Types are matched by substring, so a type containing both tag names becomes RISKRESULT,
		// and a type matching either name never reaches the sentence branch.
		if (type.contains(riskTag) || type.contains(resultTag))
		{
			TagModel tmpModel = new TagModel();
			tmpModel.setPhase(content);
			tmpModel.setStart(start);
			tmpModel.setEnd(end);
			if (type.contains(riskTag) && !type.contains(resultTag))
			{
				tmpModel.setType(TagModel.typeEnum.RISK);
				riskResult.add(tmpModel);
			}
			else if (type.contains(resultTag) && !type.contains(riskTag))
			{
				tmpModel.setType(TagModel.typeEnum.RESULT);
				riskResult.add(tmpModel);
			}
			else
			{
				tmpModel.setType(TagModel.typeEnum.RISKRESULT);
				riskResult.add(tmpModel);
			}
		}
		else if (type.contains(strongTag) || type.contains(weakTag))
		{
			boolean sentenceFlag = false;
			// Sentence annotations are kept only when their type carries the current project's
			// prefix; for any other project none are kept.
			if(this.project == GateExtractor.EnumProject.Carre)
			{
				if(type.startsWith("CA_"))
				{
					sentenceFlag = true;
				}
			}
			else if(this.project == GateExtractor.EnumProject.Hotmap)
			{
				if(type.startsWith("HM_"))
				{
					sentenceFlag = true;
				}
			}
			if(sentenceFlag)
			{
				CommonMethod.screenPrint(this.getClass() + ",strong weak ,in collectTags___________type:" + type + ",content__________:" + content + ",start:" + start + ",end:" + end);
				TagModel tmpModel = new TagModel();
				tmpModel.setContent(content);
				tmpModel.setStart(start);
				tmpModel.setEnd(end);
				// A type containing both link names counts as strong.
				if (type.contains(strongTag))
				{
					strongSentenceList.add(tmpModel);
				}
				else
				{
					weakSentenceList.add(tmpModel);
				}
			}
		}
	}

	/**
	 * Replaces the list reference; later collectTags calls append to the list given here.
	 */
	void setStrongSentence(ArrayList<TagModel> sentence)
	{
		this.strongSentenceList =sentence;
	}

	void setWeakSentence(ArrayList<TagModel> sentence)
	{
		this.weakSentenceList = sentence;
	}

	/**
	 * Returns the live list, so changes by the caller affect later analysis.
	 */
	public ArrayList<TagModel> getStrongSentence()
	{
		return this.strongSentenceList;
	}

	public ArrayList<TagModel> getWeakSentence()
	{
		return this.weakSentenceList;
	}
}
