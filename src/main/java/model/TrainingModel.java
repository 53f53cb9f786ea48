package model;

import org.lightcouch.Document;

/**
 * A paper stored for training: its id, paper id, type, sentence id and title, with the paper's
 * parts as attachments.
 */
public class TrainingModel extends Document {
	private String pId;
	private String typeName;
	private String sentenceId;
	private String title;

	public TrainingModel(String id) {
		setId(id);
	}

	public String getPid() {
		return pId;
	}

	public void setPid(String pid) {
		this.pId = pid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getSentenceId() {
		return sentenceId;
	}

	public void setSentenceId(String sentenceId) {
		this.sentenceId = sentenceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
