/*
 * Groups ArgsModel entries under one predicate, together with its level, part of speech and id,
 * all of which are set through plain setters.
 */
package gate.pattern;

import java.util.ArrayList;

public class ArgslistModel 
{
	/**
	 * Starts empty and is never replaced, so the getter returns this live list and callers add
	 * entries to it directly.
	 */
	ArrayList<ArgsModel> ArgsModels = new ArrayList<ArgsModel>();

	int level;
	String predict;
	String pos;
	int id;

	public ArgslistModel(){}

	public ArrayList<ArgsModel> getArgsModels()
	{
		return this.ArgsModels;
	}

	public String getpredict()
	{
		return this.predict;
	}

	public void setpredict(String predict)
	{
		this.predict=predict;
	}

	public String getpos()
	{
		return this.pos;
	}

	public void setpos(String pos)
	{
		this.pos=pos;
	}
	
	public int getid()
	{
		return this.id;
	}

	public void setid(int id)
	{
		this.id=id;
	}

	public int getlevel()
	{
		return this.level;
	}

	public void setlevel(int level)
	{
		this.level=level;
	}
}
