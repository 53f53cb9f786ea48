/*
 * Sends an HTTP GET to an IEEE Xplore search gateway URL and echoes the response body to standard
 * output, line by line. The constructor takes the complete request URL, and process() sends the
 * request and reads the response. main shows the intended use: it appends sample query parameters
 * to baseUrl and passes the result to process().
 */
package resource.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import model.Citation;

public class IeeeDataInterface implements DataInterface
{
	/**
	 * Complete request URL, used by process() exactly as given, with no further encoding.
	 */
	public String sUrl;
	
	/**
	 * Query parameters are appended directly after the trailing '?' and joined with '&', as main
	 * does.
	 */
	public static String baseUrl = "http://ieeexplore.ieee.org/gateway/ipsSearch.jsp?";		

	public IeeeDataInterface(String search)
	{
		sUrl = search;
	}
	
	/**
	 * IeeeDataInterface does not support this function currently.
	 */
	@Override
	public ArrayList<Citation> processSearch(String keyWords) throws Exception {
		ArrayList<Citation> rtn = null;
		return rtn;
	}

	/**
	 * IeeeDataInterface does not support this function currently.
	 */
	@Override
	public StringBuffer processFetchAbstract(String resId) throws Exception {
		StringBuffer rtn = null;
		return rtn;
	}
	
	public String process() throws Exception
	{
	    String rtn = "";
        URL url = new URL(sUrl);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        conn.setRequestMethod("GET");
        // The reader is closed by try-with-resources, and the finally block disconnects even when
        // opening the stream or reading throws.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                (conn.getInputStream())))) {
            String bOutput;
            int line = 0;
            while ((bOutput = br.readLine()) != null) {
            	// Lines are numbered from zero, so the first one is printed as "line0:".
            	System.out.println("line" + line + ":" + bOutput);
            	line++;
            }
        } finally {
            conn.disconnect();
        }
       
        // The response text only reaches standard output, so the returned string is always empty.
        return rtn;
	}
	
	public static void parseXml2(String URL)   
    {   
        
    }  
	
	public static ArrayList<Citation> getIeeeCitations()
	{
		ArrayList<Citation> rtn = new ArrayList<Citation>();
		return rtn;
	}
	
	public static void main(String[] args)
	{
	    String sUrl = baseUrl + "querytext=java&au=Wang&hc=10&rs=11&sortfield=ti&sortorder=asc";
		try
		{
			IeeeDataInterface ieee = new IeeeDataInterface(sUrl);
		    ieee.process();
		   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
