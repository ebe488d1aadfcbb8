/*
 * Gathers an event's key-value pairs in a builder and hands them, with the event id, to
 * BIStatistics.setEvent when end is called.
 */
package com.zenlanor.mobileshow.util;

import com.telnovel.game.util.BIStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a statistics event with its values and sends it:
 * beginSetEvent("name").addParam("k", "v").end().
 */
public class ShowBIHelper {

	public static EventBuilder beginSetEvent(String eventId) {
		return new EventBuilder(eventId);
	}

	public static class EventBuilder {

		private final String eventId;
		private final Map<String, String> params = new HashMap<String, String>();

		private EventBuilder(String eventId) {
			this.eventId = eventId;
		}

		public EventBuilder addParam(String key, String value) {
			// A repeated key keeps only its last value, because params is a map.
			params.put(key, value);
			return this;
		}

		public void end() {
			// Nothing is sent before end. Calling end twice sends the same event twice, with the
			// same map.
			BIStatistics.setEvent(eventId, params);
		}
	}
}
