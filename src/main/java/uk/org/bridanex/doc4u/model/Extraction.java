package uk.org.bridanex.doc4u.model;

import java.util.List;

import model.Citation;

public class Extraction {
	private List<Citation> citations;
	private List<String> entities;
	private List<String> sentences;

	public void setCitations(List<Citation> citations) {
		this.citations = citations;
	}

	public void setEntities(List<String> entities) {
		this.entities = entities;
	}

	public void setSentences(List<String> sentences) {
		this.sentences = sentences;
	}
}
