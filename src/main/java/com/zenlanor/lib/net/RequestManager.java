package com.zenlanor.lib.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.util.L;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests and keeps their answers in RequestCacheProvider. The cache policy of a call says
 * whether the cache or the network answers. Every answer from the network is stored, unless the
 * listener's onSuccess says otherwise (setShouldSaveCache(false)) or the request has no cache key.
 * Listeners are called on the main thread.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";

    /** A cache younger than 30 minutes answers; else the network, and an older cache if that fails. */
    public static final int CACHE_FIRST = 500;
    /** As CACHE_FIRST, with a cache of up to an hour. */
    public static final int CACHE_FIRST_HOUR = 501;
    /** As CACHE_FIRST, with a cache of up to a day. */
    public static final int CACHE_FIRST_DAY = 502;
    /** The network answers; the cache only when the network fails. */
    public static final int NETWORK_ELSE_CACHE = 503;
    /** Only the network answers. */
    public static final int NETWORK_ONLY = 504;
    /** The cache answers at once (onCacheLoaded), then the network too. */
    public static final int CACHE_THEN_NETWORK = 505;

    public static abstract class DataLoadListener {

        private long cacheTime;
        private boolean shouldSaveCache = true;

        public abstract void onSuccess(int statusCode, String content);

        public abstract void onFailure(Throwable error, String errMsg);

        public abstract void onCacheLoaded(String content);

        /** When the answer handed to onCacheLoaded was stored (ms). */
        public long getCacheTime() {
            return cacheTime;
        }

        /** Called from onSuccess: false keeps that answer out of the cache. */
        public void setShouldSaveCache(boolean shouldSaveCache) {
            this.shouldSaveCache = shouldSaveCache;
        }
    }

    private static Context sContext;
    private static final Map<String, Long> sCacheTimes = new ConcurrentHashMap<String, Long>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sCacheExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "request-cache");
            t.setDaemon(true);
            return t;
        }
    });

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        RequestHttpClient.getInstence(sContext);
    }

    public static void requestData(final Request request, final DataLoadListener listener, final int cachePolicy) {
        final String key = cacheKeyOf(request);
        if (key == null || cachePolicy == NETWORK_ONLY || cachePolicy == NETWORK_ELSE_CACHE) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    send(request, listener, cachePolicy, key);
                }
            });
            return;
        }
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final CacheEntry entry = readCache(key);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long maxAge = maxHitCacheSeconds(cachePolicy) * 1000L;
                        if (entry != null
                                && (cachePolicy == CACHE_THEN_NETWORK || System.currentTimeMillis() - entry.time <= maxAge)) {
                            L.d(TAG, "Cache answers " + key);
                            deliverCache(listener, entry);
                            if (cachePolicy != CACHE_THEN_NETWORK) {
                                return;
                            }
                        }
                        send(request, listener, cachePolicy, key);
                    }
                });
            }
        });
    }

    /** When the answer to request was stored (ms), 0 if there is none. */
    public static long getCacheTime(Request request) {
        return getCacheTime(request.getCacheKey());
    }

    /** When the answer under cacheKey was stored (ms), 0 if there is none. */
    public static long getCacheTime(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey) || sContext == null) {
            return 0;
        }
        Long time = sCacheTimes.get(cacheKey);
        if (time == null) {
            CacheEntry entry = readCache(cacheKey);
            time = entry == null ? 0L : entry.time;
            sCacheTimes.put(cacheKey, time);
        }
        return time;
    }

    /** Forgets the stored times read so far (after the cache was cleared). */
    public static void clearCacheTime() {
        sCacheTimes.clear();
    }

    private static int maxHitCacheSeconds(int cachePolicy) {
        switch (cachePolicy) {
        case CACHE_FIRST:
            return 30 * 60;
        case CACHE_FIRST_HOUR:
            return 60 * 60;
        case CACHE_FIRST_DAY:
            return 24 * 60 * 60;
        default:
            return 0;
        }
    }

    private static String cacheKeyOf(Request request) {
        String key = request.getCacheKey();
        return TextUtils.isEmpty(key) || sContext == null ? null : key;
    }

    private static void send(Request request, DataLoadListener listener, int cachePolicy, String key) {
        ResponseHandler handler = new ResponseHandler(request, listener, cachePolicy, key);
        request.doRequest(request, handler, handler.failureListener, cachePolicy, maxHitCacheSeconds(cachePolicy));
    }

    private static void deliverCache(DataLoadListener listener, CacheEntry entry) {
        listener.cacheTime = entry.time;
        listener.onCacheLoaded(entry.content);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sMainHandler.post(r);
        }
    }

    private static class ResponseHandler extends AsyncHttpResponseHandler {

        private final Request request;
        private final DataLoadListener listener;
        private final int cachePolicy;
        private final String key;

        /** Handed to doRequest: a request that gives up before sending fails the same way. */
        final DataLoadListener failureListener = new DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                ResponseHandler.this.onSuccess(statusCode, content);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                ResponseHandler.this.onFailure(error, errMsg);
            }

            @Override
            public void onCacheLoaded(String content) {
                listener.onCacheLoaded(content);
            }
        };

        ResponseHandler(Request request, DataLoadListener listener, int cachePolicy, String key) {
            this.request = request;
            this.listener = listener;
            this.cachePolicy = cachePolicy;
            this.key = key;
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            listener.shouldSaveCache = true;
            listener.onSuccess(statusCode, content);
            if (key != null && content != null && listener.shouldSaveCache) {
                saveCache(key, request.reqType, content);
            }
        }

        @Override
        public void onFailure(final Throwable error, final String content) {
            L.d(TAG, "Request failed: " + request.url + " " + error);
            if (key == null || cachePolicy == NETWORK_ONLY || cachePolicy == CACHE_THEN_NETWORK) {
                listener.onFailure(error, content);
                return;
            }
            sCacheExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final CacheEntry entry = readCache(key);
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (entry != null) {
                                deliverCache(listener, entry);
                            } else {
                                listener.onFailure(error, content);
                            }
                        }
                    });
                }
            });
        }
    }

    private static class CacheEntry {
        String content;
        long time;
    }

    private static CacheEntry readCache(String key) {
        Cursor c = null;
        try {
            c = sContext.getContentResolver().query(RequestCacheProvider.CONTENT_URI,
                    new String[] { RequestCacheProvider.Columns.content, RequestCacheProvider.Columns.cacheTime },
                    RequestCacheProvider.Columns.cacheKey + "=?", new String[] { key }, null);
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.content = c.getString(0);
            entry.time = c.getLong(1);
            return entry;
        } catch (Exception e) {
            L.e(TAG, "Read cache failed: " + e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static void saveCache(final String key, final String reqType, final String content) {
        final long now = System.currentTimeMillis();
        sCacheTimes.put(key, now);
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(RequestCacheProvider.Columns.cacheKey, key);
                values.put(RequestCacheProvider.Columns.requestType, reqType == null ? "" : reqType);
                values.put(RequestCacheProvider.Columns.content, content);
                values.put(RequestCacheProvider.Columns.cacheTime, now);
                try {
                    sContext.getContentResolver().insert(RequestCacheProvider.CONTENT_URI, values);
                } catch (Exception e) {
                    L.e(TAG, "Save cache failed: " + e);
                }
            }
        });
    }
}
