/*
 * Collects PatternRuleModel entries under a class name, and prints them one rule per line followed
 * by that class name.
 */
package gate.pattern;

import java.util.ArrayList;
import java.util.List;

public class RuleModel {
	private String belongClass;
	private List<PatternRuleModel> patternRules=new ArrayList<PatternRuleModel>();
	
	public String getBelongClass() {
		return belongClass;
	}
	public List<PatternRuleModel> getPatternRules() {
		return patternRules;
	}
	public void setBelongclass(String belongClass) {
		this.belongClass = belongClass;
	}
	public void setPatternRules(List<PatternRuleModel> patternRules) {
		this.patternRules = patternRules;
	}
	
	/**
	 * Example: with two rules and class "A", the result is
	 * "i=0:<rule0>\ni=1:<rule1>\nBelongclass:A". A null list skips straight to the Belongclass
	 * part.
	 */
	public String toString(){
		String rtn="";
		if(this.patternRules!=null){
			for(int i=0;i<this.patternRules.size();i++){
				PatternRuleModel aModel=this.patternRules.get(i);
				rtn+="i="+i+":"+aModel.toString()+"\n";
			}
		}
		rtn+="Belongclass:"+this.belongClass;
		return rtn;
	}
}
