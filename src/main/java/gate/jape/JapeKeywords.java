/*
 * Turns a comma-separated keyword string into a JAPE grammar file and records one annotation tag
 * per keyword group. createKeywordsFile asks getJapeFromKeywords for the grammar text and writes
 * it to a file named with a fresh UUID under CommonMethod's write path. While it builds the text,
 * getJapeFromKeywords fills tagNames, which getKeywordsTagNames returns. The static
 * getKeywordTagNames derives the same tag list from a keyword string without writing a file.
 */
package gate.jape;

import gate.util.CommonMethod;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is build to generate keywords jape file
 */
public class JapeKeywords {
	/**
	 * Comma-separated groups, each made of space-separated words, e.g. "heart failure, renal
	 * dysfunction".
	 */
	String keyWords;
	String userName;
	String nodeName;
	String japePath;
	/**
	 * Stays null until getJapeFromKeywords runs with non-empty keywords.
	 */
	Vector tagNames;

	public JapeKeywords(String keyWords, String userName, String nodeName) {
		this.keyWords = keyWords;
		this.userName = userName;
		this.nodeName = nodeName;
	}

	public String createKeywordsFile() {
		String rtn = "";
		String japePath = CommonMethod.getJapePathWrite();
		try {
			String content = "This is the content to write into file";
			// Generate file name
			String uuid = CommonMethod.UuidGenerator();
			String fileName = uuid;

			// The write path is joined directly to the name, so any separator must already end the
			// path.
			File file = new File(japePath + fileName + ".jape");

			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			try (BufferedWriter bw0 = new BufferedWriter(fw)) {
				StringBuffer sb = getJapeFromKeywords();
				if (sb != null) {
					bw0.write(sb.toString());
					CommonMethod.screenPrint("file:" + fileName + " created under:"
							+ japePath);
					// rtn stays "" when keywords are null or empty, or when an IOException is
					// caught.
					rtn = fileName;
					CommonMethod.screenPrint("rtn:" + rtn);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	private StringBuffer getJapeFromKeywords() {
		StringBuffer rtn = null;
		// Returning null makes createKeywordsFile skip the write and return "".
		if (keyWords == null || keyWords.equals("")) {
			return rtn;
		}
		// Replaced on each call, so it lists only the tags from the latest run.
		this.tagNames = new Vector();
		rtn = new StringBuffer();
		String phaseName = createPhaseName();
		rtn.append("Phase:").append(phaseName).append("\n");
		rtn.append("Input:").append("Lookup Token Split").append("\n");
		rtn.append("Options:").append("control=appelt").append("\n");
		// group key words by comma
		StringTokenizer groupTokenizer = new StringTokenizer(keyWords, ",");
		int groupIndex = 0;
		while (groupTokenizer.hasMoreTokens()) {
			String tmpWordGrp = groupTokenizer.nextToken();
			tmpWordGrp = tmpWordGrp.trim();
			// For " heart failure " the trimmed group is "heart failure" and the formatted name is
			// "heart_failure", giving macro M_heart_failure, rule R_heart_failure and tag
			// heart_failureTag.
			String tmpWordGrpFmt = formatWordGroup(tmpWordGrp);
			rtn.append("//------------keywords: " + ":" + tmpWordGrp).append(
					"\n");
			String keyWordsMacro = "M_" + tmpWordGrpFmt;
			rtn.append("Macro: " + keyWordsMacro).append("\n");
			rtn.append("(").append("\n");
			// group words in one group by space
			StringTokenizer wordTokenizer = new StringTokenizer(tmpWordGrp);
			int wordIndex = 0;
			while (wordTokenizer.hasMoreTokens()) {
				String tmpWord = wordTokenizer.nextToken();
				if (wordIndex == 0) {
					// get the first letter of the first word
					String tmpFirstLetter = tmpWord.substring(0, 1);
					// Only the first word's initial letter ignores case, through a regex character
					// class: "heart" becomes "[Hh]eart". Later words must match exactly.
					rtn.append("{Token.string==~\"[")
							.append(tmpFirstLetter.toUpperCase()).append(
									tmpFirstLetter.toLowerCase()).append("]")
							.append(tmpWord.substring(1)).append("\"}")
							.append("\n");
				} else {
					rtn.append("{Token.string==\"").append(tmpWord).append(
							"\"}").append("\n");
				}
				wordIndex++;
			}
			rtn.append(")").append("\n");
			String ruleName = "R_" + tmpWordGrpFmt;
			rtn.append("Rule: " + ruleName).append("\n");
			rtn.append("(").append("\n");
			// The rule wraps the macro, binds it as :match and annotates that span with the
			// group's tag.
			rtn.append("(").append(keyWordsMacro).append(")").append("\n");
			rtn.append("):match").append("\n");
			rtn.append("-->").append("\n");
			String tagName = tmpWordGrpFmt + "Tag";
			this.tagNames.add(tagName);
			rtn.append(":match.").append(tagName).append("={").append("rule=\"")
					.append(ruleName).append("\"}").append("\n");
			groupIndex++;
		}
		return rtn;
	}

	private String createPhaseName() {
		String rtn = "";
		Calendar cal = Calendar.getInstance();
		long timeLong = cal.getTimeInMillis();
		// With user "u" and node "n" this gives e.g. "u_n_1700000000000", so each call gets a
		// time-dependent phase name.
		rtn = this.userName + "_" + this.nodeName + "_" + timeLong;
		return rtn;
	}

	public static String formatWordGroup(String wordGrp) {
		String rtn = wordGrp.trim();
		// Each single space becomes an underscore, so "a  b" becomes "a__b".
		rtn = rtn.replace(" ", "_");
		return rtn;
	}

	public static String format2KwordsJape(String uuid) {
		return "Kwords_" + uuid + ".jape";
	}

	/**
	 * Repeats the group splitting, trimming and formatting of getJapeFromKeywords, so for the same
	 * keywords its list equals tagNames.
	 */
	public static Vector getKeywordTagNames(String keywords) {
		Vector rtn = new Vector();
		StringTokenizer st = new StringTokenizer(keywords, ",");
		while (st.hasMoreTokens()) {
			String tmpWordGrp = st.nextToken();
			tmpWordGrp = tmpWordGrp.trim();
			tmpWordGrp = formatWordGroup(tmpWordGrp);
			String tagName = tmpWordGrp + "Tag";
			rtn.add(tagName);
		}

		return rtn;
	}

	/**
	 * @return the tagNames
	 */
	public Vector getKeywordsTagNames() {
		return tagNames;
	}

	/**
	 * Demo run on three groups, the second holding three words.
	 */
	public static void main(String[] args) {
		JapeKeywords obj = new JapeKeywords(
				" heart failure , renal dysfunction constitutes, the cardiorenal syndrome",
				"userName", "nodeName");
		String fileName = obj.createKeywordsFile();
		CommonMethod.screenPrint("file:" + fileName);
		String fName = JapeKeywords.format2KwordsJape("aaa_bbb_ddd");
		CommonMethod.screenPrint("fName:" + fName);
	}

}
