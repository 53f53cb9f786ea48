/*
 * Holds one bibliographic citation as public string fields with getters and setters. Only
 * setAuthor and setTitle pass their input through doTrim, so those two fields are capped at
 * lineLength characters, while every other setter stores its value exactly as given. toString
 * prints all nine fields in a fixed "name=value;" order.
 */
package model;

import gate.util.CommonMethod;

public class Citation {

	public String cite;
	public String reference;
	public String source;
	public String year;
	public String author;
	public String title;
	public String resId;
	public String resType;
	public String id;
	
	/**
	 * Static, so any change applies to every Citation; doTrim relies on lineLength being at least
	 * the marker length.
	 */
	public static int lineLength = 140;
	public static String marker = "...";

	public Citation() {
	}

	public Citation(String cite, String reference, String source) {
		this.cite = cite;
		this.reference = reference;
		this.source = source;
	}

	public String getCite() {
		return this.cite;
	}

	public void setCite(String cite) {
		this.cite = cite;
	}

	public String getReference() {
		return this.reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getSource() {
		return this.source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getYear() {
		return this.year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = doTrim(author);
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = doTrim(title);
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId=resId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id=" + id + ";");
		sb.append("resId=" + resId + ";");
		sb.append("resType=" + resType + ";");
		sb.append("title=" + title + ";");
		sb.append("author=" + author + ";");
		sb.append("year=" + year + ";");
		sb.append("source=" + source + ";");
		sb.append("reference=" + reference + ";");
		sb.append("cite=" + cite + ";");
		String rtn = sb.toString();
		return rtn;
	}
	
	/**
	 * Returns "" for null or empty input. Longer input is cut to lineLength minus the marker
	 * length and the marker is appended, so the result is exactly lineLength long; a 200-character
	 * title becomes 137 characters plus "...", 140 in all. Input and output are printed on every
	 * call.
	 */
	public String doTrim(String theStr){
		String rtn="";
		if (theStr!=null&&!theStr.equals("")){
			if (theStr.length()>lineLength){
				rtn=theStr.substring(0, lineLength-marker.length());
				rtn+=marker;
				CommonMethod.screenPrint("in doTrim() length:"+theStr.length()+",after:"+rtn.length());
			}else{
				rtn=theStr;
			}
		}
		CommonMethod.screenPrint("theStr:"+theStr+", rtn:"+rtn);
		return rtn;
	}
}
