/*
 * Loads resultTemplate.html from the GateCfgPath folder, inserts text right after the first
 * "<body>" marker, and writes the merged page to a target file, overwriting any existing file.
 * Both methods return true on success and throw IOException on failure, so neither ever returns
 * false.
 */
package gate.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GenerateResultFile
{

	/**
	 * The uuid argument is not stored or used.
	 */
	public GenerateResultFile(String uuid) {
		super();
		
	}
	
	public static boolean generateResultTemplatedFile(StringBuffer sbContent,String resultFilePath) throws IOException
	{
		boolean rtn = false;
		


		String tplFilePath = CommonMethod.getGateCfgPathWrite();
		String tplFilePathName = tplFilePath+"resultTemplate.html";

		StringBuffer sbTemplate = new StringBuffer();
		BufferedReader in = null;

		try{
			in = new BufferedReader(new FileReader(tplFilePathName));
			String line = null;
			while ((line = in.readLine()) != null) 
			{
				// Every line gets a '\n' appended, so the output uses '\n' line endings whatever
				// the template used.
				sbTemplate.append(line + '\n');
			}
		}finally
		{
			
			if(in != null)
			{
				in.close();
			}
		}

		String marker = "<body>";
		// If "<body>" is absent, indexOf returns -1 and the content lands at index 5, right after
		// the template's fifth character.
		int startindex = sbTemplate.indexOf(marker);
		sbTemplate.insert(startindex + marker.length(), sbContent.toString());
		
		try (FileWriter f = new FileWriter(new File(resultFilePath))) {
			f.write(sbTemplate.toString());
			f.flush();
		}
		
		rtn = true;
		
		return rtn;
	}
	
	/**
	 * Writes the template with the literal text "abcdefg" after "<body>" to ResultFilePath +
	 * "show_<uuid>.html".
	 */
	public static boolean createShowFileFromResult(String uuid) throws IOException 
	{

		boolean rtn = false;
		


		String tplFilePath = CommonMethod.getGateCfgPathWrite();
		String tplFilePathName = tplFilePath+"resultTemplate.html";

		String showFilePath = CommonMethod.getResultFilePath();
		String showFilePathName = showFilePath+"show_"+uuid+".html";
		
		
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;

		try{
			in = new BufferedReader(new FileReader(tplFilePathName));
			String line = null;
			while ((line = in.readLine()) != null) 
			{
				sb.append(line + '\n');
			}
		}finally
		{
			
			if(in != null)
			{
				in.close();
			}
		}

		String marker = "<body>";
		int startindex = sb.indexOf(marker);
		sb.insert(startindex + marker.length(), "abcdefg");
		
		try (FileWriter f = new FileWriter(new File(showFilePathName))) {
			f.write(sb.toString());
			f.flush();
		}
		rtn = true;
		
		return rtn;
	}
	
	public static void main(String args[]) throws IOException {
		
		// Produces show_testDomainOnto.html in the configured result folder.
		GenerateResultFile.createShowFileFromResult("testDomainOnto");
	}
}
