package util;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the sub-folders or the files of a folder, as bare names.
 */
public class FileLister {
	public ArrayList<String> listFolders(String path) {
		return list(path, true);
	}

	public ArrayList<String> listFiles(String path) {
		return list(path, false);
	}

	private ArrayList<String> list(String path, boolean folders) {
		ArrayList<String> rtn = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() == folders)
					rtn.add(f.getName());
			}
		}
		return rtn;
	}
}
