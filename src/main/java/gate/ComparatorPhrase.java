package gate;

import java.util.Comparator;

import model.db.TrainingPhraseModel;

/**
 * Orders phrase models by level, then by span: the earlier start first and, for the same start,
 * the wider span first.
 */
public class ComparatorPhrase implements Comparator<TrainingPhraseModel> {
	public int compare(TrainingPhraseModel a, TrainingPhraseModel b) {
		int rtn = Integer.compare(Integer.parseInt(a.getLevel()), Integer.parseInt(b.getLevel()));
		if (rtn == 0)
			rtn = Integer.compare(Integer.parseInt(a.getStartID()), Integer.parseInt(b.getStartID()));
		if (rtn == 0)
			rtn = Integer.compare(Integer.parseInt(b.getEndId()), Integer.parseInt(a.getEndId()));
		return rtn;
	}
}
