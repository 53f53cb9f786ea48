/*
 * Static helpers for the topic sampler: one draws a topic index from a discrete distribution, one
 * picks a uniform random topic for the first assignment, and three compute the log-gamma terms
 * that the log-likelihood adds up.
 */
package cylalin;

import java.util.Map;
import java.util.Random;

public class Util {
	// topic z sampled from p(z|_)
	public static int generateSample(Map<Integer, Double> p_z) {
		Random generator = new Random(); // [0,1)
		double r = generator.nextDouble();

		int sample = 0;
		double cumulative = 0;
		// Walks the entries in map iteration order, adding up probabilities, and returns the first
		// key whose running total exceeds r. For example, {0:0.3, 1:0.7} with r=0.5 gives totals
		// 0.3 and then 1.0, so it returns 1.
		for (Map.Entry e : p_z.entrySet()) {
			cumulative += (double) e.getValue();
			if (r < cumulative) {
				sample = (int) e.getKey();
				break;
			}
		}
		// Stays 0 if rounding keeps the total from ever exceeding r.
		return sample;
	}

	// STEP 1: random assign of topic for each word
	public static int generateTopicRandom(int num_topic) {
		Random gen = new Random();
		// num_topic must be positive, or nextInt throws IllegalArgumentException; the result
		// already lies in 0..num_topic-1, so the modulo below leaves it unchanged.
		int rand_z = gen.nextInt(num_topic);
		return rand_z % num_topic;
	}

	// utility functions for likelihood calculatation
	public static double logGamma(double x) {
		// Series approximation of ln Γ(x) for positive x; the callers pass counts plus alpha or
		// beta.
		double tmp = (x - 0.5) * Math.log(x + 4.5) - (x + 4.5);
		double ser = 1.0 + 76.18009173 / (x + 0) - 86.50532033 / (x + 1)
				+ 24.01409822 / (x + 2) - 1.231739516 / (x + 3) + 0.00120858003
				/ (x + 4) - 0.00000536382 / (x + 5);
		return tmp + Math.log(ser * Math.sqrt(2 * Math.PI));
	}

	public static double logDeltaVector(double[] x) {
		double delta = 0.0;
		double vectorSum = 0.0;
		// Log of the multivariate Beta function: the sum of lnΓ(x_i) minus lnΓ of the sum, e.g.
		// {1,1} gives 0+0-lnΓ(2)=0.
		for (int i = 0; i < x.length; i++) {
			delta += logGamma(x[i]);
			vectorSum += x[i];
		}
		delta -= logGamma(vectorSum);
		return delta;
	}

	public static double logDeltaScalar(int dim, double x) {
		// The same quantity for a vector of dim equal entries x, e.g. dim 2, x 1 gives 0.
		double delta = dim * logGamma(x) - logGamma(dim * x);
		return delta;
	}

}
