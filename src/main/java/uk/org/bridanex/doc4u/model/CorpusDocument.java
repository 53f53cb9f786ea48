package uk.org.bridanex.doc4u.model;

import model.DbDocument;

/**
 * A document of the user's corpus, stored with docType "corpusDocument".
 */
public class CorpusDocument extends DbDocument {
	private String name;
	private String status;
	private String url;
	private String importDate;
	private String summary;
	private String title;
	private String author;
	private Extraction extraction;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImportDate(String importDate) {
		this.importDate = importDate;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setExtraction(Extraction extraction) {
		this.extraction = extraction;
	}
}
