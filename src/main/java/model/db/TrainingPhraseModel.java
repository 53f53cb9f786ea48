/*
 * Stores one phrase from a training sentence: its id, its sentence, its start and end ids, parent
 * phrase, level, tags and an integer value, each held in a private field behind a plain getter and
 * setter. The constructors pass straight to DBDocModel for docType, timestamp and, optionally, the
 * id.
 */
package model.db;

public class TrainingPhraseModel extends DBDocModel
{
	private String phraseID;
	private String sentenceId;
	
	private String startID;
	private String endId;
	private String  predict;
	private String pos;
	private String component;
	private String core;
	private String args;
	private String phrase;
	private String parentPhraseId;

	private String level;
	/**
	 * Stays 0 until setValue is called.
	 */
	private int value;

	public TrainingPhraseModel(String docType)
	{
		super(docType);
	}
	
	/**
	 * Sets the document id here; the one-argument constructor leaves it unset.
	 */
	public TrainingPhraseModel (String id,String docType)
	{
		super(id,docType);
	}
	@Override
	public String toString()
	{
		// Prints just predict, core, component and value; ids, position, args, phrase, pos and
		// level are left out, so a new field must be added here by hand to appear.
		String rtn = "predict:"+predict+",core:"+core+",component:"+component+",value:"+value;
		return rtn;
	}
	
	public String getPhraseID()
	{
		return phraseID;
	}
	
	public String getSentenceId()
	{
		return sentenceId;
	}
	
	public String getStartID()
	{
		return startID;
	}
	
	public String getEndId()
	{
		return endId;
	}
	
	public String getPredict()
	{
		return predict;
	}
	
	public String getPos()
	{
		return pos;
	}
	
	public String getComponent()
	{
		return component;
	}
	
	public String getCore()
	{
		return core;
	}
	
	public String getArgs()
	{
		return args;
	}
	
	public String getPhrase()
	{
		return phrase;
	}
	
	public String getParentPhraseId()
	{
		return parentPhraseId;
	}
	
	public String getLevel()
	{
		return level;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public void setPhraseID(String phraseID)
	{
		this.phraseID=phraseID;
	}
	
	public void setSentenceId(String sentenceId)
	{
		this.sentenceId=sentenceId;
	}
	/**
	 * Each setter stores its argument as given, null included, with no trimming or checks.
	 */
	public void setStartID(String startID)
	{
		this.startID=startID;
	}
	
	public void setEndId(String endId)
	{
		this.endId=endId;
	}
	
	public void setPredict(String predict)
	{
		this.predict=predict;
	}
	
	public void setPos(String pos)
	{
		 this.pos=pos;
	}
	
	public void setComponent(String component)
	{
		this.component = component;
	}
	
	public void setCore(String core)
	{
		this.core=core;
	}
	
	public void setArgs(String args)
	{
		this.args=args;
	}
	
	public void setPhrase(String phrase)
	{
		this.phrase=phrase;
	}
	
	public void setParentPhraseId(String parentPhraseId)
	{
		this.parentPhraseId=parentPhraseId;
	}
	
	public void setLevel(String level)
	{
		this.level=level;
	}
	
	 public void setValue(int value)
	 {
		 this.value=value;
	 }
}
