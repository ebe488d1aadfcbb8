/*
 * Checks that BIBaseStatistics passes plain events and module events on to CYAgent, whose records
 * the test reads back in the order they were sent. Stats is a small subclass that exposes the base
 * class's protected static helpers, in the same way the app's statistics modules use them. The
 * records are cleared before each test so that counts start from zero.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.telnovel.game.util.BIBaseStatistics;
import com.zenlanor.statistics.CYAgent;

/** BIBaseStatistics hands events and module events to the analytics. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/** A module of the app's statistics, as BIBaseStatistics' users are. */
	static class Stats extends BIBaseStatistics {
		static void event(String id) {
			setEvent(id);
		}

		static void adShown(String homeId) throws Exception {
			// setShowBaseData builds the show payload from the ad kind, home id, home name, a null
			// argument and an empty JSON object; the assertions show that it arrives under the
			// keys action, homeid and homename.
			showMethod(setShowBaseData(ActionKind.ad, homeId, "首页", null, new JSONObject()));
		}

		static void clicked(String gameCode) throws Exception {
			// The payload is built by hand here, and the test expects the click under the key
			// action.
			distributeMethod(new JSONObject().put("gamecode", gameCode).put(MODULE_ACTION, DisAction.click));
		}
	}

	@Before
	public void clear() {
		CYAgent.clear();
	}

	@Test
	public void eventsAndModuleEventsReachTheAnalytics() throws Exception {
		Stats.event("1级Tab-头条");
		Stats.adShown("h1");
		Stats.clicked("wow");

		List<CYAgent.Record> records = CYAgent.records();
		// Each call leaves exactly one record, and the records are indexed in call order.
		assertEquals(3, records.size());
		assertEquals("event", records.get(0).kind);
		assertEquals("1级Tab-头条", records.get(0).values.get(0));

		assertEquals("module", records.get(1).kind);
		assertEquals("show", records.get(1).values.get(0));
		// A module record's second value is the payload as a JSON string, so it is parsed again
		// here to inspect it.
		JSONObject shown = new JSONObject(records.get(1).values.get(1));
		assertEquals("ad", shown.getString("action"));
		assertEquals("h1", shown.getString("homeid"));
		assertEquals("首页", shown.getString("homename"));

		assertEquals("distribute", records.get(2).values.get(0));
		JSONObject clicked = new JSONObject(records.get(2).values.get(1));
		assertEquals("wow", clicked.getString("gamecode"));
		assertEquals("click", clicked.getString("action"));
	}
}
