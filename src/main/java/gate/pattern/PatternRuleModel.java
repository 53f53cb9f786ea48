/*
 * Describes one named pattern rule as separate lists of PatternArrayformat entries for words,
 * parts of speech and structure. The list setters replace each list outright, and toString joins
 * the name and the three lists into one line.
 */
package gate.pattern;

import java.util.ArrayList;
import java.util.List;

public class PatternRuleModel {
	private String Patternname;
	private List<PatternArrayformat> Words=new ArrayList<PatternArrayformat>();
	private List<PatternArrayformat> POS=new ArrayList<PatternArrayformat>();
	private List<PatternArrayformat> Structure=new ArrayList<PatternArrayformat>();
	/**
	 * Starts null, and no getter or setter touches it.
	 */
	private List<PatternArrayformat> Phead;

	public String getPatternname() {
		return Patternname;
	}
	public List<PatternArrayformat> getWords() {
		return Words;
	}
	public List<PatternArrayformat> getPOS() {
		return POS;
	}
	public List<PatternArrayformat> getStructure() {
		return Structure;
	}
	public void setWords(List<PatternArrayformat> words) {
		Words = words;
	}
	public void setPOS(List<PatternArrayformat> pOS) {
		POS = pOS;
	}
	public void setStructure(List<PatternArrayformat> structure) {
		Structure = structure;
	}
	public void setPatternname(String patternname) {
		Patternname = patternname;
	}
	
	/**
	 * PatternArrayformat does not override toString, so each list element prints in the default
	 * ClassName@hash form rather than its array contents. A null name prints as "null". All three
	 * lists must be non-null here, or the toString calls on them fail.
	 */
	public String toString(){
		String rtn="Patternname:"+this.Patternname+",Words:"+this.Words.toString()+",POS:"+this.POS.toString()+",Structure:"+this.Structure.toString();
		return rtn;
	}
	
}
