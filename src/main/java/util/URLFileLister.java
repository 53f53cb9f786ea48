/*
 * Fetches the directory listing page at a fixed local base address plus folderName and prints each
 * URL it links to. URL and I/O errors are printed and swallowed, so the result is true in every
 * case.
 */
package util;

import gate.util.CommonMethod;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.ivy.util.url.ApacheURLLister;

public class URLFileLister {

	public URLFileLister() {
	}

	public static void main(String[] args) {
		main0("");
	}

	/**
	 * get files from url
	 * 
	 * @param folderName
	 *            : e.g. paper/20150101/
	 * @return always true
	 */
	public static boolean main0(String folderName) {
		boolean rtn = false;

		String urlBase = "http://localhost:8082/ValraTra/" + folderName;

		ApacheURLLister lister = new ApacheURLLister();

		try {
			URL url = new URL(urlBase);
			// listAll reads the page and returns the URLs of its listed entries.
			List files = lister.listAll(url);
			if (files != null) {
				int size = files.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						URL tmpUrl = (URL) files.get(i);
						CommonMethod.screenPrint("url:" + tmpUrl);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		rtn = true;
		return rtn;
	}

}
