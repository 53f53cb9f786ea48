/*
 * Reads settings for the GATE setup from a fixed properties file and builds file paths and URLs
 * from them. Every getter goes through getPropertyValue, which reloads and parses the whole file
 * on each call and trims the value. Path builders join the values directly, so the configured
 * folders must end with a separator. A mode argument picks between a local path under GateCfgPath
 * (standalong) and an http URL made from the local IP, Ports and GateCfg.
 */
package gate.util;

import gate.GateExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.UUID;

/**
 * 
 * This class provides some common supply methods for other classes.
 *
 */
public class CommonMethod
{
	/**
	 * These strings are property key names, not the values themselves.
	 */
	public static String GatePluginsHome="GatePluginsHome";
	
	public static String Project="Project";
	public static String TagName="Tags";
	public static String KeywordTagName="KeywordTags";
	public static String OntologyTagName="Ontology";
	public static String ResultFilePath="ResultFilePath";
	public static String TmpFilePath="TmpFilePath";
	public static String TmpFileURL="TmpFileURL";
	
	public static String GateCfg="GateCfg";
	public static String GateCfgPath="GateCfgPath";
	public static String Ports="Ports";
	
	/**
	 * Fixed absolute location on a Windows drive, with the folder separator taken from the running
	 * platform.
	 */
	public static String ConfigPath="D:"+File.separator+"GateConfig"+File.separator+"config.properties"; 
	
	public static String NumberFactor="NumberFactor";
	public static String Mode="Mode";
	public static String DBProperty="db.properties";
	
	public static String TrainingPath="TrainingPath";

	public static String getGatePluginsHome()
	{
			
		String rtn=getPropertyValue(GatePluginsHome);
		return rtn;
	}

	/**
	 * Print the given string to the console.
	 * @param s
	 */
	public static void screenPrint(String s)
	{
		System.out.println("from CM:"+s);
	}
	
	public static void exceptionPrint(String s)
	{
		System.out.println("from CM exception:"+s);
	}

