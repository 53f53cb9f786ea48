/*
 * Holds a shared rule base that initial1 fills from a dictionary file: named word lists in
 * patlist, and pattern rules grouped by class, each with Words, POS and Structure elements that
 * carry four condition arrays. MatchPattern walks one sentence word by word against one pattern
 * rule. For one-character conditions it asks checklevel about patlist. It appends the captured
 * risk and result text to the sentence as a factor pair. initial1 has to run first, because
 * patlist and rules stay null until it does. Extraxtinf and its recursive helper findargs do not
 * use the loaded rules; they turn each word's semantic heads into argument spans attached to the
 * sentence's predicates.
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

public class RuleBaseWh {
	/**
	 * Read only by printName, which prints it.
	 */
	int r =4;
	/**
	 * Created lazily by getInstance on the first call; later calls return the same object, so
	 * whatever initial1 loaded is shared.
	 */
	private static RuleBaseWh instance;
	/**
	 * One RuleModel per Class section of the Pattern part, filled by initial1; a new list replaces
	 * it at each "Pattern:" header, and it is null until one is read.
	 */
	public List<RuleModel> rules;
	/**
	 * Maps a list key to its entries, such as "x(1)" or "y", in file order; a key that appears on
	 * two lines collects the entries of both. initial1 rebuilds it empty on every call.
	 */
	public  Map<String,List<String>> patlist; 
	
	/**
	 * The instance starts with null rules and patlist until initial1 is called on it.
	 */
	public static RuleBaseWh getInstance(){
		if(instance == null){
			instance = new RuleBaseWh();
		}
		return instance;
	}
	
	/**
	 * Package-private, so only code in gate.pattern can construct one directly; other code goes
	 * through getInstance.
	 */
	RuleBaseWh(){
	}
	
	/**
	 * Writes a fixed label and r to standard output; MatchPattern calls it on every match attempt.
	 */
	void printName(){
		System.out.println("I'm father:"+r);
	}
	
	public List<RuleModel> getRules(){
		return this.rules;
	}
	
	public Map<String,List<String>> getPatlist(){
		return this.patlist;
	}
	
	
	/**
	 * Returns on the first entry, in list order, of the list under stritem that strword ends with:
	 * an entry "s(n)" gives n, a plain entry gives -1, and no hit gives -2. The test is on
	 * characters, not whole words, so with entries ["x(1)","y"] the strings " a y" give -1 and
	 * both " a x" and " ax" give 1. MatchPattern passes the lemmas read so far and counts anything
	 * above -2 as a hit.
	 */
	public int checklevel(String stritem,String strword){
		
		
		try{
			
			// A key missing from patlist gives null here; the loop then throws into the catch,
			// which returns -2 as for no match.
			List<String> strcond=patlist.get(stritem);
			for(String strcheck : strcond){

				
				// Because the test is "> 0", an entry that begins with "(" is handled as a plain
				// suffix. The level is the text between the first "(" and the first ")"; if it is
				// not a number, the catch returns -2.
				if(strcheck.indexOf("(")>0){
					String strcheckitem=strcheck.substring(0,strcheck.indexOf("("));
					
					
					if(strword.endsWith(strcheckitem)){
						return Integer.parseInt( strcheck.substring(strcheck.indexOf("(")+1,strcheck.indexOf(")")) );
						
					}
				}else{
					
					if(strword.endsWith(strcheck)){
						return -1;
					}
				}
			}
			
			return -2;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return -2;
		
	}
	
	/**
	 * Reads the file line by line as a small state machine: "List:" switches to list lines of the
	 * form key:entry,entry, and "Pattern:" switches to rule lines. Lines before any header are
	 * ignored. Each Class line opens a RuleModel and each Patternname line a PatternRuleModel; the
	 * one being filled is stored in its owner only when the next Patternname line, Class line or
	 * the end of the file arrives.
	 */
	public void initial1(String dicName){
		
		
		
		
		RuleModel Ruletemp = new RuleModel();
		PatternRuleModel patternRuleTemp = new PatternRuleModel();
		patlist = new HashMap<String,List<String>>();
		PatternArrayformat Pafr =new PatternArrayformat();
		String stritem = null;
		
		try{

			// inttype is 0 before any header, 1 in the List part and 2 in the Pattern part. The
			// counters track Class lines overall and Patternname lines within the current class,
			// so that the first of each has no predecessor to store.
			int inttype =0;
			int intclassnum = 0;						int intpatternnum = 0;
			// If the file is missing or unreadable, the catch is reached with patlist empty and
			// rules not replaced.
			String pathname = CommonMethod.getDictionaryPathPattern(dicName,GateExtractor.EnumMode.standalong);
			File filename = new File(pathname);
			// No charset is given, so the file is decoded with the platform default.
			InputStreamReader reader =new InputStreamReader(new FileInputStream(filename));
			BufferedReader br = new BufferedReader(reader);
			String line ="";
			line = br.readLine();
			while(line !=null){
				// Headers must match the whole line exactly; "List: " with a trailing space is
				// read as an ordinary line.
				if(line.equals("List:")){
					inttype =1;
				}else if (line.equals("Pattern:")){
					inttype=2;
					// A second "Pattern:" header drops the rules collected so far.
					rules = new ArrayList<RuleModel>();
				}else{
					
					
					// A list line without ":", such as a blank line, is skipped.
					if(inttype ==1 && line.indexOf(":") >= 0){
						// The key is the text before the first ":"; the entries are the
						// comma-separated text after it, kept untrimmed, so "A:x(1),y" appends
						// "x(1)" and "y" to patlist["A"].
						String strtemp= line.substring(0, line.indexOf(":"));
						line = line.substring(line.indexOf(":")+1, line.length());
						if(!patlist.containsKey(strtemp)){
							patlist.put(strtemp, new ArrayList<String>());
						}
						for(String stritem1 : line.split(",")){
							patlist.get(strtemp).add(stritem1);
						}
						
					}else if (inttype == 2 ){
						// From the second Class line on, the last pattern of the previous class
						// and that class itself are stored first. The text after ":" names the new
						// class, and intpatternnum goes back to 0 so the first Patternname of the
						// new class does not store the same pattern again.
						if(line.startsWith("Class")){
							intclassnum++;
							if(intclassnum>1){
								Ruletemp.getPatternRules().add(patternRuleTemp);
								rules.add(Ruletemp);
							}
							Ruletemp= new RuleModel();
							Ruletemp.setBelongclass(line.substring(line.indexOf(":")+1, line.length()));
							intpatternnum = 0;
						}else if(line.startsWith("Patternname")){
							// From the second Patternname within a class on, the previous pattern
							// goes into the current rule before a new one begins.
							intpatternnum++;
							if(intpatternnum > 1 ){
								Ruletemp.getPatternRules().add(patternRuleTemp);
							}
							patternRuleTemp= new PatternRuleModel();
							patternRuleTemp.setPatternname(line.substring(line.indexOf(":")+1, line.length()));
						}else if(line.startsWith("Words")){
							// Each comma-separated element becomes one PatternArrayformat, whose
							// ";"-separated fields go, in order, to Npa, Opa, Apa and Ipa, each
							// split on "/". For example, "Words:Ri;a/b,c" gives two elements: the
							// first has Npa ["Ri"] and Opa ["a","b"], the second has Npa ["c"]
							// only.
							Pafr =new PatternArrayformat();
							stritem =null;
							stritem = line.substring(line.indexOf(":")+1, line.length());
							if(stritem != null && stritem.length()>0 ){
								for(String strtemp : stritem.split(",")){
									// split drops trailing empty fields, so "a;;" sets only Npa. A
									// leading empty field, as in ";b", gives Npa [""], which
									// MatchPattern treats as a condition every word meets.
									String[] strcond = strtemp.split(";");
									if(strcond != null){
										if(strcond.length > 0 && strcond[0] !=null){
											Pafr.setNpa(strcond[0].split("/"));
										}
										if(strcond.length > 1 && strcond[1] !=null){
											Pafr.setOpa(strcond[1].split("/"));
										}
										if(strcond.length > 2 && strcond[2] !=null){
											Pafr.setApa(strcond[2].split("/"));
										}
										if(strcond.length > 3 && strcond[3] !=null){
											Pafr.setIpa(strcond[3].split("/"));
										}
									}
									patternRuleTemp.getWords().add(Pafr);
									Pafr = new PatternArrayformat();
								}
							}
						}else if (line.startsWith("POS")) {
							// Built like Words; element i here constrains the same pattern
							// position as Words element i, and MatchPattern compares these entries
							// as prefixes of the word's POS tag.
							Pafr =new PatternArrayformat();
							stritem =null;
							stritem = line.substring(line.indexOf(":")+1, line.length());
							if(stritem != null && stritem.length()>0 ){
								for(String strtemp : stritem.split(",")){
									String[] strcond = strtemp.split(";");
									if(strcond != null ){
										if(strcond.length > 0 && strcond[0] !=null){
											Pafr.setNpa(strcond[0].split("/"));
										}
										if(strcond.length > 1 && strcond[1] !=null){
											Pafr.setOpa(strcond[1].split("/"));
										}
										if(strcond.length > 2 && strcond[2] !=null){
											Pafr.setApa(strcond[2].split("/"));
										}
										if(strcond.length > 3 && strcond[3] !=null){
											Pafr.setIpa(strcond[3].split("/"));
										}
									}
									patternRuleTemp.getPOS().add(Pafr);
									Pafr = new PatternArrayformat();
								}
							}
						}else if(line.startsWith("Structure")){
							// Built like Words as well; MatchPattern compares these entries with
							// the word's dependency label, ignoring case.
							Pafr =new PatternArrayformat();
							stritem =null;
							stritem=line.substring(line.indexOf(":")+1, line.length());
							if(stritem !=null && stritem.length()>0){
								for(String strtemp : stritem.split(",")){
									String[] strcond = strtemp.split(";");
									if(strcond != null){
										if(strcond.length > 0 && strcond[0] !=null){
											Pafr.setNpa(strcond[0].split("/"));
										}
										if(strcond.length > 1 && strcond[1] !=null){
											Pafr.setOpa(strcond[1].split("/"));
										}
										if(strcond.length > 2 && strcond[2] !=null){
											Pafr.setApa(strcond[2].split("/"));
										}
										if(strcond.length > 3 && strcond[3] !=null){
											Pafr.setIpa(strcond[3].split("/"));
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
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// rules exists only once a "Pattern:" header was read; without one it stays null.
		if(rules != null){
			// Stores the last pattern and rule, which no later Class line closed.
			Ruletemp.getPatternRules().add(patternRuleTemp);
			rules.add(Ruletemp);
		}
		String output="";
		if(rules != null){
			for(int i=0;i<rules.size();i++){
				RuleModel aModel = rules.get(i);
				output +="i="+i+":"+aModel.toString()+"\n";
			}
		}
	}
	
	/**
	 * Walks the sentence once, with intindex counting how many Words elements have been met. A
	 * word that fails the next element is skipped, so matched words need not be adjacent. When the
	 * element just met was the first one or captured Ri or Re text, each word is first retested on
	 * it, so consecutive words can stay on that element. Otherwise the word is tested against the
	 * next element. Returns true and appends a [risk, result] pair once every element is met;
	 * otherwise it returns false and appends nothing.
	 */
	public boolean MatchPattern(SentenceRelationModel aSentence,PatternRuleModel aPattern){
		
		boolean rtn = false;
		
		printName();
		FactorPairModel riskmodel = new FactorPairModel();
		FactorPairModel resultmodel = new FactorPairModel();
		// One array, holding the risk pair at index 0 and the result pair at index 1, is what gets
		// appended on success.
		FactorPairModel[] pairModels = new FactorPairModel[2];
		String stritem = null;
		String strsenitem =null;
		String strraw = null;
		String[] strcond =null;
		String strrisk="";
		String strresult ="";
		int intwordnum = 0;
		int intvaluenum = -10; 			//storage the index of sentence
		int intcheck = 0;	//check whether the pattern matched the sentence
		int intncheck =0;
		int intindex =0;
		// The index of the last element met by capturing a Ri or Re word; -3 keeps it from
		// equalling intindex-1 before any capture.
		int intpindex =-3;
		// The pattern length comes from Words alone; POS or Structure lists shorter than that
		// leave the extra elements unconstrained. With an empty Words list the first word already
		// passes the end test below, and the method returns true with empty models. An empty
		// sentence returns true for an empty pattern and false otherwise.
		int intcount = aPattern.getWords().size();
		int intvb =0;					//set when a verb follows the last matched pattern element
		// The level from the latest numbered list hit; -2 means none.
		int intlevel= -2;
		int intrunloop = 0;			//check whether a condition of the current list matched
		int intleveltemp =-2;
		String strsenle ="";
		boolean bolcheck = false;
		
		for(SentenceWordModel onesent:aSentence.getTheSentence()){
			
			stritem =null;
			intcheck = 0;
			intncheck =0;
			// Each lemma is added after a space, so checklevel sees the sentence up to and
			// including this word.
			strsenle +=" "+onesent.getLemma();
			// Continuation check: the word is retested against element intindex-1. If that element
			// still holds, intncheck ends as 1 and the forward test below is skipped, so the
			// element absorbs this word too.
			if (intindex==1 || intpindex==intindex-1){
					strsenitem = onesent.getLemma();
					strraw = onesent.getRaw();
					strcond = aPattern.getWords().get(intindex-1).getNpa();
					if(strcond != null){
						intrunloop=0;
						for(String strcheck : strcond){
							if(strcheck.trim().length()>0){
								// Ri takes a word typed RISK or RISKRESULT. A word right after the
								// last captured one extends the run after a space; any other word
								// starts a new run. For example, RISK words at positions 3 and 4
								// leave strrisk holding both raw forms and intvaluenum at 4. There
								// is no break, so later conditions are still tried.
								if(strcheck.equals("Ri") && (onesent.getType()== TagModel.typeEnum.RISK | onesent.getType()==TagModel.typeEnum.RISKRESULT)){
									intcheck = 1;
									intncheck = 1;
									intrunloop = 1;
									if(intwordnum == intvaluenum+1){
										strrisk += " "+strraw;
									}else{
										strrisk = strraw;
									}
									intvaluenum = intwordnum;
								}else if(strcheck.equals("Re") && (onesent.getType()== TagModel.typeEnum.RESULT | onesent.getType()==TagModel.typeEnum.RISKRESULT)){
									intcheck = 1;
									intncheck = 1;
									intrunloop = 1;
									if(intwordnum == intvaluenum+1){
										strresult += " "+strraw;
									}else{
										strresult = strraw;
									}
									intvaluenum = intwordnum;
								}else if(strcheck.length() ==1){
									intleveltemp= this.checklevel(strcheck,strsenle);
									if(intleveltemp >-2){
										if(intleveltemp > -1){
											intlevel = intleveltemp;
										}
										intcheck =1;
										intncheck = 1;
										intrunloop =1;
										break;
									}
								}else if(strsenitem.equals(strcheck)){
									intcheck =1;
									intncheck = 1;
									intrunloop =1;
									break;
								}
								
							}else{
								// A blank condition meets every word.
								intrunloop =1;
								intncheck = 1;
							}
						}
						
						// If no condition applied, the word does not stay on the element.
						if (intrunloop == 0){
							intncheck=0;
						}
						
					}else{
						intncheck = 1;
					}
					
					// Opa conditions never decide the match; they only let a numbered list hit set
					// intlevel.
					if(intcheck ==0){
						strcond = aPattern.getWords().get(intindex-1).getOpa();
						if(strcond != null){
							for(String strcheck : strcond){
								if(strcheck.length()==1){
									intleveltemp= this.checklevel(strcheck,strsenle);
									if(intleveltemp>-1){
										intlevel = intleveltemp;
										break;
									}
								}
								if(strsenitem.equals(strcheck)){
									break;
								}
							
							}
						}
					}
					strsenitem = onesent.getPos();
					// Once the last element has been met by capture, the first verb after it ends
					// the match, because intvb makes the method return true below.
					if(intpindex == intcount-1){
						if(strsenitem.startsWith("VB")){
							intvb = 1;
						}
					}
					
					// The element's POS and Structure conditions must also hold, by tag prefix and
					// by dependency label ignoring case; a miss clears intncheck.
					if (aPattern.getPOS().size()>intindex-1){
						strcond = aPattern.getPOS().get(intindex-1).getNpa();
						if(strcond != null){
							intrunloop= 0;
							for(String strcheck : strcond){
								if (strsenitem.startsWith(strcheck)){
									intrunloop=1;
									break;
								}
							}
							
							if(intrunloop==0){
								intncheck =0;
							}
						}
					}
					
					if(aPattern.getStructure().size()>intindex-1){
						strsenitem = onesent.getDeprel();
						strcond = aPattern.getStructure().get(intindex-1).getNpa();
						if(strcond != null){
							intrunloop = 0;
							for(String strcheck : strcond){
								if(strsenitem.equalsIgnoreCase(strcheck)){
									intrunloop = 1;
									break;
								}
							}
							if(intrunloop ==0){
								intncheck = 0;
							}
						}
					}
			}
			
			
			// The last captured word was the previous one and this word did not extend the run, so
			// the run is stored with the current intlevel and the buffers are emptied. In the
			// example above, this happens at word 5.
			if(intvaluenum+1 == intwordnum ){
				addCapturedFactors(riskmodel, resultmodel, strrisk, strresult, intlevel);
				strrisk="";
				strresult ="";
			}
			
			// The reset comes after the store, so a level found between two verbs applies only to
			// runs that close before the second verb.
			strsenitem = onesent.getPos();
			if(strsenitem.startsWith("VB")){
				intlevel = -2;
			}
			
			// Forward test against element intindex. Words Npa decides intncheck as in the
			// continuation check, and Opa only updates the level. Ipa and then Apa are tried only
			// when Npa gave no hit. An Apa hit sets intcheck to -1, which skips the POS and
			// Structure checks and resets the whole match below.
			if(intncheck ==0){		
				if(intindex < intcount){
					intcheck =0;
					strsenitem =onesent.getLemma();
					strraw = onesent.getRaw();
					strcond = aPattern.getWords().get(intindex).getNpa();
					if(strcond !=null){
						intrunloop =0;
						for(String strcheck:strcond){
							if(strcheck.trim().length()>0){
								if(strcheck.equals("Ri") && ((onesent.getType()== TagModel.typeEnum.RISK) | (onesent.getType()==TagModel.typeEnum.RISKRESULT))) {	
									intrunloop = 1;
									// Recording the capturing element lets the next word be
									// retested on it by the continuation check.
									intpindex =intindex;
									intcheck = 1;
									intncheck = 1;
									if(intwordnum == intvaluenum+1){
										strrisk += " "+strraw;
									}else{
										strrisk = strraw;
									}
									intvaluenum = intwordnum;
								}else if(strcheck.equals("Re") && ((onesent.getType()== TagModel.typeEnum.RESULT) | (onesent.getType()==TagModel.typeEnum.RISKRESULT))) {
									intrunloop = 1;
									intpindex =intindex;
									intcheck = 1;
									intncheck = 1;
									if(intwordnum == intvaluenum+1){
										strresult += " "+strraw;
									}else{
										strresult = strraw;
									}
									intvaluenum = intwordnum;
								}else if(strcheck.length() ==1){
									intrunloop =1;
									intleveltemp= this.checklevel(strcheck,strsenle);
									if(intleveltemp >-2){
										if(intleveltemp > -1){
											intlevel = intleveltemp;
										}
										intcheck =1;
										intncheck = 1;
										break;
									}
								}else if(strsenitem.equals(strcheck)){
									intrunloop =1;
									intcheck = 1;
									intncheck = 1;
									break;
								}
							}else{
								intrunloop =1;
								intncheck = 1;
							}
						}
						
						if (intrunloop == 0){
							intncheck=0;
						}
						
					}else{
						intncheck =1;
					}
					if(intcheck ==0){
						strcond = aPattern.getWords().get(intindex).getOpa();
						if(strcond !=null){
							for(String strcheck : strcond){
								if (strcheck.length()==1){
									intleveltemp= this.checklevel(strcheck,strsenle);
									if(intleveltemp > -1){
										intlevel = intleveltemp;
										break;
									}
								}else if(strsenitem.equals(strcheck)){
									break;
								}
								
								
							}
						}
					}
					// An Ipa hit only spares the word the Apa check; it does not meet the element,
					// since intncheck is untouched.
					if(intcheck ==0){
						strcond = aPattern.getWords().get(intindex).getIpa();
						if(strcond !=null){
							for(String strcheck : strcond){
								if(strcheck.length()==1){
									if(this.checklevel(strcheck,strsenle)> -2){
										
										intcheck =1;
										break;
									}
								}else if(strsenitem.equals(strcheck)){
									intcheck =1;
									break;
								}
								
							}
						}
					}
					// An Apa hit, by lemma or through a list key, aborts the current match
					// attempt.
					if (intcheck == 0){
						strcond= aPattern.getWords().get(intindex).getApa();
						if(strcond!=null){
							for(String strcheck: strcond){
								if(strcheck.length()==1){
									if(this.checklevel(strcheck, strsenle)> -2){
										intcheck = -1;
										break;
									}
								}else if(strsenitem.equals(strcheck)){
									intcheck = -1;
									break;
								}
							}
						}
						
					}
					
						
					// intcheck is reused here: it becomes 1 only when Words already met the
					// element and the POS Npa holds as well. A POS Ipa hit spares the POS Apa
					// check, a POS Apa hit aborts like a Words Apa hit, and POS Opa has no effect.
					if(intcheck != -1){
						intcheck = 0;
						strsenitem = onesent.getPos();
						if(aPattern.getPOS().size()>intindex){
							strcond = aPattern.getPOS().get(intindex).getNpa();
							if(strcond != null){
								intrunloop = 0;
								for(String strcheck : strcond){
									if(strsenitem.startsWith(strcheck)){
										intrunloop = 1;
										if(intncheck ==1){
											intcheck = 1;
										}
										break;
									}
								}
								
								if (intrunloop == 0){
									intncheck= 0;
								}
								
							}

							if(intcheck ==0){
								strcond = aPattern.getPOS().get(intindex).getOpa();
								if(strcond !=null){
									for(String strcheck: strcond){
										if(strsenitem.startsWith(strcheck)){
											break;
										}
									}
								}
							}
							
							if(intcheck ==0){
								strcond = aPattern.getPOS().get(intindex).getIpa();
								if(strcond !=null){
									for(String strcheck: strcond){
										if (strsenitem.startsWith(strcheck)){
											intcheck = 1;
											break;
										}
									}
								}
							}
								
							if(intcheck ==0){
								strcond = aPattern.getPOS().get(intindex).getApa();
								if(strcond!=null){
									for(String strcheck : strcond){
										if(strsenitem.startsWith(strcheck)){
											intcheck = -1;
											break;
										}
									}
									
								}
							}
						}
					}
					
					// The Structure conditions follow the same scheme on the dependency label,
					// compared ignoring case.
					if(intcheck != -1){
						intcheck = 0;
						strsenitem = onesent.getDeprel();
						if(aPattern.getStructure().size()>intindex){
							strcond = aPattern.getStructure().get(intindex).getNpa();
							if(strcond != null){
								intrunloop = 0;
								for(String strcheck : strcond){
									if(strsenitem.equalsIgnoreCase(strcheck)){
										intrunloop = 1;
										if(intncheck ==1){
											intcheck = 1;
										}
										break;
									}
								}
								
								if(intrunloop ==0){
									intncheck = 0;
								}
							}
							
							if(intcheck ==0){
								strcond = aPattern.getStructure().get(intindex).getOpa();
								if(strcond!= null){
									for(String strcheck : strcond){
										if(strsenitem.equalsIgnoreCase(strcheck)){
											break;
										}
									}
								}
							}
							
							if(intcheck ==0){
								strcond = aPattern.getStructure().get(intindex).getIpa();
								if(strcond!= null){
									for(String strcheck : strcond){
										if(strsenitem.equalsIgnoreCase(strcheck)){
											intcheck =1;
											break;
										}
									}
								}
							}
							
							if(intcheck ==0){
								strcond = aPattern.getStructure().get(intindex).getApa();
								if(strcond!= null){
									for(String strcheck : strcond){
										if(strsenitem.equalsIgnoreCase(strcheck)){
											intcheck =-1;
											break;
										}
									}
								}
							}
							
						}
						
					}
					
					
					// The element counts as met only when its Words, POS and Structure conditions
					// all held.
					if(intncheck ==1){
						intindex++;
					}
					
					
				}
				
			}
			
			
			// Abort: the factors, open runs, level and progress are discarded, and the next word
			// is tested against the first element again; intpindex keeps its value.
			if(intcheck ==-1){
				riskmodel=null;
				riskmodel = new FactorPairModel();
				resultmodel=null;
				resultmodel= new FactorPairModel();
				intvaluenum = -10; 			//storage the index of sentence
				strrisk="";
				strresult ="";
				intlevel = -2;
				intindex =0;
			}
			
			// All elements met: when the last one was not a capture, the match ends here. When it
			// was, the loop goes on so the capture can take more words, until a verb or the end of
			// the sentence.
			if(intindex >= intcount && intpindex != intcount-1){
				pairModels[0]=riskmodel;
				pairModels[1]=resultmodel;
				aSentence.getFactorPairs().add(pairModels);
				return true;
			}
			
			// A run closed by the previous word was already stored above at this word.
			if(intvb ==1){
				pairModels[0]=riskmodel;
				pairModels[1]=resultmodel;
				aSentence.getFactorPairs().add(pairModels);
				return true;
			}
			
			
			// The 0-based position of the next word, compared with intvaluenum to tell whether
			// captured words are adjacent.
			intwordnum++;
		}
		
		// The words ran out with every element met, which after the end test above means the last
		// element was a capture.
		if(intindex >= intcount){
			bolcheck = true;
		}
		
		if(bolcheck){
			// A span that runs to the sentence end has no next word to close it above.
			addCapturedFactors(riskmodel, resultmodel, strrisk, strresult, intlevel);
			pairModels[0]=riskmodel;
			pairModels[1]=resultmodel;
			aSentence.getFactorPairs().add(pairModels);
			
			return true;
		}
		
		// On failure the sentence's factor pairs are left as they were.
		return false;
	}

	/**
	 * Stores a captured run: the risk and result text, when not empty, go into their models with
	 * the level's direction, 1 giving INCREASE, 2 DECREASE, anything else NULL.
	 */
	static void addCapturedFactors(FactorPairModel riskmodel, FactorPairModel resultmodel,
			String strrisk, String strresult, int intlevel) {
		FactorModel.activeEnum acttype = intlevel==1 ? FactorModel.activeEnum.INCREASE : intlevel==2 ? FactorModel.activeEnum.DECREASE : FactorModel.activeEnum.NULL;
		// Called once per closed run, so two separate risk runs in one sentence give two
		// FactorModels in the same risk model.
		if(strrisk.length()>0){
			riskmodel.getFactorModels().add(new FactorModel(strrisk,acttype));
			riskmodel.setType(TagModel.typeEnum.RISK);
		}
		if (strresult.length() >0){
			resultmodel.getFactorModels().add(new FactorModel(strresult,acttype));
			resultmodel.setType(TagModel.typeEnum.RESULT);
		}
	}
	
	
	/**
	 * Creates one ArgslistModel for each word whose feat contains "pb=". Each word's semantic
	 * heads, read as head:label pairs, then give ArgsModel entries: the argument spans the word
	 * and its whole dependency subtree. Each entry holds that span, its lemmas, a role code
	 * derived from the label and a core lemma, and it is stored on the predicate at the head
	 * position. The list is set on the sentence, and the method always returns true.
	 */
	public static boolean Extraxtinf(SentenceRelationModel aSentenceModel){
		
		ArrayList<SentenceWordModel> Senlist=aSentenceModel.getTheSentence();
		// Indexed by 1-based word position, hence one slot more than there are words; slot h of
		// StrrevHead lists, comma-separated, the positions of the words whose head is h.
		String[] StrrevHead = new String[aSentenceModel.getTheSentence().size()+1];
		String[] StrpaID = new String[aSentenceModel.getTheSentence().size()+1];
		
		ArrayList<ArgslistModel> ArraArgslist=new ArrayList<ArgslistModel>();
		

		
		
		
		int intcount=1;
		int intindex=1;
		boolean rtn=false;
		int intstart=1;
		int intend =1;
		int intlevel =1;
		String strpos="";
		String strperdict="";
		String strphr="";
		String strargs="";
		String strcore="";
		String strcom="";
		int intstep =0;
		int intMNR=0;
		int intcheckcore=0;
		int inttempid=0;
		
		
		
		
		for(SentenceWordModel aWord:aSentenceModel.getTheSentence()){
			
			// A phead of 0 gets no slot entry. Positions here come from list order while findargs
			// indexes by word ids, so ids must equal the 1-based list positions.
			int inttemp=Integer.parseInt(aWord.getPhead());
			if(inttemp>0){
				if(StrrevHead[inttemp]!=null){
					StrrevHead[inttemp]+=","+String.valueOf(intcount);
				}else{
					StrrevHead[inttemp]=String.valueOf(intcount);
				}
			}
			
			intcount++;
		  
			
			// The pos is the first two letters of the tag, except that VBG becomes "VG": "VBD"
			// gives "VB" and "NNS" gives "NN". Every predicate starts at level 1.
			if(aWord.getFeat()!=null && aWord.getFeat().trim().toLowerCase().contains("pb=")){
				ArgslistModel Argslist=new ArgslistModel();
				Argslist.setpredict(aWord.getLemma().toLowerCase());
				Argslist.setid(Integer.parseInt(aWord.getId()));
				Argslist.setlevel(1);
					if(aWord.getPos().trim().toUpperCase().equals("VBG")){
						Argslist.setpos("VG");
					}else{	
						Argslist.setpos(aWord.getPos().trim().toUpperCase().substring(0,2));
					}
				ArraArgslist.add(Argslist);
			}
			
			
		}
		
		

		intstart=0;
		// intcount now numbers the ArgsModel entries across the whole sentence, starting from 1.
		intcount=1;
		
		for(SentenceWordModel aWord:aSentenceModel.getTheSentence()){
			if(aWord.getSheads()!=null&&aWord.getSheads().trim().length() >0){
				// sheads has the form "head:label;head:label", and anything from "=" on is cut
				// from a label, so "2:A1=x;5:AM-LOC" names predicates at positions 2 and 5 with
				// labels A1 and AM-LOC.
				String[] strshead1=aWord.getSheads().split(";");
				for(int i=0;i<strshead1.length;i++){
					// Every argument starts from the word itself.
					intstart=Integer.parseInt(aWord.getId());
					intend=intstart;
					String[] strsheaddeArr=strshead1[i].split(":");
					intindex=Integer.parseInt(strsheaddeArr[0]);
					if (strsheaddeArr[1].contains("=")){
						strsheaddeArr[1]=strsheaddeArr[1].substring(0, strsheaddeArr[1].indexOf("="));
					}
					inttempid=intindex;
					strperdict=Senlist.get(intindex-1).getLemma();
					strpos=Senlist.get(intindex-1).getPos();
					strargs=strsheaddeArr[1].trim().toUpperCase();
					

					strcore="";
					strcom="";
					intcheckcore=0;
					intMNR=0;
					
					if(intcheckcore==0){
						// Role codes: A0 gives SBJ, A1 OBJ, A2 ATT, AM-LOC LOC, AM-PNR PNR and
						// AM-CAU CAU, and any other label leaves strcom empty. AM-MNR sets intMNR
						// to 1, or to 2 with code BY when the word itself is "by".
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
							if(aWord.getLemma().trim().toLowerCase().equals("by")){
								strcom="BY";
								intMNR=2;
							}
						}else if(strargs.equalsIgnoreCase("AM-PNR")){
							strcom="PNR";
						}else if(strargs.equalsIgnoreCase("AM-CAU")){
							strcom="CAU";
						}
						
						// A noun, pronoun or gerund argument word is its own core, and a manner
						// argument with such a word is marked settled (3).
						if(aWord.getPos().startsWith("NN")||aWord.getPos().equalsIgnoreCase("PRP")||aWord.getPos().equalsIgnoreCase("VBG")){
							strcore=aWord.getLemma();
							intcheckcore=1;
							if(intMNR==1){
								intMNR=3;
							}
						}
					}
					
					// A listed predicate that is also an argument word with a feat longer than two
					// characters moves one level deeper. findargs does the same inside the
					// subtree, so a predicate's level grows by one for each argument span that
					// holds it.
					if(Senlist.get(intstart-1).getFeat().length()>2){
						for(ArgslistModel oneArgs:ArraArgslist){
							if(oneArgs.getid()==intstart){

								oneArgs.setlevel(oneArgs.getlevel()+1);
							}
						}
					}
					
					String[] strnode = new String[1];
					strnode[0]=StrrevHead[intstart];
					intstep=1;
					
					// The result holds start, end, manner state, core and core flag as strings;
					// only the span and the core are read back here.
					String[] strinf=findargs(strnode,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
					intstart=Integer.parseInt(strinf[0]);
					intend=Integer.parseInt(strinf[1]);
					strcore=strinf[3];
					strphr="";
					// Positions are 1-based and the span is inclusive, so i1 starts at intstart-1;
					// each lemma is added after a space.
					for(int i1 =intstart-1;i1<intend;i1++){
						strphr+=" "+Senlist.get(i1).getLemma();
					}
					// The entry goes to the predicate whose id equals the head position; if no
					// predicate has that id, nothing is stored and the counter does not move.
					for(ArgslistModel oneargsli:ArraArgslist){
						if(oneargsli.getid()==inttempid){
							oneargsli.getArgsModels().add(new ArgsModel(intcount,intstart,intend,strcom,strcore,strargs,strphr,0));
							intcount++;
						}
					}
					
				}

				
			}

		}
		
		for(ArgslistModel model:ArraArgslist){
		}

		aSentenceModel.setArgslist(ArraArgslist);
		return true;
	
	}
	
	/**
	 * Depth-first walk below an argument word, using StrrevHead to find each node's children. Each
	 * visited position widens the span, may raise a predicate's level, and may settle the manner
	 * state and the core. The state goes down to children as arguments and comes back in the
	 * returned [start, end, manner state, core, core flag] array. For example, argument word 5
	 * with children 3 and 7, and 2 under 3, ends with the span 2 to 7.
	 */
	private static String[] findargs(String[] strnode,int intcheckcore,ArrayList<SentenceWordModel> Senlist,ArrayList<ArgslistModel> ArraArgslist,String[] StrrevHead,String strcore,int intstart,int intend,int intstep,int intMNR,String strcom){
	
		int inttempindex=0;
		String[] strinf=new String[5];
		strinf[0]=String.valueOf(intstart);
		strinf[1]=String.valueOf(intend);
		strinf[2]=String.valueOf(intMNR);
		strinf[3]=strcore;
		strinf[4]=String.valueOf(intcheckcore);
		intstep+=1;
		for(String str:strnode){
			
			// A node without children arrives as null and returns the state unchanged, so an
			// argument word with no dependants spans only itself.
			if(str==null){
				return strinf;
			}
			
			
			// A comma list arrives only as the single string handed over by Extraxtinf; it is
			// split and walked as one level.
			if(str.contains(",")){
				String[] children=str.split(",");
				intstep-=1;
				strinf=findargs(children,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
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
				
				// A listed predicate inside the span moves one level deeper, under the same feat
				// test as in Extraxtinf.
				if(Senlist.get(inttempindex-1).getFeat().length()>2){
					for(ArgslistModel oneargs:ArraArgslist){
						if(oneargs.getid()==inttempindex){
							oneargs.setlevel(oneargs.getlevel()+1);
						}
					}
				}
				
				//处理by的搭配
				
				if(intMNR==1){
					// Manner state 1 is an unsettled AM-MNR argument, which a noun, pronoun or
					// verb settles to 3 and "by" moves to 2. In state 2, each noun or pronoun
					// becomes the core, a later one replacing an earlier one, while a verb settles
					// the state to 3 with core flag 2.
					if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")||Senlist.get(inttempindex-1).getPos().startsWith("VB")){
						intMNR=3;
						strinf[2]=String.valueOf(intMNR);
					}else if(Senlist.get(inttempindex-1).getLemma().equalsIgnoreCase("by")){
						intMNR=2;
						strinf[2]=String.valueOf(intMNR);
					}
				}else if(intMNR==2){
					if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")){
						intcheckcore=1;
						strcore=Senlist.get(inttempindex-1).getLemma();
						strinf[3]=strcore;
						strinf[4]=String.valueOf(intcheckcore);
					}else if(Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("VBG")||Senlist.get(inttempindex-1).getPos().startsWith("VB")){
						intMNR=3;
						strinf[2]=String.valueOf(intMNR);
						intcheckcore=2;
						strinf[4]=String.valueOf(intcheckcore);
					}
				}
				
				// For ATT, LOC, PNR and CAU arguments with no core yet, the first noun, pronoun or
				// gerund in walk order becomes the core. A verb met first sets the flag to 2,
				// which stops the search. SBJ and OBJ arguments take a core only from the argument
				// word itself.
				if(intcheckcore==0){
					if(strcom.equalsIgnoreCase("ATT")||strcom.equalsIgnoreCase("LOC")||strcom.equalsIgnoreCase("PNR")||strcom.equalsIgnoreCase("CAU")){
						if(Senlist.get(inttempindex-1).getPos().startsWith("NN")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("PRP")||Senlist.get(inttempindex-1).getPos().equalsIgnoreCase("VBG")){
							intcheckcore=1;
							strcore=Senlist.get(inttempindex-1).getLemma();
							strinf[3]=strcore;
							strinf[4]=String.valueOf(intcheckcore);
						}else if(Senlist.get(inttempindex-1).getPos().startsWith("VB")){
							intcheckcore=2;
							strinf[4]=String.valueOf(intcheckcore);
						}
					}
				}
				
				// Children are walked before the next sibling, and their returned state replaces
				// the local one, so later siblings see the widened span and any core already
				// found.
				if(StrrevHead[inttempindex]!=null && StrrevHead[inttempindex].length()!=0){
					String[] children=StrrevHead[inttempindex].split(",");
					strinf=findargs(children,intcheckcore,Senlist,ArraArgslist,StrrevHead,strcore,intstart,intend,intstep,intMNR,strcom);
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
	
	
	/**
	 * Prints the label line for each of the instances returned by CarreRule and HotmapRule.
	 */
	public static void main(String[] args){
		RuleBaseWh obj = CarreRule.getInstance_2();
		obj.printName();
		
		RuleBaseWh obj2 = HotmapRule.getInstance_2();
		obj2.printName();
		
	}

}
