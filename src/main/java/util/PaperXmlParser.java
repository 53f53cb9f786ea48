/*
 * Parses the XML file named at construction and collects each element named Tag into a table that
 * maps its name attribute to its text content. processDocument must run before getPaperTable or
 * toString reflect the file. Until then, and when the file has no Tag elements or parsing fails,
 * the table is null.
 */
package util;

import gate.util.CommonMethod;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PaperXmlParser {
	private Document dom;

	private String Title;

	private String fileName;

	private StringBuffer Abstract;

	private StringBuffer RelatedWork;

	private StringBuffer Reference;

	private enum tagEnum {
		Title, Abstract, RelatedWork, Reference
	}

	private String tagName = "";
	private Hashtable pTable;

	public PaperXmlParser(String fileName) {
		this.fileName = fileName;
	}

	public void processDocument() {
		// Reset first so a failed or empty parse leaves null rather than an earlier result.
		pTable = null;

		// read the xml file
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		File file = new File(fileName);
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name belongs to the Xerces parser; a factory that does not know it
			// makes setFeature throw ParserConfigurationException, caught below, so the table
			// stays null.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);
			NodeList nl = doc.getElementsByTagName("Tag");
			int len = nl.getLength();
			if (len > 0) {
				pTable = new Hashtable();
				for (int i = 0; i < len; i++) {

					Element elTag = (Element) nl.item(i);
					// A Tag without a name attribute makes getAttributeNode return null and this
					// line throw; a repeated name keeps only the last text.
					String nName = elTag.getAttributeNode("name").getNodeValue();
					String nValue = elTag.getTextContent();

					pTable.put(nName, nValue);

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	public static void main3() {
		String xmlFile = "D:\\work\\Gate\\trainingModel\\fromAnnotator\\ClothFinal\\Cloth2.xml";
		try {
			PaperXmlParser bd = new PaperXmlParser(xmlFile);
			bd.processDocument();
			CommonMethod.screenPrint(bd.toString());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error: " + e.getMessage());
		}
	}

	public Hashtable getPaperTable() {
		return this.pTable;
	}

	/**
	 * Lists entries as "key:value" lines after a leading newline, in the hashtable's unspecified
	 * order; returns just the newline when there is no table.
	 */
	@Override
	public String toString() { // for debugging
		String rtn = "\n";
		Iterator itr;
		String key;
		String value;
		if (pTable != null) {
			itr = pTable.keySet().iterator();
			while (itr.hasNext()) {
				key = (String) itr.next();
				value = (String) pTable.get(key);
				rtn += key + ":" + value + "\n";

			}
			return rtn;
		} else {
			return rtn;
		}
	}

	public static void main(String[] args) {
		main3();
		char a = '\u00fc';
	}
}
