package cylalin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The vocabulary (one word a line; the line number is the word id) and the documents (one a
 * line, words separated by blanks). Words missing from the vocabulary are skipped.
 */
public class Corpus {
	private Map<String, Integer> vocab = new HashMap<String, Integer>();
	public ArrayList<document> docs = new ArrayList<document>();

	public Corpus(String vocabFile, String collectionFile) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(vocabFile));
			String line;
			while ((line = br.readLine()) != null) {
				if (!line.trim().equals("") && !vocab.containsKey(line.trim()))
					vocab.put(line.trim(), vocab.size());
			}
			br.close();
			br = new BufferedReader(new FileReader(collectionFile));
			while ((line = br.readLine()) != null) {
				document d = new document();
				for (String word : line.trim().split("\\s+")) {
					Integer w = vocab.get(word);
					if (w != null)
						d.word_topic.put(w, 0);
				}
				docs.add(d);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getNumDocs() {
		return docs.size();
	}

	public int getNumVocab() {
		return vocab.size();
	}

	/**
	 * The words of one document, each with the topic it is assigned to.
	 */
	public class document {
		public Map<Integer, Integer> word_topic = new HashMap<Integer, Integer>();
	}
}
