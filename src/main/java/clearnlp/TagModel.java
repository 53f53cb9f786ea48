package clearnlp;

/**
 * One tagged span of the analysed text: a risk/result phrase (phase) or a sentence (content),
 * with its start and end offsets.
 */
public class TagModel {
	public enum typeEnum {
		RISK, RESULT, RISKRESULT
	}

	String content;
	String phase;
	int start;
	int end;
	String tagName;
	typeEnum type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public typeEnum getType() {
		return type;
	}

	public void setType(typeEnum type) {
		this.type = type;
	}
}
