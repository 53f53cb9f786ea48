package gate;

import java.util.Comparator;

import model.db.TrainingPhraseModel;

/**
 * Orders phrase models by their value, the largest first.
 */
public class ComparatorInt implements Comparator<TrainingPhraseModel> {
	public int compare(TrainingPhraseModel a, TrainingPhraseModel b) {
		return Integer.compare(b.getValue(), a.getValue());
	}
}
