/*
 * Runs PDFs through a GATE text-analysis pipeline and turns the resulting annotations into
 * highlighted HTML and a stored Extraction of citations, entities and key sentences. Each POST
 * handler initialises GATE, builds the pipeline once into the shared annieController, converts
 * each PDF to HTML, wraps the HTML in a GATE corpus and executes the pipeline over it. For every
 * annotated document, the wanted annotations are put into a SortedAnnotationList. extractReference
 * then runs before tagAnnotation, because tagAnnotation needs the reference set and also inserts
 * tags that shift text in the StringBuffer they share. Results are saved through
 * CorpusDocumentController, a user action is recorded and the highlighted file is written to disk.
 */
package uk.org.bridanex.doc4u.controller.text;

import gate.Annotation;
import gate.AnnotationSet;
import gate.Corpus;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;
import gate.corpora.RepositioningInfo;
import gate.creole.ResourceInstantiationException;
import gate.creole.SerialAnalyserController;
import gate.util.GateException;
import gate.util.Out;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import model.Citation;

import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.util.HtmlUtils;

import controller.FromGoogle;
import evviro.PipelineBuilder;
import uk.org.bridanex.doc4u.controller.db.CorpusDocumentController;
import uk.org.bridanex.doc4u.controller.db.UserActionController;
import uk.org.bridanex.doc4u.exception.GenericException;
import uk.org.bridanex.doc4u.model.CorpusDocument;
import uk.org.bridanex.doc4u.model.Extraction;
import uk.org.bridanex.doc4u.model.User;

/**
 * The user model attribute is kept in the HTTP session, so both handlers receive the session's
 * User to record the analyse action against.
 */
@Controller
@SessionAttributes("user")
public class AnnieController {

	// ANNIE controller
	private SerialAnalyserController annieController;	
	
	/**
	 * Ontology and grammar paths from configuration; initAnnie hands both to PipelineBuilder to
	 * build the pipeline.
	 */
	@Value("${ontologyFile}")
	private String ontologyFile;
	
	@Value("${grammarFile}")
	private String grammarFile;
	
	@Value("${pluginsHome}")
	private String pluginsHome;
	
	/**
	 * htmlDir and tohtmlUrl are passed to PdfController.toHtml, whose returned string becomes the
	 * GATE document's source URL.
	 */
	@Value("${htmlDir}")
	private String htmlDir;
	
	@Value("${tohtmlUrl}")
	private String tohtmlUrl;
	
	/**
	 * Directory prefix for highlighted output; each file is named after the GATE document name
	 * without its extension, plus .HTML.
	 */
	@Value("${highlighted}")
	private String highlighted;
	
	/**
	 * Applied as the gate.home system property only when GATE does not already report a home
	 * directory.
	 */
	@Value("${gateHome}")
	private String gateHome;
	
	/**
	 * Prefix for stored PDFs in extract: a corpus document named report is read from uploadDir
	 * followed by report.pdf.
	 */
	@Value("${uploadDir}")
	private String uploadDir;
	
	/**
	 * Key passed to FromGoogle.searchDoc when a citation is matched to a reference.
	 */
	@Value("${googleCustomSearchKey}")
	private String googleSearchKey;

	/**
	 * TODO auto render the highlights according to annotation types
	 */

	String startTagPart_1 = "<span GateID=\"";

	/**
	 * tagAnnotation inserts these pieces in reverse order at an annotation's start, so the opening
	 * tag reads startTagPart_1, annotation id, startTagPart_2, annotation type, then one colour
	 * part that closes the span tag.
	 */
	String startTagPart_2 = "\" title=\"";
	/**
	 * One colour per annotation type: Red for Lookup, Green for KeySentence, Yellow for Citation
	 * and Blue for BibliographicEntry.
	 */
	String startTagPart_3 = "\" style=\"background:Red;\">";  // TODO should define as "\" style=\"background:",colour, "\">"
	String startTagPart_4 = "\" style=\"background:Green;\">";
	String startTagPart_5 = "\" style=\"background:Yellow;\">";
	String startTagPart_6 = "\" style=\"background:Blue;\">";

	/**
	 * The anchor pieces are inserted only for Citation annotations; endTag is inserted after every
	 * tagged annotation.
	 */
	String startTaga_1 = "<a href=\"";
	String startTaga_2 = "\" target=\"_blank\">";
	String endTag = "</a></span>";

	
	/**
	 * Initialises ANNIE using PipelineBuilder
	 */

