/*
 * Stores one sentence of a training paper: its paper id, content, paper portion, start and end
 * positions and tag. It extends DbDocument rather than DBDocModel, so it has no timestamp, and its
 * constructor fixes docType to "sentenceModel".
 */
package model.db;

import model.DbDocument;

public class TrainingSentenceModel extends DbDocument
{
	
	private String pId; //paper id
	private String sentenceId; //sentence id
	private String sentContent; //sentence contents
	private String papPortion;
	private int startId;
	private int endId;
	private String tagName;
	
	@Override
	public String toString()
	{
		// sentenceId is read from the document id, not from the sentenceId field; tagName is not
		// printed.
		String rtn = "pId:"+pId+",sentenceId:"+this.getId()+",sentContent:"+sentContent+",papPortion:"+papPortion+",startId:"+startId+",endId:"+endId+";";  
		return rtn;
	}

	public TrainingSentenceModel(String id)
	{
		// The id given here is the document id; the separate sentenceId field stays null until
		// setSid is called.
		this.setId(id);
		this.setDocType("sentenceModel");
	}
	
	public void setPid(String pId)
	{
		this.pId=pId;
	}
	
	public String getPid()
	{
		return pId;
	}
	
	/**
	 * The parameter named pId is stored as the sentenceId, and the document id is left unchanged.
	 */
	public void setSid(String pId)
	{
		this.sentenceId=pId;
	}
	
	public String getSid()
	{
		return sentenceId;
	}
	
	public void setSenContent(String sentContent)
	{
		this.sentContent=sentContent;
	}
	
	public String getSentContent()
	{
		return sentContent;
	}
	
	public void setPapPortion(String papPortion)
	{
		this.papPortion=papPortion;
	}
	
	public String getPapPortion()
	{
		return papPortion;
	}
	
    public void setStartId(int startId)
    {
    	this.startId=startId;
    }
    
    public int getStartId()
    {
    	return startId;
    }
    /**
     * Start and end are ints that default to 0, and no ordering between them is enforced.
     */
    public void setEndId(int endId)
    {
    	this.endId=endId;
    }
    
    public int getEndId()
    {
    	return endId;
    }
    
    public String getTagName()
    {
    	return tagName;
    }
    
    public void setTagName(String tagName)
    {
    	this.tagName=tagName;
    }
}
