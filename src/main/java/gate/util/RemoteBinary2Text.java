/*
 * Downloads a text resource with HTTP GET, converts each line with Binary2Text.toText, and saves
 * the joined lines as a .jape file named after the given id in the working directory.
 */
package gate.util;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteBinary2Text {

    public RemoteBinary2Text() {
    }
    public static int convert(String sUrl,String id) throws IOException{
    	int rtn=-1;
    	// The output file is opened before the request, so it is created or emptied even when the
    	// download fails.
    	try (FileWriter writer = new FileWriter(id+".jape")) {
    		StringBuffer gramFile=new StringBuffer();
    		URL url = new URL(sUrl);
    		HttpURLConnection conn =
    			(HttpURLConnection) url.openConnection();
    		conn.setRequestMethod("GET");

    		try (BufferedReader br = new BufferedReader(new InputStreamReader(
    				conn.getInputStream()))) {
    			String bOutput;
    			String aOutput;
    			int line=0;
    			while ((bOutput = br.readLine()) != null) {
    				aOutput=Binary2Text.toText(bOutput);
    				gramFile.append(aOutput+"\n");
    				System.out.println("line"+line+":"+aOutput);
    				line++;
    			}
    		} finally {
    			conn.disconnect();
    		}
    		writer.write(gramFile.toString());
    	}
    	// Only reached on success; any I/O failure propagates as IOException, so convert never
    	// returns -1.
    	rtn=0;
    	return rtn;
    }

	public static void main(String[] args) {
		String url="http://localhost:5984/gate/d6bf3f9bee2cd5425dfa0b72350007cc/extractKeyWords.jape";
		int rtn=-1;
		try {
			rtn=convert(url,"userId");
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("rtn:"+rtn);
	}

}