	public void initAnnie() {
		// Builds the pipeline from the configured ontology and grammar files and keeps it in
		// annieController for all later requests; the handlers call this only while the field is
		// null. An instantiation failure becomes a GenericException pointing back to the
		// dashboard.
		PipelineBuilder pipe = new PipelineBuilder();
		Out.prln("Initialising ANNIE...");
		try {
			annieController = pipe.BuildControllerPipeline(this.ontologyFile, this.grammarFile);
		} catch (ResourceInstantiationException e) {
			e.printStackTrace();
			throw new GenericException(e.getMessage(), "Back", "dashboard.html");
		}
		Out.prln("...ANNIE loaded");
	}

	/**
	 * Sets corpus for processing
	 * @param corpus
	 */
	public void setCorpus(Corpus corpus) {
		// Replaces the corpus the shared pipeline runs over; each request sets its own corpus here
		// before execute.
		annieController.setCorpus(corpus);
	}
	
	/**
	 * 	Execute ANNIE with the given corpus
	 * @throws GateException
	 */
	public void execute() throws GateException {
		Out.prln("Running ANNIE...");
		// Runs the pipeline over the corpus last set; the handlers then read the results from each
		// document's default annotation set.
		annieController.execute();
		Out.prln("...ANNIE complete");
	}

	/**
	 * Sorted annotation list
	 *
	 */
	public static class SortedAnnotationList extends Vector  {
	  /**
	   * Keeps annotations ordered by start offset with no two overlapping, so callers can walk the
	   * list backwards and insert tags without disturbing earlier offsets.
	   */
	  private static final long serialVersionUID = 1L;

	/**
	   * Adds sorted exclusive
	   * @param annot annot
	   * @return <code>true</code> if successful, <code>false</code> otherwise
	   */
	public boolean addSortedExclusive(Annotation annot) {
	    // First rejects the annotation if it overlaps any annotation already held. Otherwise it is
	    // inserted before the first held annotation with a greater start offset, or at the end.
	    // Example: with held starts 10 and 40, a non-overlapping annotation starting at 25 goes to
	    // index 1. Which of two overlapping annotations is kept depends on the order they are
	    // offered in.
	    Annotation currAnot = null;

	    //overlapping check
	    for (int i = 0; i < size(); i++) {
	      currAnot = (Annotation) get(i);
	      if(annot.overlaps(currAnot))
	        return false;
	    }//End for(int i = 0; i < size(); i++)

	    long annotStart = annot.getStartNode().getOffset().longValue();
	    for (int i = 0; i < size(); i++) {

	      currAnot = (Annotation) get(i);
	      long currStart = currAnot.getStartNode().getOffset().longValue();

	      if(annotStart < currStart){
	        insertElementAt(annot, i);
	        return true;
	      }
	    }//End for (int i = 0; i < size(); ++i)

	    // No held annotation starts later, so the new one is appended; an empty list also ends
	    // here.
	    int size = size();
	    insertElementAt(annot, size);
	    return true;
	  }//End public boolean addSortedExclusive(Annotation newAnnot)
	}//End public static class SortedAnnotationList extends Vector 
	
	/**
	 * Extracts the text of all reference annotations
	 * @param sortedAnnotations
	 * @param editableContent
	 * @param info
	 * @return set of reference strings
	 */
	public Set<String> extractReference(SortedAnnotationList sortedAnnotations, StringBuffer editableContent, RepositioningInfo info) 
	{
		// Maps each annotation's offsets back to the original content, reads that text from
		// editableContent and keeps it when the annotation's rule feature is reference. The buffer
		// is only read here, so this must run before tagAnnotation inserts tags. Identical
		// reference texts collapse into one set entry.
		Set<String> references = new HashSet<String>();
		for (int i = sortedAnnotations.size() - 1; i >= 0; --i) {
			Annotation currAnnot = (Annotation) sortedAnnotations.get(i);
			
			//text range for the current annotation
			long insertPositionStart = currAnnot.getStartNode().getOffset().longValue();
			insertPositionStart = info.getOriginalPos(insertPositionStart);
			
			long insertPositionEnd = currAnnot.getEndNode().getOffset().longValue();
			insertPositionEnd = info.getOriginalPos(insertPositionEnd, true);
			
			// A -1 from either mapping means the annotation is skipped.
			if (insertPositionEnd != -1 && insertPositionStart != -1) {
				
				String anno = editableContent.substring((int) insertPositionStart, (int)insertPositionEnd);
				
				// get list of references
				if ("reference".equals(currAnnot.getFeatures().get("rule"))) {
					references.add(anno);
				}
				
			}			
		}
		
		return references;
	}

