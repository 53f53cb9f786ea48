package cylalin;

import java.util.HashMap;
import java.util.Map;

/**
 * Collapsed Gibbs sampler for LDA. num_m[m] always equals the row sum of num_mz[m], and num_z[z]
 * equals the row sum of num_zw[z], because every update below changes all four counters together.
 */
public class LDASampler {

	private int _num_topic; // number of topic, T
	private double _alpha; // alpha value
	private double _beta; // beta value
	private int _MAXITER = 100; // total number of iterations
	private int[][] num_mz; // in document m, how many words are assigned to
							// topic z
	private int[][] num_zw; // how many cts of word w in topic z
	private int[] num_m; // number of total words in document m
	private int[] num_z; // number of topic z in the whole corpus

	private double[][] phi_w_z; // z-assign to w

	private Corpus crp; // corpus

	public LDASampler(int num_topic, double alpha, double beta,
			String vocabFile, String collectionFile) {
		_num_topic = num_topic;
		_alpha = alpha;
		_beta = beta;

		crp = new Corpus(vocabFile, collectionFile);
		int num_docs = crp.getNumDocs();
		int vocab_size = crp.getNumVocab();

		num_mz = new int[num_docs][num_topic];
		num_zw = new int[num_topic][vocab_size];
		num_m = new int[num_docs];
		num_z = new int[num_topic];

		phi_w_z = new double[vocab_size][num_topic];
	}

	// random initialization of the assignment in the whole corpus
	// complexity : O(doc*word)
	private void _initialize() {
		for (int m = 0; m < crp.getNumDocs(); m++) {
			Corpus.document d_m = crp.docs.get(m);
			for (Map.Entry w_z : d_m.word_topic.entrySet()) {
				int w = (int) w_z.getKey();
				int z = Util.generateTopicRandom(_num_topic);
				// when doc d_m assign word to topic z, the topic z cts +1
				num_mz[m][z]++; // number of words in doc d_i assigned to topic
								// z
				num_m[m]++; // total number of words in document i
				num_zw[z][w]++; // number of words assigned to topic z that are
								// word w
				num_z[z]++; // total number of words in topic z / in the whole
							// corpus
				w_z.setValue(z);
			}
		}
	}

	// p(z|w,_): normalized probability that word w belongs to topic z
	private Map<Integer, Double> probability_z(int m, int w) {
		Map<Integer, Double> p_z = new HashMap<Integer, Double>();
		int vocab_size = crp.getNumVocab();
		double cumm = 0;
		for (int z = 0; z < _num_topic; z++) {
			// p(w|z): LEFT unnormalized
			double LEFT = (num_zw[z][w] + _beta)
					/ (num_z[z] + _beta * vocab_size);
			// p(z|m): RIGHT normalized
			double RIGHT = (num_mz[m][z] + _alpha)
					/ (num_m[m] + _alpha * _num_topic);
			// LEFT*RIGHT unnormalized p(z|_)
			double v = LEFT * RIGHT;

			cumm += v;
			p_z.put(z, v);
		}
		// normalize on the probability_z
		for (Map.Entry z : p_z.entrySet()) {
			double currv = (Double) z.getValue();
			z.setValue(currv / cumm);
		}
		return p_z;
	}

	public void runGibbsSampling() {
		_initialize();
		// gibbs sampling
		for (int iter = 0; iter < _MAXITER; iter++) {
			System.out.println("iteration-" + iter + "...");

			for (int m = 0; m < crp.getNumDocs(); m++) {
				Corpus.document d_m = crp.docs.get(m);
				for (Map.Entry w_z : d_m.word_topic.entrySet()) {
					// Counts are taken out before sampling so the word's own assignment does not
					// influence its new topic. Every count removed here was added earlier, so none
					// goes below zero.
					int w = (int) w_z.getKey();
					int z = (int) w_z.getValue();

					// 1. substract the current instance of w
					num_mz[m][z]--;
					num_m[m]--;
					num_zw[z][w]--;
					num_z[z]--;

					// 2. return p(z|_)
					Map<Integer, Double> p_z = probability_z(m, w);

					// The new topic must be stored in the map before the counts are added back, so
					// the next sweep removes the right topic.
					z = Util.generateSample(p_z);
					w_z.setValue(z);

					// 3. update new z into 4 count metrix
					// plus the sampled instance of w into four count matrix
					num_mz[m][z]++;
					num_m[m]++;
					num_zw[z][w]++;
					num_z[z]++;
				}
			}
			System.out.println("Likelihood = " + loglikelihood());
		}
		System.out.println("P(w|z):");
		// out put
		computePHI();

	}

	/**
	 * The result is accumulated in a float and widened on return.
	 */
	private double loglikelihood() {
		// return the likelihood of the current state
		float likelihood = 0.0f;
		int numvocab = crp.getNumVocab();
		int numdocs = crp.getNumDocs();

		double[][] num_zw_plus_beta = new double[_num_topic][numvocab];
		for (int z = 0; z < _num_topic; z++) {
			for (int w = 0; w < numvocab; w++)
				num_zw_plus_beta[z][w] = (double) num_zw[z][w] + _beta;
		}

		double[][] num_mz_plus_alpha = new double[numdocs][_num_topic];
		for (int m = 0; m < crp.getNumDocs(); m++) {
			for (int z = 0; z < _num_topic; z++)
				num_mz_plus_alpha[m][z] = (double) num_mz[m][z] + _alpha;
		}

		for (int z = 0; z < _num_topic; z++) {
			likelihood += Util.logDeltaVector(num_zw_plus_beta[z]);
			likelihood -= Util.logDeltaScalar(numvocab, _beta);
		}
		for (int m = 0; m < crp.getNumDocs(); m++) {
			likelihood += Util.logDeltaVector(num_mz_plus_alpha[m]);
			likelihood -= Util.logDeltaScalar(_num_topic, _alpha);
		}

		return likelihood;
	}

	// for a topic, compute the conditional probability of each of the words
	public void computePHI() {
		for (int z = 0; z < _num_topic; z++) {
			double denominator = num_z[z] + _beta * crp.getNumVocab();
			// addition of beta here is to smooth when word specific num_zw is 0
			// denominator is just a normalization constraint[0,1] for every word
			for (int w = 0; w < crp.getNumVocab(); w++) {
				phi_w_z[w][z] = (num_zw[z][w] + _beta) / denominator;
				System.out.println("P(" + w + "|" + z + ") = "
						+ phi_w_z[w][z]);
			}
		}
	}
}
