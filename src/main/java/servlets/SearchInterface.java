/*
 * Answers a GET carrying keyWords with a PubMed search result, serialised as a JSON array of
 * citations. doGet runs PubmedDataInterface.processSearch and converts the returned list with
 * Jackson. formatData builds a fixed list of sample citations and serialises it the same way; main
 * calls it.
 */
package servlets;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import gate.util.CommonMethod;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import model.Citation;

import resource.api.PubmedDataInterface;

public class SearchInterface extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {

        String dbType = request.getParameter("dbType");
        // A missing keyWords parameter is null, which convertKeyWords turns into an empty search
        // term.
        String keyWords = request.getParameter("keyWords");
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        PubmedDataInterface pubmed = new PubmedDataInterface();
        ArrayList<Citation> citationList = null;
        String searchResult = "";

        // Any failure leaves searchResult empty and answers with status 500, so the client gets a
        // blank line instead of JSON.
        try {
            citationList = pubmed.processSearch(keyWords);
            ObjectMapper mapper = new ObjectMapper();
            // Jackson builds the JSON from the Citation properties; a null list would serialise as
            // "null".
            searchResult = mapper.writeValueAsString(citationList);

        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
        out.println(searchResult);
    }

    /**
     * Builds five citations numbered 0 to 4. For example, i = 2 gives title2, author2, abcdId2,
     * year "2002" and source Science2. The JSON string is logged and returned.
     */
    private String formatData() throws JsonProcessingException {
        String rtn = "";
        ObjectMapper mapper = new ObjectMapper();
        List<Citation> citationList = new ArrayList<Citation>();
        for (int i = 0; i < 5; i++) {
            Citation aPaper = new Citation();
            aPaper.setTitle("title" + i);
            aPaper.setAuthor("author" + i);
            aPaper.setResId("abcdId" + i);
            aPaper.setYear("200" + i);
            aPaper.setSource("Science" + i);
            citationList.add(aPaper);
        }
        rtn = mapper.writeValueAsString(citationList);
        CommonMethod.screenPrint("in SearchInterface jsonString:" + rtn);
        return rtn;
    }

    /**
     * Prints the sample JSON through formatData's logging.
     */
    public static void main(String[] args) {
        SearchInterface obj = new SearchInterface();

        try {
            obj.formatData();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}