	/**
	 * Wraps the annotated text in highlighting html tags by type
	 * and collects citations, entities and key sentences
	 */
	public Extraction tagAnnotation(Set<String> references, SortedAnnotationList sortedAnnotations, StringBuffer editableContent, RepositioningInfo info) 
	{
		
		// Walks the annotations from last to first, so tags inserted at higher offsets never shift
		// the original-content offsets of annotations still to come. For each annotation it reads
		// the text, resolves a citation against the references, then inserts the end tag and the
		// opening pieces. The citation, entity and sentence lists therefore come out in reverse
		// document order.
		List<Citation> citations = new ArrayList<Citation>();
		List<String> entities = new ArrayList<String>();
		List<String> sentences = new ArrayList<String>();
		

		for (int i = sortedAnnotations.size() - 1; i >= 0; --i) {
			Annotation currAnnot = (Annotation) sortedAnnotations.get(i);
			
			//text range for the current annotation
			long insertPositionStart = currAnnot.getStartNode().getOffset().longValue();
			insertPositionStart = info.getOriginalPos(insertPositionStart);
			
			long insertPositionEnd = currAnnot.getEndNode().getOffset().longValue();
			insertPositionEnd = info.getOriginalPos(insertPositionEnd, true);
			
			if (insertPositionEnd != -1 && insertPositionStart != -1) {
				
				// Read before this annotation's own tags go in, so the text is untagged; tags
				// already inserted all sit at higher offsets.
				String anno = editableContent.substring((int) insertPositionStart, (int)insertPositionEnd);
				
				// replace /n with an empty space - only for viewing so no overwrite of editableContent
				anno = anno.replace("\n"," "); // TODO need to check this does what it should
				anno = anno.replace("\r"," ");
				
				String link = "";
				
				//check if the current annotation is a citation
				if ("citation".equals(currAnnot.getFeatures().get("rule"))) {
					
					// get surname and year from the annotation
					// TODO need to remove ()[], should only do so once and when highlighting not here
					String surname = anno.substring(0, anno.indexOf(" "));
					// The surname is the text before the first space and the year the text after
					// the last space: Smith and Jones 2004] gives Smith and, after the bracket
					// strip, 2004.
					String year = anno.substring((anno.lastIndexOf(" ")+1));
					if (year.contains("]")) {
						year = year.substring(0, year.length()-1);
					}
					
					//find the reference for this citation
					Iterator<String> iterref = references.iterator();
					// Every reference containing both the upper-cased surname and the year is
					// handled, so one citation can match several references; link ends up holding
					// the last match's result.
					while (iterref.hasNext()) {
						String ref = iterref.next();
						// replace "-" and ":" with an empty '' - only for viewing so no overwrite of editableContent
						ref = ref.replace("-",""); // TODO need to check this does what it should
						ref = ref.replace(":","");
						// replace /n and /r with an empty space - only for viewing so no overwrite of editableContent
						ref = ref.replace("\n", "").replace("\r", "");
						
						
						//reference contains surname and year and the title does not exist in another reference
						if (ref.contains(surname.toUpperCase()) && ref.contains(year)) 
						{
							// get link to source via Google
							FromGoogle search =  new FromGoogle();
							// Passes the title from getTitle and the search key to
							// FromGoogle.searchDoc; the result is stored with the citation and
							// escaped into the anchor. An IOException aborts the whole request.
							try {
								link = search.searchDoc(getTitle(ref), googleSearchKey);
							} catch (IOException e) {
								System.out.println("Exception: google search");
								throw new GenericException(e.getMessage(), "Back", "dashboard.html");
							}							
							
							//search title

							String noDot1 = ref.substring(0, Math.max(0, ref.lastIndexOf(".")-1));
							// noDot1 stops just before the character that precedes the last
							// period, and the title is whatever follows noDot1's own last period.
							String title = noDot1.substring(noDot1.lastIndexOf(".") + 1);
							
							//search author (empty when the reference has fewer than two periods)
							String authoryear = ref.substring(0, Math.max(0, ref.lastIndexOf(".")-1)).substring(0, Math.max(0, noDot1.lastIndexOf(".")));
							// Example: if noDot1 starts SMITH J 2004. then authoryear is SMITH J
							// 2004, and dropping its last five characters leaves SMITH J.
							String author = authoryear.substring(0, Math.max(0, authoryear.length()-5));
			
							// l starts at the number of stored citations and drops by one for each
							// stored citation whose title differs. It reaches zero only when every
							// stored title differs, and only then is the new citation added, so a
							// title already stored is not added again.
							int l = citations.size();
							System.out.println("start length: "+l);
							
							if (l==0) { // first citation in array so no need to loop - go straight to add the citation to array

								Citation citation = new Citation();
								citation.setCite(anno);
								citation.setReference(ref);
								citation.setYear(year);  // TODO to remove
								citation.setTitle(title);
								citation.setAuthor(author);
								citation.setSource(link);
								citations.add(citation);
								
							} else { // citation(s) exist in array so loop and compare title
								
								// Example: with stored titles A and B, a new title C takes l from
								// 2 to 1 to 0 and is added; a new title A keeps l at 2, then 1,
								// and is skipped. The break stops iteration right after the list
								// grows.
								for (Citation c : citations) {
									System.out.println("stored title: "+ c.getTitle());
									System.out.println("new  title: "+title);
									if (!c.getTitle().equals(title)){
										l=l-1;
									}
									System.out.println("current length: "+l);
									if (l==0) {
										Citation citation = new Citation();
										citation.setCite(anno);
										citation.setReference(ref);
										citation.setYear(year);  // TODO to remove
										citation.setTitle(title);
										citation.setAuthor(author);
										citation.setSource(link);
										citations.add(citation);
										break;
									} 
								} // for c : citations
			
							} // l==0
						
						} // if (ref contains...
	
					} // while (iterref
		
				} // if citation				

				// The end tag goes in first; inserting at the start first would push the end
				// offset right by the length of the start tags.
				editableContent.insert((int) insertPositionEnd, endTag);
				
				String anntype = currAnnot.getType();
				
				// The type selects the colour; Lookup text is also collected lower-cased and
				// without duplicates, and KeySentence text is collected as is.
				if ("Lookup".equals(anntype)) {
					editableContent.insert((int) insertPositionStart, startTagPart_3);
					if (!entities.contains(anno.toLowerCase())) {
						entities.add(anno.toLowerCase());
					}
				} else if ("KeySentence".equals(anntype)) { 
					editableContent.insert((int) insertPositionStart, startTagPart_4);
					sentences.add(anno);
				} else if ("Citation".equals(anntype)) {
					// Inserted at one offset in reverse, these give colour part, startTaga_1, the
					// escaped link and startTaga_2 before the text; link stays empty unless a
					// reference matched.
					editableContent.insert((int) insertPositionStart, startTaga_2);
					editableContent.insert((int) insertPositionStart, HtmlUtils.htmlEscape(link));
					editableContent.insert((int) insertPositionStart, startTaga_1);
					editableContent.insert(( (int) insertPositionStart), startTagPart_5);  
				} else if ("BibliographicEntry".equals(anntype)) {
					editableContent.insert((int) insertPositionStart, startTagPart_6);
				}

				// These four inserts, also reversed at the start offset, place the span opening
				// with id and type ahead of the colour part.
				editableContent.insert((int) insertPositionStart, currAnnot.getType());  
				editableContent.insert((int) insertPositionStart, startTagPart_2);
				editableContent.insert((int) insertPositionStart, currAnnot.getId().toString());
				editableContent.insert((int) insertPositionStart, startTagPart_1);
			
			}			
		}
		Extraction extraction = new Extraction();
		extraction.setCitations(citations);
		extraction.setEntities(entities);
		extraction.setSentences(sentences);

		return extraction;
	}
	
