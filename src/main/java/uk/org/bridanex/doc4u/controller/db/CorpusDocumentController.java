package uk.org.bridanex.doc4u.controller.db;

import java.util.ArrayList;
import java.util.List;

import org.lightcouch.CouchDbClient;

import uk.org.bridanex.doc4u.model.CorpusDocument;
import uk.org.bridanex.doc4u.model.Extraction;

/**
 * Corpus documents in the CouchDB store named by db.properties.
 */
public class CorpusDocumentController {
	private static final String DOC_TYPE = "corpusDocument";

	private CouchDbClient dbClient = new CouchDbClient("db.properties");

	public List<CorpusDocument> getDocs() {
		List<CorpusDocument> rtn = new ArrayList<CorpusDocument>();
		for (CorpusDocument cd : dbClient.view("_all_docs").includeDocs(true).query(CorpusDocument.class)) {
			if (DOC_TYPE.equals(cd.getDocType())) {
				rtn.add(cd);
			}
		}
		return rtn;
	}

	public void saveDocs(CorpusDocument cd, String id) {
		cd.setId(id);
		cd.setDocType(DOC_TYPE);
		dbClient.save(cd);
	}

	public void updateMetadata(String id, String title, String author) {
		CorpusDocument cd = dbClient.find(CorpusDocument.class, id);
		cd.setTitle(title);
		cd.setAuthor(author);
		dbClient.update(cd);
	}

	public void updateExtract(String id, Extraction extraction) {
		CorpusDocument cd = dbClient.find(CorpusDocument.class, id);
		cd.setExtraction(extraction);
		// analysed, so later extractions skip it
		cd.setStatus("analysed");
		dbClient.update(cd);
	}
}
