// Stand-in for the maker's analytics SDK (com.zenlanor.statistics.CYAgent), which no registry serves:
// it records what the app reports, in memory, and sends nothing.
package com.zenlanor.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CYAgent {

    /** One report: its kind ("init", "resume", "pause", "event", "module", "exit") and its values. */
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

    public static void onResume(Context context) {
        RECORDS.add(new Record("resume", context.getClass().getName()));
    }

    public static void onPause(Context context) {
        RECORDS.add(new Record("pause", context.getClass().getName()));
    }

    public static void onEvent(Context context, String eventId) {
        RECORDS.add(new Record("event", eventId));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        RECORDS.add(new Record("event", eventId, String.valueOf(values)));
    }

    public static void onMoudleEvent(Context context, String moduleId, String moduleContent) {
        RECORDS.add(new Record("module", moduleId, moduleContent));
    }

    public static void exit() {
        RECORDS.add(new Record("exit"));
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
