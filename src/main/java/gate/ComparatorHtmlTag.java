package gate;

import java.util.Comparator;

/**
 * Orders the tags to insert from the last position to the first, so that each insert leaves the
 * positions still to come unchanged. At one position a start tag goes in before an end tag (the
 * end tag of the span before it then stands in front), and of two start tags the one whose span
 * ends first goes in first (the inner span then stands inside the outer).
 */
public class ComparatorHtmlTag implements Comparator<HtmlModel> {
	public int compare(HtmlModel a, HtmlModel b) {
		int rtn = Long.compare(b.getIndex(), a.getIndex());
		if (rtn == 0 && a.getStartEndFlagEnum() != b.getStartEndFlagEnum())
			rtn = a.getStartEndFlagEnum() == HtmlModel.startEndFlagEnum.START ? -1 : 1;
		if (rtn == 0 && a.getStartEndFlagEnum() == HtmlModel.startEndFlagEnum.START)
			rtn = Long.compare(a.getRefIndex(), b.getRefIndex());
		return rtn;
	}
}
