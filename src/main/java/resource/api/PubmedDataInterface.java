/*
 * Queries PubMed through its E-utilities web service and turns the XML answers into Citation
 * objects or abstract text. A search runs in two requests. processSearch sends the keywords to
 * esearch, collects the result count, history key and matching IDs into a SearchModel, and passes
 * the comma-joined IDs to processSummary. processSummary requests esummary and builds one Citation
 * per returned summary. processFetchAbstract requests efetch for one ID and flattens the abstract
 * into text separated by paragraphFlag. All three requests parse the response through parse(),
 * which builds the URL from baseUrl.
 */
package resource.api;

import gate.util.CommonMethod;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import model.Citation;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class PubmedDataInterface implements DataInterface {

    /**
     * Base of every request URL; each method appends a service name such as esearch.fcgi or
     * efetch.fcgi and its query.
     */
    public static String baseUrl = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/";

    /**
     * Only the esummary URL reads this field; the esearch and efetch URLs spell out db=pubmed
     * themselves.
     */
    public static String db = "pubmed";

    public int iRetStart = 0;

    public int iRetMax = 20;

    /**
     * Copied into every Citation built by processSummary.
     */
    public String resType = "0";

    /**
     * Appended after each abstract label and paragraph; FetchInterface reads this same field to
     * split the text again, so both sides change together.
     */
    public final String paragraphFlag = "  <p>  ";

    /**
     * when the user input multiple keywords, this method can auto convert into the pubmed API
     * format(multiple keywords are connected by '+')
     * 
     * @param keyWords:
     *            key words, multiple keywords are separated by whitespace.
     * @return the url-encoded keywords connected by '+'
     */
    private String convertKeyWords(String keyWords) throws UnsupportedEncodingException {
        // Returns "" for null or empty input. Otherwise it splits on whitespace, URL-encodes each
        // token as UTF-8 and joins the tokens with '+'. For example, "heart  a&b" gives
        // "heart+a%26b".
        String rtn = "";

        CommonMethod.screenPrint("in PubmedDataInterface:keyWords:" + keyWords);
        if ((keyWords == null) || keyWords.equals("")) {
            return rtn;
        }
        StringTokenizer sToken = new StringTokenizer(keyWords);
        String tmpToken = "";
        int num = sToken.countTokens();
        int i = 0;
        while (sToken.hasMoreElements()) {
            tmpToken = (String) sToken.nextElement();
            rtn = rtn + URLEncoder.encode(tmpToken, "UTF-8");
            // Comparing against the token count puts '+' only between tokens, so the result never
            // ends in '+'.
            if (i < num - 1) {
                rtn = rtn + "+";
            }
            i++;
        }
        return rtn;
    }

    /**
     * pubmed searches can receive multiple keyWords, and these keyWords are separated by whitespace.
     */
    @Override
    public ArrayList<Citation> processSearch(String keyWords) throws Exception {
        // usehistory=y makes esearch also return the WebEnv and QueryKey elements read below.
        String searchUrl = baseUrl + "esearch.fcgi?db=pubmed&usehistory=y&term=";
        // The term is already encoded token by token, so it is appended without further encoding;
        // '+' stands for a space in the query.
        String term = convertKeyWords(keyWords);

        searchUrl = searchUrl + term;
        ArrayList<Citation> rtn = null;

        SearchModel sModel = new SearchModel();
        keyWords = convertKeyWords(keyWords);
        URL url = new URL(searchUrl);
        Document document = parse(url);
        Element root = document.getRootElement();

        // Must be set before the loop because SearchModel.toString, called after it, walks this
        // list.
        sModel.idList = new ArrayList<String>();
        for (Iterator<?> i = root.elementIterator(); i.hasNext();) {
            Element row = (Element) i.next();
            String firstLevelName = row.getName();
            if (firstLevelName.equals("Count")) {
                // Integer.parseInt throws NumberFormatException on non-numeric text, and that
                // exception leaves processSearch.
                sModel.count = Integer.parseInt(row.getText());
            } else if (firstLevelName.equals("QueryKey")) {
                sModel.queryKey = Integer.parseInt(row.getText());
            } else if (firstLevelName.equals("WebEnv")) {
                sModel.webEnv = row.getText();
            } else if (firstLevelName.equals("IdList")) {
                Iterator<?> itr = row.elementIterator();
                String idValue = "";
                while (itr.hasNext()) {
                    Element child = (Element) itr.next();
                    idValue = child.getText();
                    sModel.idList.add(idValue);
                    String ids = sModel.ids;
                    // Each ID is followed by a comma. IDs 101 and 102 give "101,102,", and that
                    // string is sent to esummary as it stands.
                    sModel.ids = ids + idValue + ",";
                }
            }
        }
        System.out.println("searchModel:" + sModel.toString());
        rtn = processSummary(sModel.ids);
        return rtn;
    }

    public ArrayList<Citation> processTurnPage(int pageNum, String webEnv) {
        ArrayList<Citation> rtn = null;

        return rtn;
    }

    /**
     * return the abstract paragraphs, each followed by the paragraph flag.
     */
    @Override
    public StringBuffer processFetchAbstract(String resId) throws Exception {
        // resId is URL-encoded before being appended, so characters such as '&' cannot add query
        // parameters.
        StringBuffer rtn = new StringBuffer();
        String fetchUrl = baseUrl + "efetch.fcgi?db=pubmed&retmode=xml&id=";

        fetchUrl = fetchUrl + URLEncoder.encode(resId, "UTF-8");
        CommonMethod.screenPrint("_______________in PubmedDataInterface processFetchAbstract:id:"
                + resId + ",fetchUrl:" + fetchUrl);
        URL url = new URL(fetchUrl);
        Document document = parse(url);
        Element root = document.getRootElement();
        String tmpName = "";

        // only the first article is processed
        for (Iterator<?> i = root.elementIterator(); i.hasNext();) {
            Element PubmedArticle = (Element) i.next();
            for (Iterator<?> j = PubmedArticle.elementIterator(); j.hasNext();) {
                Element MedlineCitation = (Element) j.next();
                tmpName = MedlineCitation.getName();
                // Only elements on the path MedlineCitation, then Article, then Abstract are read;
                // other siblings at each level are skipped.
                if (tmpName.equals("MedlineCitation")) {
                    for (Iterator<?> k = MedlineCitation.elementIterator(); k.hasNext();) {
                        Element Article = (Element) k.next();
                        tmpName = Article.getName();
                        if (tmpName.equals("Article")) {
                            for (Iterator<?> l = Article.elementIterator(); l.hasNext();) {
                                Element Abstract = (Element) l.next();
                                tmpName = Abstract.getName();
                                if (tmpName.equals("Abstract")) {
                                    Iterator<?> m = Abstract.elementIterator();
                                    while (m.hasNext()) {
                                        Element AbstractText = (Element) m.next();

                                        String label = AbstractText.attributeValue("Label");
                                        // With a Label attribute, the label and then the text are
                                        // each followed by the flag. For example, Label "METHODS"
                                        // and text "We ran" give "METHODS  <p>  We ran  <p>  ".
                                        // Without a label, the child's text is appended whatever
                                        // its element name.
                                        if (label != null) {
                                            rtn.append(label + paragraphFlag);
                                            tmpName = AbstractText.getName();

                                            if (tmpName.equals("AbstractText")) {
                                                if (AbstractText.getText() != null)
                                                    rtn.append(AbstractText.getText()
                                                            + paragraphFlag);
                                                else {
                                                    // Null text still adds the flag, so a label is
                                                    // always followed by a paragraph slot.
                                                    rtn.append(paragraphFlag);
                                                }
                                            }
                                        } else {
                                            rtn.append(AbstractText.getText() + paragraphFlag);
                                        }
                                    }

                                }
                            }
                        }
                    }

                }
            }
            return rtn;
        }
        // Reached only when the root has no children; the buffer is then empty.
        return rtn;
    }

    /**
     * Every direct child of the esummary root becomes one Citation, even a child that carries no
     * Id. Id sets resId, and Item children are told apart by their Name attribute.
     */
    private ArrayList<Citation> processSummary(String ids) throws Exception {
        System.out.println("param:ids:" + ids);
        ArrayList<Citation> rtn = new ArrayList<Citation>();
        String summaryUrl = baseUrl + "esummary.fcgi?db=" + db + "&id=" + ids;
        System.out.println("summaryUrl:" + summaryUrl);
        URL url = new URL(summaryUrl);

        Document document = parse(url);

        Element root = document.getRootElement();

        for (Iterator<?> i = root.elementIterator(); i.hasNext();) {
            Citation aPaper = new Citation();
            aPaper.setResType(this.resType);
            Element row = (Element) i.next();

            Iterator<?> itr = row.elementIterator();
            String tmpTag = "";
            String tmpValue = "";
            while (itr.hasNext()) {
                Element tmpDocSum = (Element) itr.next();
                tmpTag = tmpDocSum.getName();
                tmpValue = tmpDocSum.getText();

                if (tmpTag.equals("Id"))
                    aPaper.setResId(tmpValue);
                else if (tmpTag.equals("Item")) {
                    String itemName = tmpDocSum.attributeValue("Name");
                    if (itemName.equals("Title"))
                        aPaper.setTitle(tmpValue);
                    else if (itemName.equals("PubDate"))
                        aPaper.setYear(tmpValue);
                    else if (itemName.equals("Source"))
                        aPaper.setSource(tmpValue);
                    else if (itemName.equals("AuthorList")) {
                        // Author names are joined with commas and the final comma is dropped.
                        // "Smith J" and "Lee K" give "Smith J,Lee K", and an empty list gives "".
                        Iterator<?> auths = tmpDocSum.elementIterator();
                        String tmpAuthor = "";
                        while (auths.hasNext()) {
                            Element aAuth = (Element) auths.next();
                            tmpAuthor += aAuth.getText() + ",";
                        }
                        if (tmpAuthor.endsWith(","))
                            tmpAuthor = tmpAuthor.substring(0, tmpAuthor.length() - 1);
                        aPaper.setAuthor(tmpAuthor);
                    }
                }
            }
            rtn.add(aPaper);
        }
        return rtn;
    }

    /**
     * Downloads and parses the XML at url. The entity features are switched off before reading,
     * and a failure to set them is rethrown as DocumentException, so callers handle a single
     * exception type.
     */
    public Document parse(URL url) throws DocumentException {
        CommonMethod.screenPrint(url.toString());
        SAXReader reader = new SAXReader();
        try {
            // do not resolve external entities from remote responses
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            throw new DocumentException(e.getMessage(), e);
        }
        Document document = reader.read(url);
        return document;
    }

    public static ArrayList<Citation> getPubmedCitations() {
        ArrayList<Citation> rtn = new ArrayList<Citation>();
        return rtn;
    }

    /**
     * Holds one esearch result while processSearch runs. It is an inner class, so it is created
     * through an enclosing PubmedDataInterface instance. Fields not filled from the response print
     * as 0 or null.
     */
    public class SearchModel {
        public int count;

        public int retMax;

        public int retStart;

        public int queryKey;

        public String webEnv;

        public String ids = "";

        public ArrayList<String> idList;

        @Override
        public String toString() {
            String rtn = "";
            rtn =
                    "count=" + count + ",retMax=" + retMax + ",retStart=" + retStart + ",queryKey="
                            + queryKey + ",webEnv=" + webEnv + ",idList=";
            // idList must be non-null here, or toString throws NullPointerException.
            for (int i = 0; i < idList.size(); i++) {
                String tmp = idList.get(i);
                rtn = rtn + tmp + ",";
            }
            return rtn;
        }
    }

    /**
     * Fetches the abstract for a fixed PubMed ID and prints it.
     */
    public static void main(String[] args) {
        String keyWords =
                "Modifiable cardiovascular disease risk factors as predictors of dementia death: pooling of ten general population-based cohort studies";
        String searchUrl = baseUrl + "esearch.fcgi?db=pubmed&usehistory=y&term=" + keyWords;
        try {
            PubmedDataInterface pubmed = new PubmedDataInterface();
            String abstractStr = pubmed.processFetchAbstract("24886432").toString();
            CommonMethod.screenPrint("abstract:" + abstractStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
