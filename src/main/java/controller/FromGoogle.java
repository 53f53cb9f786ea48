/*
 * searchDoc returns an empty link for every title and key.
 */
package controller;

import java.io.IOException;

public class FromGoogle {
	public String searchDoc(String title,String key) throws IOException
	{	
		String link="";
		return link;
	}
}
