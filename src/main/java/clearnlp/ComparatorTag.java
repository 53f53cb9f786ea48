package clearnlp;

import java.util.Comparator;

/**
 * Orders tags by their start offset.
 */
public class ComparatorTag implements Comparator<TagModel> {
	public int compare(TagModel a, TagModel b) {
		return Integer.compare(a.getStart(), b.getStart());
	}
}
