package resource.api;

import java.util.ArrayList;

import model.Citation;

/**
 * Common contract for citation sources: a keyword search returning citations, and an abstract
 * lookup by a resource id whose format each source defines.
 */
public interface DataInterface {

    /**
     * search based on keyWords(the input format of keywords is defined by concrete 
     * instances)
     * @param keyWords
     * @return citations(based on citation format)
     * @throws Exception
     */
    public ArrayList<Citation> processSearch(String keyWords) throws Exception;
    
    /**
     * fetch abstract based on resId(the format is defined by concrete resource)
     * @param resId
     * @return abstract text
     * @throws Exception
     */
    public StringBuffer processFetchAbstract(String resId) throws Exception;
}
