/*
 * Pairs a label name with a direction: increase, decrease or NULL. The no-argument constructor
 * leaves both fields null until the setters fill them.
 */
package gate.pattern;

public class FactorModel
{
	/**
	 * NULL is an ordinary constant here, separate from a Java null reference.
	 */
	public enum activeEnum{INCREASE, DECREASE, NULL};
	
	String labelName;
	//要素词和tag的名字，可以为空
	activeEnum active;
	
	public FactorModel(){};
	
	public FactorModel(String labelName,activeEnum active)
	{
		this.labelName=labelName;
		this.active=active;
	};
	
	public String getLabelName(){
		return labelName;
	}
	
	public activeEnum getActive(){
		return active;
	}
	
	public void setLabelName(String labelName){
		this.labelName=labelName;
	}
	
	public void setActive(activeEnum active){
		this.active=active;
	}
}
