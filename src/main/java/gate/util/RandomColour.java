/*
 * Produces random light RGB colours as six-digit hex strings and gives one to every tag name the
 * application knows, for use in a style attribute. getGrpTagsWithColour collects tag names from
 * four sources: the project's tag property, the tag names JapeKeywords derives from the keywords
 * string, each configured dictionary's tag property, and the number-factor tags. It stores a
 * tag-to-colour table for each group under that group's name.
 */
package gate.util;

import gate.GateExtractor;
import gate.jape.JapeKeywords;

import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class RandomColour {

		public RandomColour(){
		}

		public static String getRandomColour(){
			String rtn="";
			Random rand = new Random();

		    //-------------------------------
		    // Generate random median color
		    //-------------------------------
		    int redValue = rand.nextInt(127) + 128;
		    int greenValue = rand.nextInt(127) + 128;
		    int blueValue = rand.nextInt(127) + 128;
		    // nextInt(127)+128 gives 128 to 254, so every channel is light and always has two hex
		    // digits; for example 200, 131 and 254 give "c883fe".
		    rtn=rtn+toHex2Digit(redValue);
		    rtn=rtn+toHex2Digit(greenValue);
            rtn=rtn+toHex2Digit(blueValue);

            return rtn;
		}
	    public static String getRandomBackground(String colour){
	            // The leading quote closes an attribute the caller has already opened, so "c883fe"
	            // yields " style="background:#c883fe;">.
	            String rtn="\" style=\"background:#";
	            rtn+=colour;
	            rtn+=";\">";
	            return rtn;
	    }
		public static String toHex2Digit( int aValue )
	    {
	        String rtn = Integer.toHexString( aValue );
	        // Pads single-digit results, so 5 becomes "05" and 200 stays "c8"; values above 255
	        // give more than two digits.
	        if( rtn.length() == 1 )
	        {
	            rtn = "0" + rtn;
	        }
	        return rtn;
	    }
		/**
		 * Colours are drawn independently, so two tags may share one. A tag repeated within a
		 * group keeps only its last colour, and a group name that appears again later replaces the
		 * earlier table.
		 */
		public static Hashtable getGrpTagsWithColour(String keywords,GateExtractor.EnumProject project){
			Hashtable rtn=new Hashtable();
			String sProject=project.toString();
			Hashtable domainTable=new Hashtable();
			String dmGrpName=sProject+CommonMethod.TagName;
			String kwGrpName=CommonMethod.KeywordTagName;
			// getProperty returns null for an absent key, so a missing project entry makes trim
			// throw NullPointerException.
			String domainTagNames=CommonMethod.readProperties().getProperty(dmGrpName).trim();
			// Splits on commas only. Empty segments are skipped, but surrounding spaces stay part
			// of the tag name.
			StringTokenizer st=new StringTokenizer(domainTagNames,",");
			while(st.hasMoreTokens()){
				String tmpTag=st.nextToken();
				domainTable.put(tmpTag, getRandomColour());
			}
			rtn.put(dmGrpName, domainTable);

			Hashtable keywordsTable=new Hashtable();
			Vector keywordTags=JapeKeywords.getKeywordTagNames(keywords);
			for(int i=0;i<keywordTags.size();i++){
				String tmpTag=(String)keywordTags.get(i);
				keywordsTable.put(tmpTag, getRandomColour());
			}
			rtn.put(kwGrpName, keywordsTable);

			//dictionaries
			String dicNames=CommonMethod.getDictionaries();
			StringTokenizer dicSt=new StringTokenizer(dicNames,",");
			String tmpDic="";
			while(dicSt.hasMoreTokens()){
				tmpDic=dicSt.nextToken();
				String dicTableName=tmpDic+CommonMethod.TagName;
				Hashtable dicTable=new Hashtable();
				String dicTags=CommonMethod.getPropertyValue(dicTableName);
				st=new StringTokenizer(dicTags,",");
				while(st.hasMoreTokens()){
					String tmpTag=st.nextToken();
					dicTable.put(tmpTag, getRandomColour());
				}
				rtn.put(dicTableName, dicTable);
			}
			Hashtable numberTable=new Hashtable();
			String numberTableName=CommonMethod.NumberFactor;
			String numberTags=CommonMethod.getNumberFactorTag();
			st=new StringTokenizer(numberTags,",");
			while(st.hasMoreTokens()){
				String tmpTag=st.nextToken();
				numberTable.put(tmpTag, getRandomColour());
			}
			rtn.put(numberTableName, numberTable);
			return rtn;
		}
		public static void main(String[] args){
			String colour="";
			colour+=getRandomBackground(getRandomColour());
			CommonMethod.screenPrint("colour is :"+colour);
		}
}
