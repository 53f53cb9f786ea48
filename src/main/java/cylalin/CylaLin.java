package cylalin;

/**
 * Builds a sampler from the two input files and runs the fixed number of Gibbs iterations,
 * printing progress and P(w|z).
 */
public class CylaLin {
    public static void main(String []args)
    {
    	//need to change the file path on local machine
        String vocabFile = "vocab.txt";
        String collectionFile = "docs.txt";
        int topic = 2;
        // The cast keeps the division fractional: with 3 topics alpha is about 16.67, where
        // integer division would give 16.
        double alpha = 50/(double)topic, beta=0.01;
        LDASampler lda = new LDASampler(topic, alpha, beta, vocabFile, collectionFile);
        lda.runGibbsSampling();
    }
}
