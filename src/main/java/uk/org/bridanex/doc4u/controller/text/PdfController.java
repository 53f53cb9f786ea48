package uk.org.bridanex.doc4u.controller.text;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.text.PDFTextStripper;
import org.springframework.web.util.HtmlUtils;

/**
 * Reads a PDF given as a file path or a URL.
 */
public class PdfController {

	private PDDocument load(String input) throws IOException {
		return input.contains(":/") ? PDDocument.load(new URL(input).openStream()) : PDDocument.load(new File(input));
	}

	public Map<String, String> getMetaData(String input) throws IOException {
		PDDocument pdf = load(input);
		PDDocumentInformation info = pdf.getDocumentInformation();
		Map<String, String> rtn = new HashMap<String, String>();
		rtn.put("title", info.getTitle());
		rtn.put("author", info.getAuthor());
		pdf.close();
		return rtn;
	}

	/**
	 * Writes the PDF's text as htmlDir/id.html and returns its URL under tohtmlUrl.
	 */
	public String toHtml(String htmlDir, String tohtmlUrl, String input, String id) throws IOException {
		PDDocument pdf = load(input);
		String text = new PDFTextStripper().getText(pdf);
		pdf.close();
		FileWriter writer = new FileWriter(new File(htmlDir, id + ".html"));
		writer.write("<html><body><pre>" + HtmlUtils.htmlEscape(text) + "</pre></body></html>");
		writer.close();
		return tohtmlUrl + id + ".html";
	}
}
