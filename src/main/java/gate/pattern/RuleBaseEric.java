/*
 * Loads a pattern dictionary into a map of named word lists (patlist) and a list of rules, where
 * each rule holds named patterns whose positions carry word, POS and dependency conditions.
 * MatchPattern walks one tagged sentence against one pattern, gathering risk and result phrases
 * plus a level found through checklevel, and adds a factor pair to the sentence when the pattern
 * completes. Extraxtinf builds a reverse head table and one argument list per predicate token, and
 * findargs walks each argument's dependency subtree to find its span and core word. patlist and
 * rules are instance state filled by initial1, so initial1 must run before checklevel or
 * MatchPattern can find any list entries.
 */
package gate.pattern;

import clearnlp.SentenceRelationModel;
import clearnlp.SentenceWordModel;
import clearnlp.TagModel;

import gate.GateExtractor;
import gate.util.CommonMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleBaseEric {
	/**
	 * Printed by printName, which MatchPattern calls on every call, so each match attempt writes
	 * one line to standard output.
	 */
	int r = 4;

	private static RuleBaseEric instance = null;

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static RuleBaseEric getInstance() {
		if (instance == null) {
			instance = new RuleBaseEric();
		}
		return instance;
	}

	/**
	 * Package-private, so code outside gate.pattern gets an instance only through getInstance.
	 */
	RuleBaseEric() {

	}

	void printName() {

		System.out.println("I'm father:" + r);

	}

	/**
	 * Stays null until initial1 reads a "Pattern:" header; each such header replaces it with a
	 * fresh list.
	 */
	public List<RuleModel> rules;
	/**
	 * Maps a list name, the text before the first colon of a list line, to its comma-separated
	 * entries; an entry may end in "(n)" to carry a level for checklevel.
	 */
	public Map<String,List<String>> patlist;
	public List<RuleModel> getRules() {
		return rules;
	}
	public Map<String,List<String>> getPatlist() {
		return patlist;
	}
	
	//pattern check
	//returns the level given in brackets, -1: match without level, -2: no match
	public int checklevel(String stritem, String strword) {
		// Entries are tried in stored order and the first suffix match wins. With entry "high
		// risk(3)" and strword " a high risk", the part before "(" is a suffix, so 3 is returned.
		// An entry whose "(" is at index 0 goes to the plain branch. An unknown stritem yields a
		// null list, a "(" without ")" or a non-numeric level throws; each of these is caught and
		// gives -2.
		try {
			List<String> strcond = patlist.get(stritem);
			for (String strcheck : strcond) {
				if (strcheck.indexOf("(") > 0) {
					String strcheckitem = strcheck.substring(0,
							strcheck.indexOf("("));
					if (strword.endsWith(strcheckitem)) {
						return Integer.parseInt(strcheck.substring(
								strcheck.indexOf("(") + 1,
								strcheck.indexOf(")")));
					}
				} else {
					if (strword.endsWith(strcheck)) {
						return -1;
					}
				}
			}
			return -2;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
	}
	//init model1 Dictionary
	public void initial1(String dicName) {
		// Ruletemp and patternRuleTemp hold the rule and the pattern being built; each is stored
		// only when the next Class or Patternname line, or the end of the file, closes it.
		RuleModel Ruletemp = new RuleModel();
		PatternRuleModel patternRuleTemp = new PatternRuleModel();
		// patlist is rebuilt on every call, but rules is replaced only when a "Pattern:" header is
		// read.
		patlist = new HashMap<String, List<String>>();
		
		PatternArrayformat Pafr = new PatternArrayformat();
		String stritem = null;
		//1: list section, 2: pattern section
		int inttype = 0;
		// These counters only tell whether an earlier rule or pattern is pending and must be
		// flushed.
		int intclassnum = 0;
		int intpatternnum = 0;
		
		try {
			String pathname;
			pathname = CommonMethod.getDictionaryPathPattern(dicName,GateExtractor.EnumMode.standalong);
			File filename = new File(pathname);
			// No charset is given, so the file is read in the platform default encoding.
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(filename));
			
			BufferedReader br = new BufferedReader(reader);
			String line = "";
			line = br.readLine();
			while (line != null) {
				// Headers must match exactly; a header with extra spaces is treated as an ordinary
				// line of the current section.
				if (line.equals("List:")) {
					inttype = 1;
				} else if (line.equals("Pattern:")) {
					inttype = 2;
					rules=new ArrayList<RuleModel>();
				} else {
					// A list line without ":", such as a blank line, is skipped.
					if (inttype == 1 && line.indexOf(":") >= 0) {
						// A line "name:a,b,c" adds "a", "b" and "c" under "name"; a repeated name
						// appends to the same list. Entries are not trimmed, so "a, b" stores "
						// b".
						String strtemp = line.substring(0, line.indexOf(":"));
						line = line.substring(line.indexOf(":") + 1,line.length());
						if (!patlist.containsKey(strtemp)) {
							patlist.put(strtemp, new ArrayList<String>());
						}
						String[] stritems = line.split(",");
						for(String stritem1: stritems){
							patlist.get(strtemp).add(stritem1);
						}
						
					} else if (inttype == 2) {
						// The text after the first colon names the class. From the second Class
						// line on, the pending pattern and rule are stored before a new rule
						// starts, and intpatternnum is reset so the new rule's first Patternname
						// does not flush again.
						if (line.startsWith("Class")) {
							intclassnum++;
							if (intclassnum > 1) {
								Ruletemp.getPatternRules().add(patternRuleTemp);
								rules.add(Ruletemp);
							}
							
							Ruletemp =new RuleModel();
							Ruletemp.setBelongclass(line.substring(
									line.indexOf(":") + 1, line.length()));
							intpatternnum = 0;
						} else if (line.startsWith("Patternname")) {
							// From the second Patternname within a rule on, the previous pattern
							// is added to the current rule before a new one starts.
							intpatternnum++;
							if (intpatternnum > 1) {
								Ruletemp.getPatternRules().add(patternRuleTemp);
							}
							patternRuleTemp=new PatternRuleModel();
							patternRuleTemp.setPatternname(line.substring(
									line.indexOf(":") + 1, line.length()));
						} else if (line.startsWith("Words")) {
							// Commas separate pattern positions, semicolons separate up to four
							// groups per position that fill Npa, Opa, Apa and Ipa in that order,
							// and slashes separate alternatives. "Ri/Re;;x,abc" gives position 0
							// with Npa ["Ri","Re"], Opa [""], Apa ["x"], and position 1 with Npa
							// ["abc"]. The number of positions here sets how many positions
							// MatchPattern must match.
							Pafr = new PatternArrayformat();
							stritem = null;
							stritem = line.substring(line.indexOf(":") + 1,line.length());
							if (stritem != null && stritem.length() > 0) {

								String[] strcond=stritem.split(",");
								for(String strtemp1:strcond){
									String[] strcond1 = strtemp1.split(";");
									if (strcond1 != null) {
										if (strcond1.length > 0 && strcond1[0] != null) {
											Pafr.setNpa(strcond1[0].split("/"));
										}
										if (strcond1.length > 1 && strcond1[1] != null) {
											Pafr.setOpa(strcond1[1].split("/"));
										}
										if (strcond1.length > 2 && strcond1[2] != null) {
											Pafr.setApa(strcond1[2].split("/"));
										}
										if (strcond1.length > 3 && strcond1[3] != null) {
											Pafr.setIpa(strcond1[3].split("/"));
										}
									}
									patternRuleTemp.getWords().add(Pafr);
									// A new object per position keeps positions from sharing
									// arrays.
									Pafr = new PatternArrayformat();
								}
							}
						} else if (line.startsWith("POS")) {
							// Same format as the Words line; MatchPattern tests these entries as
							// prefixes of each token's POS tag.
							Pafr = new PatternArrayformat();
							stritem = null;
							stritem = line.substring(line.indexOf(":") + 1,line.length());
							if (stritem != null && stritem.length() > 0) {
								
								String[] strcond=stritem.split(",");
								for(String strtemp1:strcond){
									String[] strcond1 = strtemp1.split(";");
									if (strcond1 != null) {
										if (strcond1.length > 0 && strcond1[0] != null) {
											Pafr.setNpa(strcond1[0].split("/"));
										}
										if (strcond1.length > 1 && strcond1[1] != null) {
											Pafr.setOpa(strcond1[1].split("/"));
										}
										if (strcond1.length > 2 && strcond1[2] != null) {
											Pafr.setApa(strcond1[2].split("/"));
										}
										if (strcond1.length > 3 && strcond1[3] != null) {
											Pafr.setIpa(strcond1[3].split("/"));
										}
									}
									patternRuleTemp.getPOS().add(Pafr);
									Pafr = new PatternArrayformat();
								}
							}
						} else if (line.startsWith("Structure")) {
							// Same format again; MatchPattern compares these entries
							// case-insensitively with each token's dependency label.
							Pafr = new PatternArrayformat();
							stritem = null;
							stritem = line.substring(line.indexOf(":") + 1,line.length());
							if (stritem != null && stritem.length() > 0) {
								String[] strcond=stritem.split(",");
								for(String strtemp1:strcond){
									String[] strcond1 = strtemp1.split(";");
									if (strcond1 != null) {
										if (strcond1.length > 0 && strcond1[0] != null) {
											Pafr.setNpa(strcond1[0].split("/"));
										}
										if (strcond1.length > 1 && strcond1[1] != null) {
											Pafr.setOpa(strcond1[1].split("/"));
										}
										if (strcond1.length > 2 && strcond1[2] != null) {
											Pafr.setApa(strcond1[2].split("/"));
										}
										if (strcond1.length > 3 && strcond1[3] != null) {
											Pafr.setIpa(strcond1[3].split("/"));
										}
									}
									patternRuleTemp.getStructure().add(Pafr);
									Pafr = new PatternArrayformat();
								}
							}
						}
					}
				}
				line = br.readLine();
			}
			br.close();
		}
		catch (Exception e) {
			// A read or parse error is printed and parsing stops; everything built so far is kept,
			// and the flush below still runs.
			e.printStackTrace();
		}
		// Flushes the last pattern and rule, which no later Class line closes; without a
		// "Pattern:" header rules stays null.
		if (rules != null) {
			Ruletemp.getPatternRules().add(patternRuleTemp);
			rules.add(Ruletemp);
		}
		String output="";
		if (rules != null) {
			for(int i=0;i<rules.size();i++){
				RuleModel aModel=rules.get(i);
				output+="i="+i+":"+aModel.toString()+"\n";
			}
		}
	}
	
	//check Pattern Rule
	public boolean MatchPattern(SentenceRelationModel aSentence,PatternRuleModel aPattern) {
		// intindex counts the matched positions and so names the next one to test; intcount is the
		// number of Words positions. intpindex is the last position matched by an Ri or Re
		// capture. intwordnum is the 0-based token index, and intvaluenum is the index of the last
		// captured token. intcheck is 1 for matched, 0 for not, -1 for excluded. intncheck tells
		// whether the token met every required condition of its position.
		boolean rtn = false;
		printName();
		FactorPairModel riskmodel = new FactorPairModel();
		FactorPairModel resultmodel = new FactorPairModel();
		// The same two-slot array, risk then result, is added to the sentence on any successful
		// return.
		FactorPairModel[] pairModels = new FactorPairModel[2];
		String stritem = null;
		String strsenitem = null;
		String strraw = null;
		String[] strcond = null;
		String strrisk = "";
		String strresult = "";
		int intwordnum = 0;
		// Starting at -10 keeps token 0 from counting as adjacent to an earlier capture, since
		// adjacency needs intwordnum == intvaluenum + 1.
		int intvaluenum = -10;
		int intcheck = 0;
		int intncheck = 0;
		int intindex = 0;
		// Starting at -3 keeps intpindex == intindex - 1 false at intindex 0 and keeps the end
		// test below from mistaking it for the last position.
		int intpindex = -3;
		int intcount = aPattern.getWords().size();
		int intvb = 0;
		int intlevel=-2;
		int intrunloop=0;
		int intleveltemp=-2;
		String strsenle="";
		
		for (SentenceWordModel onesent : aSentence.getTheSentence()) {
			stritem = null;
			intcheck = 0;
			intncheck = 0;
			// Builds " lemma1 lemma2 ..." up to this token; checklevel tests its end, so a list
			// entry can span several trailing words, for example "high risk" after the lemmas
			// "the", "high", "risk".
			strsenle=strsenle + " " + onesent.getLemma();
			// Re-tests this token against the last matched position, intindex - 1, when that is
			// the first position or was matched by a capture, so a run of tokens can keep
			// extending that position.
			if (intindex == 1 || (intpindex == intindex - 1)) {
				strsenitem = onesent.getLemma();
				strraw=onesent.getRaw();
				strcond = aPattern.getWords().get(intindex - 1).getNpa();
				if (strcond != null) {
					intrunloop=0;
					for (String strcheck : strcond) {
						if (strcheck.trim().length() > 0) {
							// "Ri" takes tokens typed RISK or RISKRESULT, and "Re" below takes
							// RESULT or RISKRESULT; no break follows, so later alternatives are
							// still tried. A token right after the last captured one is appended
							// with a space, otherwise the phrase restarts: captures at tokens 3
							// and 4 join, and a capture at token 7 starts over.
							if (strcheck.equals("Ri")&&(onesent.getType()==TagModel.typeEnum.RISK|onesent.getType()==TagModel.typeEnum.RISKRESULT)) {
								intcheck = 1;
								intncheck = 1;
								intrunloop=1;
								
								if (intwordnum == intvaluenum + 1) {
									strrisk += " " + strraw;
								} else {
									strrisk = strraw;
								}
								intvaluenum = intwordnum;
							} else if (strcheck.equals("Re")&&(onesent.getType()==TagModel.typeEnum.RESULT|onesent.getType()==TagModel.typeEnum.RISKRESULT)) {
								intcheck = 1;
								intncheck = 1;
								intrunloop=1;
								
								if (intwordnum == intvaluenum + 1) {
									strresult += " " + strraw;
								} else {
									strresult = strraw;
								}
								intvaluenum = intwordnum;
							} else if(strcheck.length()==1){
								intleveltemp=checklevel(strcheck,strsenle);
								
								if(intleveltemp>-2){
									if (intleveltemp>-1) {
										intlevel=intleveltemp;
									}
									intcheck = 1;
									intncheck = 1;
									intrunloop=1;
									break;
								}
							}else if (strsenitem.equals(strcheck)) {
								intcheck = 1;								
								intncheck = 1;
								intrunloop=1;
								break;
							}
						} else {
							intrunloop=1;
							intncheck = 1;
						}
					}
					// If no entry matched or acted as a wildcard, the word requirement fails.
					if (intrunloop == 0) {
						intncheck = 0;
					}
				} else {
					intncheck = 1;
				}
				// Opa entries only let a one-character list key supply a level; a plain word match
				// just ends the loop and changes no flag.
				if (intcheck == 0) {
					strcond = aPattern.getWords().get(intindex - 1).getOpa();
					if (strcond != null) {
						for (String strcheck : strcond) {
							if(strcheck.length()==1){
								intleveltemp=checklevel(strcheck,strsenle);
								if (intleveltemp>-1) {
									intlevel=intleveltemp;
									break;
								}
							}
							if (strsenitem.equals(strcheck)) {
								break;
							}
						}
					}
				}
				strsenitem = onesent.getPos();

				// After a capture on the final position, a verb tag on a later token sets intvb,
				// which ends the match with success below.
				if (intpindex == intcount - 1) {
					if (strsenitem.startsWith("VB")) {
						intvb = 1;
					}
				}
				// POS and structure lists may be shorter than Words, so a position is checked only
				// where it has an entry; "NN" matches "NN", "NNS" and "NNP".
				if (aPattern.getPOS().size() > intindex - 1) {
					strcond = aPattern.getPOS().get(intindex - 1).getNpa();
					if (strcond != null) {
						intrunloop=0;
						for (String strcheck : strcond) {
							if (strsenitem.startsWith(strcheck)) {
								intrunloop=1;
								break;
							}
						}
						
						if (intrunloop == 0) {
							intncheck = 0;
						}
					}
				}
				if (aPattern.getStructure().size() > intindex - 1) {
					strsenitem = onesent.getDeprel();
					strcond = aPattern.getStructure().get(intindex - 1).getNpa();
					if (strcond != null) {
						intrunloop=0;
						for (String strcheck : strcond) {
							if (strsenitem.equalsIgnoreCase(strcheck)) {
								intrunloop=1;
								break;
							}
						}
						if (intrunloop == 0) {
							intncheck = 0;
						}
					}
				}
			
			}
			// True on the first token that did not extend a capture run: with captures at tokens 3
			// and 4, this fires at token 5. The finished phrases and current level go to
			// RuleBaseWh.addCapturedFactors, then both phrases are cleared.
			if (intvaluenum + 1 == intwordnum) {
				RuleBaseWh.addCapturedFactors(riskmodel, resultmodel, strrisk, strresult, intlevel);
				
				strrisk = "";
				strresult = "";
			}
			
			strsenitem = onesent.getPos();
			// A verb clears the level, so a level found before it is not applied to later phrases.
			if (strsenitem.startsWith("VB")) {
				intlevel=-2;
			}
			
				// Runs only for a token that the re-test did not accept, and tests it against the
				// next position, intindex; intncheck set to 1 advances intindex at the end of this
				// block.
				if (intncheck == 0) {
					if (intindex < intcount) {						
						intcheck = 0;
						strsenitem = onesent.getLemma();
						strraw=onesent.getRaw();
						strcond = aPattern.getWords().get(intindex).getNpa();
						if (strcond != null) {
							intrunloop=0;
							for (String strcheck : strcond) {
								if (strcheck.trim().length() > 0) {
									// Recording intpindex here makes the next token re-test this
									// same position, so a capture can span several tokens.
									if (strcheck.equals("Ri")&&(onesent.getType()==TagModel.typeEnum.RISK|onesent.getType()==TagModel.typeEnum.RISKRESULT)) {
										intrunloop=1;
										intpindex = intindex;
										intcheck = 1;
										intncheck = 1;
										if (intwordnum == intvaluenum + 1) {
											strrisk += " " + strraw;
										} else {
											strrisk = strraw;
										}
										intvaluenum = intwordnum;
									} else if (strcheck.equals("Re")&&(onesent.getType()==TagModel.typeEnum.RESULT|onesent.getType()==TagModel.typeEnum.RISKRESULT)) {
										intrunloop=1;
										intpindex = intindex;
										intcheck = 1;
										intncheck = 1;
										if (intwordnum == intvaluenum + 1) {
											strresult += " " + strraw;
										} else {
											strresult = strraw;
										}
										intvaluenum = intwordnum;
									}else if(strcheck.length()==1){
										intrunloop=1;
										intleveltemp=checklevel(strcheck,strsenle);
										if(intleveltemp>-2){
											if (intleveltemp>-1) {
												intlevel=intleveltemp;
											}
											
											intcheck = 1;
											intncheck = 1;
											break;
										}
									}else if(strsenitem .equals(strcheck)) {
										intrunloop=1;
										intcheck = 1;
										intncheck = 1;
										break;
									}
								} else {
									intrunloop=1;
									intncheck = 1;
								}							
							}
							if (intrunloop == 0) {
								intncheck = 0;
							}								
						} else {
							intncheck = 1;
						}
						if (intcheck == 0) {
							strcond = aPattern.getWords().get(intindex).getOpa();
							if (strcond != null) {
								for (String strcheck : strcond) {
									if(strcheck.length()==1){
										intleveltemp=checklevel(strcheck,strsenle);
										if (intleveltemp>-1) {
											intlevel=intleveltemp;
											break;
										}
									}else{
										if (strsenitem.equals(strcheck)) {
											break;
										}
									}
								}
							}
						}
						// An Ipa match sets intcheck to 1 only to skip the Apa test; intcheck is
						// reset before the POS tests and intncheck is unchanged, so it alone never
						// advances the position.
						if (intcheck == 0) {
							strcond = aPattern.getWords().get(intindex).getIpa();
							if (strcond != null) {
								for (String strcheck : strcond) {
									if(strcheck.length()==1){
										if(checklevel(strcheck,strsenle)>-2){
											intcheck = 1;
											break;
										}
									}else{								
										if (strsenitem.equals(strcheck)) {
											intcheck = 1;
											break;
										}
									}
								}
							}
						}
						// An Apa match marks the token as excluded; -1 skips the POS and structure
						// tests and resets the whole match below.
						if (intcheck == 0) {
							strcond = aPattern.getWords().get(intindex).getApa();
							if (strcond != null) {
								for (String strcheck : strcond) {
									if(strcheck.length()==1){
										if(checklevel(strcheck,strsenle)>-2){
											intcheck = -1;
											break;
										}
									}else{									
										if (strsenitem.equals(strcheck)) {
											intcheck = -1;
											break;
										}
									}
								}
							}
						}
						// POS tests run in the same order: an Npa prefix sets intcheck only when
						// the word conditions already held, a missing Npa prefix fails the
						// position, an Ipa prefix sets 1, and an Apa prefix excludes.
						if (intcheck != -1) {
							intcheck = 0;
							strsenitem = onesent.getPos();
							if (aPattern.getPOS().size() > intindex) {
								strcond = aPattern.getPOS().get(intindex).getNpa();
								if (strcond != null) {
									intrunloop=0;
									for (String strcheck : strcond) {
										if (strsenitem.startsWith(strcheck)) {
											intrunloop=1;
											if (intncheck == 1) {
												intcheck = 1;
											}
											break;
										}
									}
									if (intrunloop == 0) {
										intncheck = 0;
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getPOS().get(intindex).getOpa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.startsWith(strcheck)) {
												intcheck = 0;
												break;
											}
										}
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getPOS().get(intindex).getIpa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.startsWith(strcheck)) {
												intcheck = 1;
												break;
											}
										}
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getPOS().get(intindex).getApa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.startsWith(strcheck)) {
												intcheck = -1;
												break;
											}
										}
									}
								}
							}
						}
						// The dependency label is checked the same way, compared without regard to
						// case.
						if (intcheck != -1) {
							intcheck = 0;
							strsenitem = onesent.getDeprel();
							if (aPattern.getStructure().size() > intindex) {
								strcond = aPattern.getStructure().get(intindex).getNpa();
								if (strcond != null) {
									intrunloop=0;
									for (String strcheck : strcond) {
										if (strsenitem.equalsIgnoreCase(strcheck)) {
											intrunloop=1;
											if (intncheck == 1) {
												intcheck = 1;
											}
											break;
										}
									}
									if (intrunloop == 0) {
										intncheck = 0;
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getStructure().get(intindex).getOpa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.equalsIgnoreCase(strcheck)) {
												intcheck = 0;
												break;
											}
										}
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getStructure().get(intindex).getIpa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.equalsIgnoreCase(strcheck)) {
												intcheck = 1;
												break;
											}
										}
									}
								}
								if (intcheck == 0) {
									strcond = aPattern.getStructure().get(intindex).getApa();
									if (strcond != null) {
										for (String strcheck : strcond) {
											if (strsenitem.equalsIgnoreCase(strcheck)) {
												intcheck = -1;
												break;
											}
										}
									}
								}
							}
						}
						// Reached only when the word, POS and structure requirements all held, so
						// the pattern moves one position forward.
						if (intncheck == 1) {
							intindex++;
						}
					}
				}
			// An exclusion drops the captured models, phrases and level and restarts at position
			// 0; intpindex and the token counter carry on.
			if (intcheck == -1) {
				riskmodel = null;
				riskmodel = new FactorPairModel();
				resultmodel = null;
				resultmodel = new FactorPairModel();
				intvaluenum = -10;
				strrisk = "";
				strresult = "";
				intlevel=-2;
				intindex = 0;
			}
			// All positions matched and the last one was not a capture that later tokens could
			// still extend, so the pair is stored at once.
			if (intindex >= intcount && intpindex != intcount - 1) {
				pairModels[0] = riskmodel;
				pairModels[1] = resultmodel;				
				aSentence.getFactorPairs().add(pairModels);
				return true;
			} else {
				if (intvb == 1) {
					pairModels[0] = riskmodel;
					pairModels[1] = resultmodel;					
					aSentence.getFactorPairs().add(pairModels);
					return true;
				}
			}
			intwordnum++;
		}
		// A capture run that reaches the sentence end is stored here, which also covers a final
		// capture position that no verb closed.
		if (intindex >= intcount) {
			// A phrase that runs to the sentence end has no next token to store it above.
			RuleBaseWh.addCapturedFactors(riskmodel, resultmodel, strrisk, strresult, intlevel);
			pairModels[0] = riskmodel;
			pairModels[1] = resultmodel;
			aSentence.getFactorPairs().add(pairModels);
			return true;
		}
		// Nothing is added to the sentence when the pattern did not complete.
		return false;		
	}	
	
	//extrat inf
		public static boolean Extraxtinf(SentenceRelationModel aSentence) {
			// The first pass records each token's dependents and creates one argument list per
			// predicate token, marked by "pb=" in its features. The second pass reads each token's
			// Sheads entries and adds an argument, with its span, role and core word, to the
			// predicate it names.
			ArrayList<SentenceWordModel> Senlist = aSentence.getTheSentence();
			// Sized one larger so that 1-based token ids index the arrays directly.
			String[] StrrevHead=new String[aSentence.getTheSentence().size()+1];
			String[] StrpaID=new String[aSentence.getTheSentence().size()+1];
			ArgslistModel Argslist=new ArgslistModel();
			ArrayList<ArgslistModel>  ArraArgslist=new ArrayList<ArgslistModel>();
			int intcount=1;
			boolean rtn = false;
			int intstart=1;
			int intend=1;
			int intlevel=1;
			String strpos="";
			String strperdict="";			
			String strphr="";
			String strargs="";
			String strcore="";
			String strcom="";
			int intstep=0;
			int intMNR=0;
			int intcheckcore=0;
		
			for(SentenceWordModel onesent:aSentence.getTheSentence()){
					
								// Uses the token's 1-based position as its id: if tokens 2 and 3
								// have head 1, StrrevHead[1] becomes "2,3". A non-numeric head
								// throws out of the method.
								int inttemp=Integer.parseInt(onesent.getPhead());
								if(inttemp>0){
									if(StrrevHead[inttemp]!=null){
										StrrevHead[inttemp]+=","+String.valueOf(intcount);
									}else{
										StrrevHead[inttemp]=String.valueOf(intcount);
									}				
								}
								
								intcount++;
								if (onesent.getFeat()!=null&&onesent.getFeat().trim().toLowerCase().contains("pb=")){
									Argslist =new ArgslistModel();
									Argslist.setpredict(onesent.getLemma().toLowerCase());
									Argslist.setid(Integer.parseInt(onesent.getId()));
									Argslist.setlevel(1);
									if(onesent.getPos().trim().toUpperCase().equals("VBG")){
										Argslist.setpos("VG");
									}else{
										// For example "VBD" becomes "VB"; a POS tag shorter than
										// two characters throws here.
										Argslist.setpos(onesent.getPos().trim().toUpperCase().substring(0, 2));
									}
									ArraArgslist.add(Argslist);								
								}				
			}
			intstart=0;
			// intcount restarts and now numbers the ArgsModel entries across all predicates.
			intcount=1;
			for(SentenceWordModel onesent:aSentence.getTheSentence()){
								if (onesent.getSheads()!=null&&onesent.getSheads().trim().length()>0){
									// An entry such as "3:A0=x" gives predicate id 3 and role
									// "A0"; any text from "=" on is dropped.
									String[] strshead=onesent.getSheads().split(";");
									for(int i=0;i<strshead.length;i++){
										// Every argument starts from the token itself.
										intstart=Integer.parseInt(onesent.getId());
										intend = intstart;
										String[] strsheadde=strshead[i].split(":");
										int intid=Integer.parseInt(strsheadde[0]);
										if(strsheadde[1].contains("=")){
											strsheadde[1]=strsheadde[1].substring(0, strsheadde[1].indexOf("="));
										}
										strperdict=Senlist.get(intid-1).getLemma();
										strpos=Senlist.get(intid-1).getPos();
										// Roles are compared after trimming and upper-casing.
										strargs=strsheadde[1].trim().toUpperCase();
										strcore="";
										strcom="";
								//initial Args-Item
										intcheckcore=0;
										intMNR=0;
										if(intcheckcore==0){
											// A0, A1, A2, AM-LOC, AM-PNR and AM-CAU map to SBJ,
											// OBJ, ATT, LOC, PNR and CAU; other roles leave strcom
											// empty. For AM-MNR, intMNR 1 means no core yet, and a
											// "by" token sets BY with intMNR 2 so findargs looks
											// for its object.
											if(strargs.equalsIgnoreCase("A0")){
												strcom="SBJ";
											}else if(strargs.equalsIgnoreCase("A1")){
												strcom="OBJ";
											}else if(strargs.equalsIgnoreCase("A2")){
												strcom="ATT";
											}else if(strargs.equalsIgnoreCase("AM-LOC")){
												strcom="LOC";
											}else if(strargs.equalsIgnoreCase("AM-MNR")){												
												intMNR=1;
												if (onesent.getLemma().trim().toLowerCase().equals("by")){
													strcom="BY";
													intMNR=2;
												}
											}else if(strargs.equalsIgnoreCase("AM-PNR")){
												strcom="PNR";
											}else if(strargs.equalsIgnoreCase("AM-CAU")){
												strcom="CAU";
											}
											// A noun, pronoun or gerund argument token is its own
											// core; for a manner argument intMNR becomes 3, which
											// ends the core search in findargs.
											if (onesent.getPos().startsWith("NN")||onesent.getPos().equalsIgnoreCase("PRP")||onesent.getPos().equalsIgnoreCase("VBG")){
												strcore=onesent.getLemma();
												intcheckcore=1;
												if(intMNR==1){
													intMNR=3;
												}
											}
										}
										
										// When the argument token is itself a predicate, that
										// predicate's level rises by one.
										if(Senlist.get(intstart-1).getFeat().length()>2){
											for(ArgslistModel oneargs:ArraArgslist){
												if(oneargs.getid()==intstart){
													oneargs.setlevel(oneargs.getlevel()+1);
												}
											}
										} 
				
				//find subleave
										
										String[] strnode=new String[1];
										// Starts from the argument token's children; findargs
										// returns the widened start and end, the intMNR state, the
										// core and the core flag as strings.
										strnode[0]=StrrevHead[intstart];
										intstep=1;
										String[] strinf=findargs(strnode,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
										intstart=Integer.parseInt(strinf[0]);
										intend=Integer.parseInt(strinf[1]);
										strcore=strinf[3];
				//change start,end
				//set phrase									
										strphr="";
										// Joins the lemmas of tokens intstart through intend, each
										// preceded by a space; start 4 and end 6 give three
										// lemmas.
										for(int j=intstart-1; j<intend;j++){
											strphr+=" "+Senlist.get(j).getLemma();
										}
				//write to ArraySlist
										for(ArgslistModel oneargsli:ArraArgslist){
											if(oneargsli.getid()==intid){
												oneargsli.getArgsModels().add(new ArgsModel(intcount,intstart,intend,strcom,strcore,strargs,strphr,0));
												intcount++;
											}
										}						
									}
								}
			
					}		
			for(ArgslistModel model:ArraArgslist){
			}
			aSentence.setArgslist(ArraArgslist);
			return true;
		}
		
	/**
	 * Depth-first walk over the dependency subtree below an argument token. Each visited id widens
	 * the start and end span, raises the level of any predicate it hits, and updates the manner
	 * state and core word. strinf carries the five state values as strings so each caller can
	 * resume from them. With argument token 5, children "3,7" and token 7's child "8", the span
	 * becomes 3 to 8.
	 */
	private static String[] findargs(String[] strnode,int intcheckcore,ArrayList<SentenceWordModel> Senlist, ArrayList<ArgslistModel> ArraArgslist, String[] StrrevHead,String strcore,int intstart, int intend, int intstep,int intMNR,String strcom) {
		int inttempindex=0;
		String[] strinf=new String[5];
		strinf[0]=String.valueOf(intstart);
		strinf[1]=String.valueOf(intend);
		strinf[2]=String.valueOf(intMNR);
		strinf[3]=strcore;
		strinf[4]=String.valueOf(intcheckcore);
		intstep++;
		for(String str:strnode){
			// A null entry means the token has no dependents, so the current state is returned.
			if(str==null){
				return strinf;
			}
			// A comma-joined list of children is split and walked; its returned state becomes the
			// result.
			if(str.contains(",")){
				String[] children = str.split(",");
				intstep--;
				strinf = findargs(children,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
			}else{
				inttempindex=Integer.parseInt(str);
				if(inttempindex<intstart){
					intstart=inttempindex;
					strinf[0]=String.valueOf(intstart);
				}
				if(inttempindex>intend){
					intend=inttempindex;
					strinf[1]=String.valueOf(intend);
				}
				// A nested predicate token raises that predicate's level, just as the argument
				// token itself does in Extraxtinf.
				if(Senlist.get(inttempindex-1).getFeat().length()>2){
					for(ArgslistModel oneargs:ArraArgslist){
						if(oneargs.getid()==inttempindex){
							oneargs.setlevel(oneargs.getlevel()+1);
						}
					}
				}
				// Manner state 1 ends at 3 on a noun, pronoun or verb, or moves to 2 on "by". In
				// state 2 a noun or pronoun becomes the core with flag 1, while a verb sets state
				// 3 and flag 2. State 3 never changes again.
				if(intMNR==1){
					if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")||Senlist.get(inttempindex-1).getPos().startsWith("VB")){
						intMNR=3;
						strinf[2]=String.valueOf(intMNR);
					}else if(Senlist.get(inttempindex-1).getLemma().equalsIgnoreCase("by")){
						intMNR=2;
						strinf[2]=String.valueOf(intMNR);
					}
				}else if(intMNR==2){
					if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")){
						strcore=Senlist.get(inttempindex-1).getLemma();
						strinf[3]=strcore;
						intcheckcore=1;
						strinf[4]=String.valueOf(intcheckcore);
					}else if(Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("VBG")||Senlist.get(inttempindex-1).getPos().startsWith("VB")){
						intMNR=3;
						strinf[2]=String.valueOf(intMNR);
						intcheckcore=2;
						strinf[4]=String.valueOf(intcheckcore);
					}
				}
				// ATT, LOC, PNR and CAU arguments without a core take the first noun, pronoun or
				// gerund met in walk order; a verb sets flag 2, which stops the search. SBJ and
				// OBJ get a core only from the argument token itself.
				if(intcheckcore==0&&(strcom.equalsIgnoreCase("ATT")||strcom.equalsIgnoreCase("LOC")||strcom.equalsIgnoreCase("PNR")||strcom.equalsIgnoreCase("CAU"))){
					if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("VBG")){
						strcore=Senlist.get(inttempindex-1).getLemma();
						strinf[3]=strcore;
						intcheckcore=1;
						strinf[4]=String.valueOf(intcheckcore);
					}else if(Senlist.get(inttempindex-1).getPos().startsWith("VB")){
						intcheckcore=2;
						strinf[4]=String.valueOf(intcheckcore);
					}
				}
				// Recurses into this token's dependents and copies the returned state into the
				// locals, so later siblings continue from it; siblings are visited in ascending id
				// order.
				if(StrrevHead[inttempindex]!=null&&StrrevHead[inttempindex].length()!=0){
					String[] children = StrrevHead[inttempindex].split(",");
					strinf = findargs(children,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
					intstart=Integer.parseInt(strinf[0]);
					intend=Integer.parseInt(strinf[1]);
					intMNR=Integer.parseInt(strinf[2]);
					strcore=strinf[3];
					intcheckcore=Integer.parseInt(strinf[4]);
				}
			}
		}
		return strinf;	
			
	}

	public static void main(String[] args) {

	}

}
