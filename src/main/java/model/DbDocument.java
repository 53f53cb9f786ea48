/*
 * CouchDB document from lightcouch that also carries a docType label.
 */
package model;

import org.lightcouch.Document;

public class DbDocument extends Document{

	private String docType;
	
	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getDocType() {
		return this.docType;
	}
	
	
}
