/*
 * Checks that RandomColour.getGrpTagsWithColour returns five named groups of tags, with keyword
 * tags named from each keyword with its spaces replaced.
 */
package gate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gate.GateExtractor;

import java.util.Hashtable;
import java.util.Set;

import org.junit.Test;

public class RandomColourTest {
	@Test
	public void groupsDomainKeywordDictionaryAndNumberTagsWithLightColours() {
		Hashtable grp = RandomColour.getGrpTagsWithColour(" heart failure , renal dysfunction", GateExtractor.EnumProject.Carre);
		assertEquals(Set.of("CarreTags", "KeywordTags", "carreTags", "hotmapTags", "NumberFactor"), grp.keySet());
		assertEquals(Set.of("heart_failureTag", "renal_dysfunctionTag"), ((Hashtable) grp.get("KeywordTags")).keySet());
		assertEquals(Set.of("Risk", "Result"), ((Hashtable) grp.get("carreTags")).keySet());
		// The pattern requires six hex digits whose first digit in each pair is 8 to f, so every
		// colour component is 0x80 or more and every colour is light.
		for (Object tags : grp.values())
			for (Object colour : ((Hashtable) tags).values())
				assertTrue((String) colour, ((String) colour).matches("([89a-f][0-9a-f]){3}"));
	}
}
