/*
 * Holds one token's annotation columns as parsed from the decoder's output, plus a phrase type
 * that is set when the word belongs to a risk or result phrase.
 */
package clearnlp;

public class SentenceWordModel {
	/**
	 * Fields follow the column order read by ClearNLPDecode.process: id, raw, lemma, pos, feat,
	 * pHead, deprel, sheads.
	 */
	String raw;
	String id;
	String lemma;
	String pos;
	String feat;
	String pHead;
	String deprel;
	String sheads;
	 /**
	  * Null until a phrase covers the word; a word covered by phrases of different types is set to
	  * RISKRESULT.
	  */
	 TagModel.typeEnum type;

	public String getRaw() {
		return this.raw;
	}

	public String getPos() {
		return this.pos;
	}

	public String getDeprel() {
		return this.deprel;
	}

	public  TagModel.typeEnum getType() {
		return this.type;
	}

	public String getLemma() {
		return this.lemma;
	}

	public String getId() {
		return this.id;
	}

	public String getPhead() {
		return this.pHead;
	}

	public String getFeat() {
		return this.feat;
	}

	public String getSheads() {
		return this.sheads;
	}
	
	public void setRaw(String raw) {
		this.raw = raw;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public void setDeprel(String deprel) {
		this.deprel = deprel;
	}

	public void setType( TagModel.typeEnum type) {
		this.type = type;
	}

	public void setLemma(String lemma) {
		this.lemma = lemma;
	}

	public void setPhead(String pHead) {
		this.pHead = pHead;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFeat(String feat) {
		this.feat = feat;
	}

	public void setSheads(String sheads) {
		this.sheads = sheads;
	}
	@Override
	public String  toString()
	{
		String rtn = "id:"+id+",raw:"+raw+",lemma:"+lemma+",pos:"+pos+",feat:"+feat+",pHead:"+pHead+",deprel:"+deprel+",sheads:"+sheads+".";
		return rtn;
	}

}
