/*
 * Holds one TagModel type and the list of FactorModel entries that belong to it.
 */
package gate.pattern;

import clearnlp.TagModel;

import java.util.ArrayList;

public class FactorPairModel
{
	TagModel.typeEnum type;
	/**
	 * Starts empty and is returned live by getFactorModels, which is how entries get added.
	 */
	ArrayList<FactorModel> factorModels=new ArrayList<FactorModel>();
	
	public void setType(TagModel.typeEnum type)
	{
		this.type=type;
	}
	
	public TagModel.typeEnum getType()
	{
		return type;
	}
	
	public ArrayList<FactorModel> getFactorModels()
	{
		return factorModels;
	}
}
