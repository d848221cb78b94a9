/*
 * Checks that the scorecard adapter turns each player element of an XML scorecard, converted to
 * JSON, into one batting row.
 */
package com.quaderen.cricketlive.adapter;

import static org.junit.Assert.assertEquals;
import static start.Start.texts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fr.json.XML;

@RunWith(RobolectricTestRunner.class)
public class ScorecardListAdapterTest {

	@Test
	public void eachElementIsABattingRow() {
		// The two repeated player elements become a JSON array of two entries.
		ScorecardListAdapter adapter = new ScorecardListAdapter(RuntimeEnvironment.getApplication(),
				XML.toJSONObject("<p><player name='Rohit' runs='45' balls='30' fours='4' sixes='2'"
						+ " bowlerId='0'/><player name='Gill' runs='0' balls='0' fours='0' sixes='0'"
						+ " bowlerId='7' status='c Smith' bowler='Starc'/></p>")
						.getJSONObject("p").getJSONArray("player"));
		assertEquals(2, adapter.getCount());
		// The last field is expected to be 45 / 30 × 100 = 150.00.
		assertEquals(" | Rohit | not out | 45 | 30 | 4 | 2 | 150.00",
				texts(adapter.getView(0, null, null)));
		// With zero balls, the last field is expected as 0.00.
		assertEquals(" | Gill | c Smith, b Starc | 0 | 0 | 0 | 0 | 0.00",
				texts(adapter.getView(1, null, null)));
	}
}
