/*
 * Holds one decoded sentence as a list of word models, together with the factor pairs and argument
 * lists attached to it, and can copy another instance's words and pairs into itself.
 */
package clearnlp;

import gate.pattern.ArgslistModel;
import gate.pattern.FactorPairModel;
import gate.util.CommonMethod;

import java.util.ArrayList;

public class SentenceRelationModel {
	
	private ArrayList<SentenceWordModel> theSentence;
	private ArrayList<FactorPairModel[]> factorPairs;
	private ArrayList<ArgslistModel> Argslist;
	
	
	public SentenceRelationModel()
	{
		this.theSentence = new ArrayList<SentenceWordModel>();
		this.factorPairs = new ArrayList<FactorPairModel[]>();
		this.Argslist = new ArrayList<ArgslistModel>();
	}
	
	/**
	 * Appends the other model's words and factor pairs to this model's existing lists without
	 * clearing them first; the element objects are shared, not cloned, and the argument list is
	 * not copied. A null or empty source leaves this model unchanged.
	 */
	public void deepCopy(SentenceRelationModel aModel)
	{
		CommonMethod.screenPrint(getTheSentence().toString());
		if(aModel!=null && aModel.getTheSentence()!=null && aModel.getTheSentence().size()>0)
		{
			for(int i=0;i<aModel.getTheSentence().size();i++)
			{
				this.theSentence.add(aModel.getTheSentence().get(i));
			}
		}
		if(aModel !=null && aModel.getFactorPairs()!=null &&aModel.getFactorPairs().size()>0)
		{
			for(int i=0;i<aModel.getFactorPairs().size();i++)
			{
				this.factorPairs.add(aModel.getFactorPairs().get(i));
			}
		}
		CommonMethod.screenPrint(getFactorPairs().toString());
		
	}
	public ArrayList<FactorPairModel[]> getFactorPairs() {
		return factorPairs;
	}
	public void setFactorPairs(ArrayList<FactorPairModel[]> factorPairs) {
		this.factorPairs = factorPairs;
	}
	
	public ArrayList<SentenceWordModel> getTheSentence()
	{
		return theSentence;
	}

	public void setTheSentence(ArrayList<SentenceWordModel> aSentence) {
		this.theSentence = aSentence;
	}
	
	/**
	 * Joins raw word forms with a space after each, so "The", "cat" gives "The cat " with a
	 * trailing space; an empty sentence gives an empty string.
	 */
	public String getStringSentence()
	{
		StringBuffer rtn = new StringBuffer();
		if(this.theSentence!=null)
		{
			for(int i=0;i<this.theSentence.size();i++)
			{
				SentenceWordModel word = this.theSentence.get(i);
				rtn.append(word.getRaw());
				rtn.append(" ");
			}
		}		
		return rtn.toString();
	}
	
	public void setArgslist(ArrayList<ArgslistModel> Argslist) {
		this.Argslist = Argslist;
	}
	public ArrayList<ArgslistModel> getArgslist() {
		return Argslist;
	}
	
	/**
	 * Shows that deepCopy(null) leaves a new model's factor pairs empty.
	 */
	public static void main(String [] args)
	{
		SentenceRelationModel rtn = new SentenceRelationModel();
		rtn.deepCopy(null);
		CommonMethod.screenPrint(rtn.getFactorPairs().toString());
	}
}
