// Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry serves:
// it records what the app reports, in memory, and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {

    /** One report: its kind ("init", "resume", "pause", "pageStart", "pageEnd", "event") and its values. */
    public static class Record {
        public final String kind;
        public final List<String> values;

        Record(String kind, String... values) {
            this.kind = kind;
            this.values = Arrays.asList(values);
        }

        @Override
        public String toString() {
            return kind + values;
        }
    }

    private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<Record>());

    public static void init(Context context, String channel) {
        RECORDS.add(new Record("init", channel));
    }

    public static void onResume(Activity activity) {
        RECORDS.add(new Record("resume", activity.getClass().getName()));
    }

    public static void onPause(Activity activity) {
        RECORDS.add(new Record("pause", activity.getClass().getName()));
    }

    public static void onPageStart(Context context, String pageName) {
        RECORDS.add(new Record("pageStart", pageName));
    }

    public static void onPageEnd(Context context, String pageName) {
        RECORDS.add(new Record("pageEnd", pageName));
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        RECORDS.add(new Record("event", eventId, label, String.valueOf(map)));
    }

    public static List<Record> records() {
        synchronized (RECORDS) {
            return new ArrayList<Record>(RECORDS);
        }
    }

    public static void clear() {
        RECORDS.clear();
    }
}
