/*
 * Answers a GET carrying a resId with that PubMed article's abstract, as an HTML fragment. The
 * servlet fetches the text through PubmedDataInterface and HTML-escapes everything except the
 * paragraph markers, so the markers stay as markup. If any step fails, the reply is an empty line.
 */
package servlets;

import gate.util.CommonMethod;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import resource.api.PubmedDataInterface;

public class FetchInterface extends HttpServlet {

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException,
            ServletException {
        String dbType = request.getParameter("dbType");
        String resId = request.getParameter("resId");
        String abstractStr = "";
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        CommonMethod.screenPrint("resId in FetchInterface:" + resId);
        // formatData catches every exception, so a missing or unknown resId still produces a
        // response, just an empty one.
        abstractStr = formatData(resId);
        out.println(abstractStr);
    }

    private String formatData(String resId) {
        String rtn = "";
        PubmedDataInterface pubmed = new PubmedDataInterface();
        try {
            // The flag passed in is the same field that processFetchAbstract inserted, so
            // splitting matches exactly what was added.
            rtn = encodeAbstract(pubmed.processFetchAbstract(resId).toString(),
                    pubmed.paragraphFlag);
            CommonMethod.screenPrint("abstract rtn:" + rtn);
        } catch (Exception e) {
        }

        CommonMethod.screenPrint("in FetchInterface rtn:" + rtn);
        return rtn;
    }

    /**
     * Escapes each segment between occurrences of flag but copies flag itself verbatim, so the
     * "<p>" markers stay as markup. Example: "a<b  <p>  c" gives "a&lt;b  <p>  c".
     */
    private static String encodeAbstract(String text, String flag) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int idx;
        // The search resumes just past each flag found, so every flag is copied once. Text with no
        // flag is escaped as one piece, and empty text gives "".
        while ((idx = text.indexOf(flag, start)) >= 0) {
            sb.append(escapeHtml(text.substring(start, idx))).append(flag);
            start = idx + flag.length();
        }
        sb.append(escapeHtml(text.substring(start)));
        return sb.toString();
    }

    /**
     * Replaces the five HTML-special characters and copies all others. '&' is escaped too, so an
     * entity already in the input, such as "&amp;", becomes "&amp;amp;".
     */
    private static String escapeHtml(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Runs formatData for a fixed ID; the result is shown only through the screenPrint logging.
     */
    public static void main(String[] args) {
        FetchInterface obj = new FetchInterface();
        String resId = "24930136";
        try {
            obj.formatData(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