	/**
	 * Read properties from config.properties.
	 * @return the properties(key-value) extracting from config.properties
	 */
	public static Properties readProperties() 
	{
        // Any read failure is only printed, and the Properties object is still returned, empty or
        // partly loaded.
        Properties rtn = new Properties();  
		try (FileInputStream fis = new FileInputStream(ConfigPath)) {
			rtn.load(fis);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Return db properties path. 
	 * @return DB properties file path.
	 */
	public static String getDBProperties()
	{	
		// Plain concatenation: a GateCfgPath of "/cfg/" gives "/cfg/db.properties", while "/cfg"
		// would give "/cfgdb.properties".
		return getGateCfgPathWrite()+DBProperty;
	}
	
	/**
	 * Get running mode from the configuration.
	 */
	public static String getMode()
	{	
		String rtn=getPropertyValue(Mode);
		return rtn;
	}
	/**
	 * Tag for getting number factor from the configuration.
	 */
	public static String getNumberFactorTag()
	{	
		String rtn=getPropertyValue(NumberFactor);
		return rtn;
	}
	
	/**
	 * A random UUID with its four hyphens turned into underscores, which keeps its 36-character
	 * length.
	 */
	public static String UuidGenerator(){

		UUID uuid = UUID.randomUUID();
		String rtn=uuid.toString().replace("-", "_");
		
		return rtn;
	}
	
	/**
	 * Returns the local host's address text and prints it. It returns an empty string if the host
	 * cannot be resolved.
	 */
	public static String getServerIp()
	{
    	String rtn = "";

		try 
		{  
            InetAddress localhost = InetAddress.getLocalHost();  
            rtn = localhost.getHostAddress();
            screenPrint(rtn);
		} catch (UnknownHostException e) {  
            e.printStackTrace();  
        }  
		
		return rtn;
		
	}
	
	public static String getResultFilePath()
	{
		String rtn=getPropertyValue(ResultFilePath);
		return rtn;
	}
	
	public static String getGateCfgPathURL()
	{
		
		String ip = getServerIp();
		String gateCfg=getPropertyValue(GateCfg);
		String ports=getPropertyValue(Ports);
		String rtn = "http://" + ip + ":"+ports+"/"+gateCfg;
		screenPrint(rtn);
		
		return rtn;
		
	}
	
	/**
	 * Get the configured GateCfgPath for writing.
	 */
	public static String getGateCfgPathWrite()
	{	
		String gateCfgPath=getPropertyValue(GateCfgPath);
		return gateCfgPath;
	}
	
	public static String getJapePathURL()
	{	
		// Uses the Domain value as the subfolder, while getJapePathWrite always uses the fixed
		// "keywords" folder.
		return getGateCfgPathURL()+"jape/"+getDomain()+"/";
	}
	
	public static String getJapePathWrite()
	{		
		return getGateCfgPathWrite()+"jape"+File.separator+"keywords"+File.separator;
	}
	
	public static String getKeywordsJapePath(GateExtractor.EnumMode mode)
	{
		//Where is the "jape/keywords" folder.
		String rtn="";
		
		// Only standalong mode uses the filesystem; every other mode gets the URL form.
		if(mode==GateExtractor.EnumMode.standalong){
			rtn=getGateCfgPathWrite()+"jape"+File.separator+"keywords"+File.separator;
		}else{
			rtn=getGateCfgPathURL()+"jape/keywords/";
		}
		return rtn;
	}
	
	public static String getOntologyPathURL()
	{	
		return getGateCfgPathURL()+"ontology/"+getDomain()+"/";
	}
	public static String getOntologyPathWrite()
	{	
		return getGateCfgPathWrite()+"ontology"+File.separator+getDomain()+File.separator;
	}
	
	public static String getDicPathURL()
	{	
		return getGateCfgPathURL()+"dic/"+getDomain()+"/";
	}
	public static String getDicPathWrite()
	{	
		return getGateCfgPathWrite()+"dic"+File.separator+getDomain()+File.separator;
	}
	
	
	public static String getDomain()
	{
		String rtn=getPropertyValue("Domain");
		return rtn;
	}
	
	public static String getCarreDomain()
	{
		String rtn=getPropertyValue("CarreDomain");
		return rtn;
	}
	
	public static String getChicDomain()
	{
		String rtn=getPropertyValue("ChicDomain");
		return rtn;
	}
	
	/**
	 * The key is the project value plus "Ontology": Project=Carre looks up "CarreOntology".
	 */
	public static String getOntologyTagValue()
	{	
		String project=getProject();
		String tagname=project+OntologyTagName;
		String rtn=getPropertyValue(tagname);
		return rtn;
	}
	

	public static String getPropertyValue(String tagname)
	{	
		
		Properties prop=readProperties();
		// If the key is missing, getProperty returns null and the trim call throws
		// NullPointerException, so each key read here must exist in the file.
		String rtn=prop.getProperty(tagname).trim();
		
		return rtn;
	}
	
	
	/**
	 * Example: a uuid of "x1" gives the ResultFileURL value followed by "result_x1.html".
	 */
	public static String getResultFilePathURLByUuid(String uuid)
	{
		
		String path=getResultFileURL();
		String rtn=path+"result_"+uuid+".html";
		
		return rtn;
	}
	
	public static String getResultFileURL()
	{	
		String rtn=getPropertyValue("ResultFileURL");
		return rtn;
	}
	
	/**
	 * Get the file path of the given ontology file.
	 * @return the ontology file path.
	 */
	private String getOntologyFilePathURL()
	{
		String sProject=getProject();
		sProject=sProject.trim();
		screenPrint("project:"+sProject+",len:"+sProject.length());
		
		// valueOf throws IllegalArgumentException unless the trimmed value exactly matches a
		// constant name such as Chic, Carre or Div.
		GateExtractor.EnumProject theProject = GateExtractor.EnumProject.valueOf(sProject);
		
		String rtn="";
		rtn=getOntologyPathURL();
		// Appends a fixed file name for each project, so Carre gives "<ontology
		// URL>CarreOntology.owl". Any other constant adds nothing before ".owl".
		switch(theProject)
		{
			case Chic:
			{
				rtn=rtn+"ChicOntology";
								
				break;
			}

			case Carre:
			{
				rtn=rtn+"CarreOntology";
				break;
			}
			
			case Div:
			{
				rtn=rtn+"DivOntology";
				break;
			}

		
		}

		rtn=rtn+".owl";
		return rtn;
	}
	

	
	public static String getDictionaryPathOwl(String dicName,GateExtractor.EnumMode mode)
	{
		// The dictionary name serves as both the folder and the file name: "hotmap" gives
		// ".../ontology/hotmap/hotmap.owl".
		String rtn=getDictionaryPath(dicName,mode)+dicName+".owl";
		return rtn;
	}
	
	public static String getDictionaryPathPattern(String dicName,GateExtractor.EnumMode mode)
	{
		String rtn=getDictionaryPath(dicName,mode);
		// Each dictionary keeps its pattern list in a file named pattern.txt inside its own
		// folder.
		rtn=rtn+"pattern.txt";
		return rtn;
	}
	
	/**
	 * Standalong mode builds "<GateCfgPath>ontology<sep><dicName><sep>"; other modes build "<cfg
	 * URL>ontology/<dicName>/".
	 */
	public static String getDictionaryPath(String dicName,GateExtractor.EnumMode mode)
	{
		String rtn="";
		if(mode==GateExtractor.EnumMode.standalong){
			rtn=getGateCfgPathWrite()+"ontology"+File.separator+dicName+File.separator;
		}else{
			rtn=getGateCfgPathURL()+"ontology/"+dicName+"/";
		}
		
		return rtn;
	}
	
	public static String getDictionaryPathJape(String dicName,GateExtractor.EnumMode mode)
	{
		String rtn="";
		
		if(mode==GateExtractor.EnumMode.standalong){
			rtn=getGateCfgPathWrite()+"jape"+File.separator+dicName+File.separator+dicName+".jape";
		}else{
			rtn=getGateCfgPathURL()+"jape/"+dicName+"/"+dicName+".jape";
			
		}
		
		return rtn;
	}
	
	public static String getDictionaries()
	{
		
		String rtn=getPropertyValue("Dictionaries");
		
		return rtn;
		
	}
	
	/**
	 * Returns "<domain>,<ontology>" for Chic or Carre, read from their own keys, and an empty
	 * string for Div. A Project value outside the enum throws IllegalArgumentException at valueOf.
	 */
	public static String getOntoFileNames()
	{
	
		String rtn="";
		String sProject=getProject();
		
		GateExtractor.EnumProject theProject = GateExtractor.EnumProject.valueOf(sProject);
		
		switch(theProject)
		{
			case Chic:
			{
				rtn=rtn+getChicDomain()+","+getChicOntology();
				
				break;
			}

			case Carre:
			{
				rtn=rtn+getCarreDomain()+","+getCarreOntology();
				break;
			}
			
			case Div:
			{
				rtn=rtn+"";
				break;
			}
			

		}

		
		screenPrint("project:"+sProject+",onto files:"+rtn);
		
		return rtn;
		
	}
	
	public static String getProject() 
	{
		
		String rtn=getPropertyValue("Project");
		return rtn;
	}
	
	public static String getCarreOntology() 
	{
		
		String rtn=getPropertyValue("CarreOntology");
		return rtn;
	}
	public static String getChicOntology() 
	{
		
		String rtn=getPropertyValue("ChicOntology");
		return rtn;
	}
	
	public static String getTrainingPath()
	{
		String rtn=getPropertyValue(TrainingPath);
		return rtn;
	}
	
	
	/**
	 * Only loads the config and reads GateCfgPath; the result is discarded.
	 */
	public static void main(String args[]) throws Exception
	{

		CommonMethod.getGateCfgPathWrite();
		
	}
	
}
