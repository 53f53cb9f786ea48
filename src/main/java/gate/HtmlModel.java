/*
 * Holds one HTML tag occurrence: its name, its position, whether it opens or closes, and the
 * position of its matching tag.
 */
package gate;

public class HtmlModel {
	/**
	 * HTML tag position
	 */
	long index;
	String htmlTag;
	startEndFlagEnum startEndFlag;
	/**
	 * opposite tag's position
	 * 
	 */
	long refIndex;

	/**
	 * START marks an opening tag and END a closing one.
	 */
	public enum startEndFlagEnum {
		START, END
	}

	public startEndFlagEnum getStartEndFlagEnum() {
		return startEndFlag;
	}

	public void setStartEndFlagEnum(startEndFlagEnum startEndFlag) {
		this.startEndFlag = startEndFlag;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public String getHtmlTag() {
		return htmlTag;
	}

	public void setHtmlTag(String htmlTag) {
		this.htmlTag = htmlTag;
	}

	public long getRefIndex() {
		return refIndex;
	}

	public void setRefIndex(long refIndex) {
		this.refIndex = refIndex;
	}

}