	/**
	 * Extracts the title only
	 * @param reference
	 * @return
	 */
	private String getTitle(String reference) {
		// Drops one trailing period, then returns the text starting two characters after the last
		// remaining period, which skips the period and a following space: SMITH J 2004. Big data.
		// gives Big data.
		String title = "";
		
		if (reference.endsWith(".")) {
			reference = reference.substring(0, (reference.length()-1));
		}
		
		title = reference.substring(reference.lastIndexOf(".")+2);
		
		return title;
	}

	/**
	 * Generates extraction on the new corpus documents
	 * @param user
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/extract", method = RequestMethod.POST)
	public synchronized String extract(@ModelAttribute User user, Model map) {
		// Synchronized, so this controller drives GATE and the shared pipeline for one request at
		// a time. It analyses every stored corpus document with status new, then reloads the list
		// and redirects to the corpus page. GATE and I/O failures become a GenericException.
		System.out.println("***** in annie controller... ");
		
		// get all corpus docs
		CorpusDocumentController cdc = new CorpusDocumentController();
		List<CorpusDocument> cds = cdc.getDocs();

		// extraction
		Extraction extraction = new Extraction();

		Out.prln("Initialising GATE...");
		try {	
			
			// gate.home is set only when GATE has no home yet; Gate.init and the plugin
			// registrations below still run on every request.
			if (Gate.getGateHome() == null) {
				System.out.println("***** setting Gate home... ");
				Properties props = System.getProperties();
			    props.setProperty("gate.home", this.gateHome);
			} else {
				System.out.println("***** Gate home: "+Gate.getGateHome().getAbsolutePath());
			}		

			Gate.init();
			
			//using resources into the standalone path
			File gateHome = Gate.getGateHome();
			File pluginsHome = new File(gateHome, "plugins");
			Out.prln(pluginsHome.getAbsolutePath());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "ANNIE").toURL());
			
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Gazetteer_Ontology_Based").toURL());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Ontology").toURL());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Tools").toURL());
			
			Out.prln("...GATE initialised");

			// initial ANNIE once; later requests reuse the pipeline
			if (annieController == null) {
				this.initAnnie();
			}
			
			//get the documents to add in the corpus
			Corpus corpus = (Corpus) gate.Factory.createResource("gate.corpora.CorpusImpl");

			System.out.println("~~~~~~~~~~: cds number :"+cds.size());
			for (CorpusDocument cd : cds) {
				// Only documents still marked new are added to this request's corpus.
				if (cd.getStatus().equals("new")) {
					System.out.println("~~~~~~~~~: get new :~~~~~~~~~" + cd.getName());
					System.out.println("~~~~~~~~~: get new id :~~~~~~~~~" + cd.getId());
					String input = uploadDir+cd.getName()+".pdf";
					
					//get meta data
					PdfController pdfc = new PdfController();
					// The PDF's title and author metadata are stored before conversion.
					Map<String, String> meta = pdfc.getMetaData(input);	
					
					//save meta data
					cdc.updateMetadata(cd.getId(), meta.get("title"), meta.get("author"));		
			
					URL u = new URL(pdfc.toHtml(htmlDir, tohtmlUrl, input, cd.getId()));

					// These two flags make GATE keep the original content and the repositioning
					// info, read back after execution to map annotation offsets onto the original
					// HTML.
					FeatureMap params = gate.Factory.newFeatureMap();
					params.put("sourceUrl", u);
					params.put("preserveOriginalContent", new Boolean(true));
					params.put("collectRepositioningInfo", new Boolean(true));
					
					Out.prln("Creating doc for " + u);
					Document doc = (gate.Document) gate.Factory.createResource("gate.corpora.DocumentImpl", params);
	
					corpus.add(doc);
					
				}
			}

			// set the corpus to the application
			this.setCorpus(corpus);
			
			
			//run
			try {
				this.execute();
			} catch (GateException e) {
				e.printStackTrace();
				throw new GenericException(e.getMessage(), "Back", "dashboard.html");
			}
			
			//process each annotated document
			Iterator<Document> itercorpus = corpus.iterator();
			int count = 0;

			while (itercorpus.hasNext()) {
				Document doc = itercorpus.next();
				
				AnnotationSet defaultAnnotSet = doc.getAnnotations(); //default set
				
				Set<String> annotTypesRequired = new HashSet<String>();
				annotTypesRequired.add("Lookup");
				annotTypesRequired.add("KeySentence");
				annotTypesRequired.add("Citation");
				annotTypesRequired.add("BibliographicEntry");
				// Only these four annotation types are highlighted; the HashSet leaves them
				// unordered until SortedAnnotationList sorts them.
				Set<Annotation> annos = new HashSet<Annotation>(defaultAnnotSet.get(annotTypesRequired));
				
				FeatureMap features = doc.getFeatures();
				String originalContent = (String) features.get("Original_document_content_on_load");
				RepositioningInfo info = (RepositioningInfo) features.get("Document_repositioning_info");

				count++;
				// The output name drops the document name's extension; the same stem is the id the
				// extraction is saved under.
				File file = new File(highlighted+doc.getName().substring(0,doc.getName().lastIndexOf("."))+".HTML");
				Out.prln("File name: '" + file.getAbsolutePath() + "'");

				Set<String> references = new HashSet<String>();
				
				// The full path needs both the original content and the repositioning info. With
				// content only, citations are logged and the content is written unchanged. With
				// neither, the values are logged and no file is written.
				if (originalContent != null && info != null) {
					Out.prln("OrigContent and reposInfo existing. Generate file...");

					Iterator<Annotation> iteranno = annos.iterator();
					Annotation currAnnot = null;
					
					SortedAnnotationList sortedAnnotations = new SortedAnnotationList();
					while (iteranno.hasNext()) {
						currAnnot = iteranno.next();
						sortedAnnotations.addSortedExclusive(currAnnot);
					}

					// One buffer is shared by extractReference and tagAnnotation, so their order
					// matters.
					StringBuffer editableContent = new StringBuffer(originalContent);

					Out.prln("Unsorted annotations count: " + annos.size());
					Out.prln("Sorted annotations count: " + sortedAnnotations.size());

					// extract references
					references = extractReference(sortedAnnotations, editableContent, info);
					
					// extract relations based on the references
					extraction = tagAnnotation(references, sortedAnnotations, editableContent, info);

					//save the extraction for the document id
					String id = doc.getName().substring(0,doc.getName().lastIndexOf("."));
					// Saves this document's extraction under the id and records an analyse action
					// for the session user.
					cdc.updateExtract(id, extraction);
					
			  		//create user action
			  		UserActionController uac = new UserActionController();
			  		uac.addAction(user, id, "analyse");				
									
					
					// Write the highlighted content to file
					FileWriter writer = new FileWriter(file);
					writer.write(editableContent.toString());
					writer.close();

					continue;
				} else if (originalContent != null) {
					Out.prln("OrigContent existing. Generate file...");
					
					Iterator it = annos.iterator();
					
					SortedAnnotationList sortedAnnotations = new SortedAnnotationList();
					while (it.hasNext()) {
						Annotation currAnnot = (Annotation) it.next();
						sortedAnnotations.addSortedExclusive(currAnnot);
					}
					
					StringBuffer editableContent = new StringBuffer(originalContent);
					
					Out.prln("Unsorted annotations count: " + annos.size());
					Out.prln("Sorted annotations count: " + sortedAnnotations.size());
					
					// Without repositioning info the raw annotation offsets are used directly, and
					// nothing is inserted into the buffer.
					for (int i = sortedAnnotations.size() - 1; i >= 0; --i) {
						Annotation currAnnot = (Annotation) sortedAnnotations.get(i);
						long insertPositionStart = currAnnot.getStartNode().getOffset().longValue();
						long insertPositionEnd = currAnnot.getEndNode().getOffset().longValue();
						
						if (insertPositionEnd != -1 && insertPositionStart != -1) {
							String anno = editableContent.substring((int) insertPositionStart, (int)insertPositionEnd);
							if ("citation".equals(currAnnot.getFeatures().get("rule"))) {
								Out.prln("+++++citation found");
								Out.prln("+++++"+anno);
							}	
						}
					}
					
					FileWriter writer = new FileWriter(file);
					writer.write(editableContent.toString());
					writer.close();
					
					continue;
		
				} else {
					Out.prln("Content : " + originalContent);
					Out.prln("Repositioning: " + info);
				}
			}
			// release this request's documents and corpus
			for (Document doc : new ArrayList<Document>(corpus)) {
				Factory.deleteResource(doc);
			}
			Factory.deleteResource(corpus);
		} catch (GateException e) {
			e.printStackTrace();
			throw new GenericException(e.getMessage(), "Back", "dashboard.html");
		} catch (IOException e) {
			e.printStackTrace();
			throw new GenericException(e.getMessage(), "Back", "dashboard.html");
		}
		
		// back to the corpus page
		List<CorpusDocument> cds_updated = cdc.getDocs();
		map.addAttribute("corpusDocs", cds_updated);
		
		return "redirect:mycorpus.html"; 
	}




	/**
	 * Generates extraction on a document from a dropbox file
	 * @param selfile
	 * @param map
	 * @param user
	 * @return
	 */
	@RequestMapping(value = "/dbanalyse", method = RequestMethod.POST)
	public synchronized String getFromDropbox(@RequestParam(value = "file2db", required = false) String selfile, Model map, @ModelAttribute User user) {
		// Same flow as extract, but for a single selected file, which is validated, saved as a new
		// CorpusDocument, converted and analysed on its own.
		System.out.println("***** in annie controller... ");
		
		String url = selfile;
		// check file is a pdf, if not reject and send error message
		if (url == null || !(url.substring(url.lastIndexOf(".")+1)).equals("pdf")) { 			
			map.addAttribute("error", "Selected file is not accessible!");
			map.addAttribute("backBtn", "Back");
			map.addAttribute("backPage", "mycorpus.html");
			return "error";
		}
		
		// get all corpus docs
		CorpusDocumentController cdc = new CorpusDocumentController();
		List<CorpusDocument> cds = cdc.getDocs();

		// extraction
		Extraction extraction = new Extraction();
		Out.prln("Initialising GATE...");
		try {			
			
			if (Gate.getGateHome() == null) {
				System.out.println("***** setting Gate home... ");
				Properties props = System.getProperties();
			    props.setProperty("gate.home", this.gateHome);
			} else {
				System.out.println("***** Gate home: "+Gate.getGateHome().getAbsolutePath());
			}		

			Gate.init();
			
			//using resources into the standalone path
			File gateHome = Gate.getGateHome();
			File pluginsHome = new File(gateHome, "plugins");
			Out.prln(pluginsHome.getAbsolutePath());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "ANNIE").toURL());
			
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Gazetteer_Ontology_Based").toURL());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Ontology").toURL());
			Gate.getCreoleRegister().registerDirectories(new File(pluginsHome, "Tools").toURL());
			
			Out.prln("...GATE initialised");

			// initial ANNIE once; later requests reuse the pipeline
			if (annieController == null) {
				this.initAnnie();
			}
			
			//get the documents to add in the corpus
			Corpus corpus = (Corpus) gate.Factory.createResource("gate.corpora.CorpusImpl");

			// Here cds is used only for this logged count.
			System.out.println("~~~~~~~~~~: cds number :"+cds.size());
					
			String input = selfile;
			//get meta data
			PdfController pdfc = new PdfController();
			Map<String, String> meta = pdfc.getMetaData(input);	
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			CorpusDocument cd = new CorpusDocument();
			// A fresh ObjectId string is the id for the stored record and is also passed to
			// toHtml.
			String docid = new ObjectId().toString();
	
			// The record gets today's date as yyyy-MM-dd, status new and an empty summary, and is
			// saved before conversion and analysis.
			cd.setImportDate(dateFormat.format(new Date()));
			cd.setStatus("new");
			cd.setSummary("");
			cd.setId(docid);
			cd.setUrl(selfile);
			cd.setTitle(meta.get("title"));
			cd.setAuthor(meta.get("author"));
			
			cdc.saveDocs(cd, docid);					
	
			URL u = new URL(pdfc.toHtml(htmlDir, tohtmlUrl, input, cd.getId()));

			FeatureMap params = gate.Factory.newFeatureMap();
			params.put("sourceUrl", u);
			params.put("preserveOriginalContent", new Boolean(true));
			params.put("collectRepositioningInfo", new Boolean(true));
			
			Out.prln("Creating doc for " + u);
			Document newDoc = (gate.Document) gate.Factory.createResource("gate.corpora.DocumentImpl", params);

			corpus.add(newDoc);
			
			// set the corpus to the application
			this.setCorpus(corpus);
			
			
			//run
			try {
				this.execute();
			} catch (GateException e) {
				e.printStackTrace();
				throw new GenericException(e.getMessage(), "Back", "dashboard.html");
			}
			
			//process each annotated document
			Iterator<Document> itercorpus = corpus.iterator();
			int count = 0;

			// This loop matches extract's processing loop line for line.
			while (itercorpus.hasNext()) {
				Document doc = itercorpus.next();
				
				AnnotationSet defaultAnnotSet = doc.getAnnotations(); //default set
				
				Set<String> annotTypesRequired = new HashSet<String>();
				annotTypesRequired.add("Lookup");
				annotTypesRequired.add("KeySentence");
				annotTypesRequired.add("Citation");
				annotTypesRequired.add("BibliographicEntry");
				Set<Annotation> annos = new HashSet<Annotation>(defaultAnnotSet.get(annotTypesRequired));
				
				FeatureMap features = doc.getFeatures();
				String originalContent = (String) features.get("Original_document_content_on_load");
				RepositioningInfo info = (RepositioningInfo) features.get("Document_repositioning_info");

				count++;
				File file = new File(highlighted+doc.getName().substring(0,doc.getName().lastIndexOf("."))+".HTML");
				Out.prln("File name: '" + file.getAbsolutePath() + "'");

				Set<String> references = new HashSet<String>();
				
				if (originalContent != null && info != null) {
					Out.prln("OrigContent and reposInfo existing. Generate file...");

					Iterator<Annotation> iteranno = annos.iterator();
					Annotation currAnnot = null;
					
					SortedAnnotationList sortedAnnotations = new SortedAnnotationList();
					while (iteranno.hasNext()) {
						currAnnot = iteranno.next();
						sortedAnnotations.addSortedExclusive(currAnnot);
					}

					StringBuffer editableContent = new StringBuffer(originalContent);

					Out.prln("Unsorted annotations count: " + annos.size());
					Out.prln("Sorted annotations count: " + sortedAnnotations.size());

					// extract references
					references = extractReference(sortedAnnotations, editableContent, info);
					
					// extract relations based on the references
					extraction = tagAnnotation(references, sortedAnnotations, editableContent, info);

					//save the extraction for the document id
					String id = doc.getName().substring(0,doc.getName().lastIndexOf("."));
					cdc.updateExtract(id, extraction);
					
			  		//create user action
			  		UserActionController uac = new UserActionController();
			  		uac.addAction(user, id, "analyse");				
									
					
					// Write the highlighted content to file
					FileWriter writer = new FileWriter(file);
					writer.write(editableContent.toString());
					writer.close();

					continue;
				} else if (originalContent != null) {
					Out.prln("OrigContent existing. Generate file...");
					
					Iterator it = annos.iterator();
					
					SortedAnnotationList sortedAnnotations = new SortedAnnotationList();
					while (it.hasNext()) {
						Annotation currAnnot = (Annotation) it.next();
						sortedAnnotations.addSortedExclusive(currAnnot);
					}
					
					StringBuffer editableContent = new StringBuffer(originalContent);
					
					Out.prln("Unsorted annotations count: " + annos.size());
					Out.prln("Sorted annotations count: " + sortedAnnotations.size());
					
					for (int i = sortedAnnotations.size() - 1; i >= 0; --i) {
						Annotation currAnnot = (Annotation) sortedAnnotations.get(i);
						long insertPositionStart = currAnnot.getStartNode().getOffset().longValue();
						long insertPositionEnd = currAnnot.getEndNode().getOffset().longValue();
						
						if (insertPositionEnd != -1 && insertPositionStart != -1) {
							String anno = editableContent.substring((int) insertPositionStart, (int)insertPositionEnd);
							if ("citation".equals(currAnnot.getFeatures().get("rule"))) {
								Out.prln("+++++citation found");
								Out.prln("+++++"+anno);
							}	
						}
					}
					
					FileWriter writer = new FileWriter(file);
					writer.write(editableContent.toString());
					writer.close();
					
					continue;
		
				} else {
					Out.prln("Content : " + originalContent);
					Out.prln("Repositioning: " + info);
				}
			}
			// release this request's documents and corpus
			for (Document doc : new ArrayList<Document>(corpus)) {
				Factory.deleteResource(doc);
			}
			Factory.deleteResource(corpus);
		} catch (GateException e) {
			e.printStackTrace();
			throw new GenericException(e.getMessage(), "Back", "dashboard.html");
		} catch (IOException e) {
			e.printStackTrace();
			throw new GenericException(e.getMessage(), "Back", "dashboard.html");
		}
		
		// back to the corpus page
		List<CorpusDocument> cds_updated = cdc.getDocs();
		map.addAttribute("corpusDocs", cds_updated);
		
		return "redirect:mycorpus.html"; 
	}



}
