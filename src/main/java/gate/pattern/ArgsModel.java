/*
 * Holds one argument span read off a phrase: phrase id, start and end ids, the Com, Core, Args and
 * Phr strings, and a PaID. Only PaID can change after construction, through setPaID; the other
 * fields are set once by the constructor.
 */
package gate.pattern;

public class ArgsModel
{
	int PhrID;
	int StartID;
	int EndID;
	String Core;
	String Com;
	String Args;
	String Phr;
	int PaID;

	/**
	 * The parameters take Com before Core, unlike the field order, so callers must pass the Com
	 * text fifth and the Core text sixth.
	 */
	public ArgsModel(int PhrID,int StartID,int EndID,String Com,String Core,String Args,String Phr, int PaID){
		this.PhrID = PhrID;
		this.StartID = StartID;
		this.EndID = EndID;
		this.Com = Com;
		this.Args = Args;
		this.Phr = Phr;
		this.Core=Core;
		this.PaID=PaID;
	}

	public ArgsModel(){}

	public int getPhrID()
	{
		return this.PhrID;
	}
    
	public String getCore()
	{
		return this.Core;
	}
	
	public int getStartID()
	{
		return this.StartID;
	}
	public int getEndID()
	{
		return this.EndID;
	}
	public String getCom()
	{
		return this.Com;
	}
	public String getArgs()
	{
		return this.Args;
	}
	public String getPhr()
	{
		return this.Phr;
	}
	
	public int getPaID()
	{
		return this.PaID;
	}
	public void setPaID(int intPaID){
		this.PaID=intPaID;
	}

}
