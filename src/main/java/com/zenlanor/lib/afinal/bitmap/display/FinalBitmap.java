package com.zenlanor.lib.afinal.bitmap.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.telnovel.game.util.L;
import com.zenlanor.lib.afinal.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images by URL into ImageViews on background threads, through a memory cache (a share of
 * the heap) and a disk cache (a folder of files named by the URL's MD5, trimmed oldest first to
 * its size). config* calls take effect at init().
 */
public class FinalBitmap {

    private static final String TAG = "FinalBitmap";
    private static final int THREAD_COUNT = 3;

    private static FinalBitmap sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mDiskCachePath;
    private float mMemoryCachePercent = 0.2f;
    private long mDiskCacheSize = 1024 * 1024 * 50;
    private boolean mRecycleImmediately = true;

    private LruCache<String, Bitmap> mMemoryCache;
    private File mDiskCacheDir;
    private ExecutorService mExecutor;

    /** The URL each view shows last; a load that finishes for an older URL is dropped. */
    private final Map<ImageView, String> mViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Object mPauseLock = new Object();
    private boolean mPauseWork = false;

    private FinalBitmap(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FinalBitmap getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FinalBitmap(context);
        }
        return sInstance;
    }

    public FinalBitmap configDiskCachePath(String path) {
        mDiskCachePath = path;
        return this;
    }

    /** The memory cache's share of the heap the VM may use. */
    public FinalBitmap configMemoryCachePercent(float percent) {
        mMemoryCachePercent = percent;
        return this;
    }

    /** The disk cache's size in bytes. */
    public FinalBitmap configDiskCacheSize(int size) {
        mDiskCacheSize = size;
        return this;
    }

    /** Whether a bitmap dropped from the memory cache is recycled at once. */
    public FinalBitmap configRecycleImmediately(boolean recycleImmediately) {
        mRecycleImmediately = recycleImmediately;
        return this;
    }

    public synchronized FinalBitmap init() {
        int memoryCacheSize = Math.max(1, (int) (Runtime.getRuntime().maxMemory() * mMemoryCachePercent));
        mMemoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted && mRecycleImmediately && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
            }
        };
        mDiskCacheDir = TextUtils.isEmpty(mDiskCachePath) ? Utils.getDiskCacheDir(mContext, "afinal")
                : new File(mDiskCachePath);
        mDiskCacheDir.mkdirs();
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, TAG);
                    thread.setDaemon(true);
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            });
        }
        return this;
    }

    private synchronized void checkInit() {
        if (mMemoryCache == null) {
            init();
        }
    }

    /** Shows the image at url in imageView: from memory at once, else once it is read or fetched. */
    public void display(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        checkInit();
        mViewUrls.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        mExecutor.execute(new LoadTask(imageView, url));
    }

    /** Holds loads back while true (e.g. while a list flings); false lets them go on. */
    public void pauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            if (!pauseWork) {
                mPauseLock.notifyAll();
            }
        }
    }

    /** The image cached on disk for url, or null; nothing is fetched. */
    public Bitmap getBitmapFromDiskCache(String url) {
        checkInit();
        File file = getCacheFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void clearDiskCache() {
        checkInit();
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public void resetMemoryCache() {
        checkInit();
        mMemoryCache.evictAll();
    }

    /** Bytes the disk cache holds now. */
    public long getDiskCacheSize() {
        checkInit();
        long size = 0;
        File[] files = mDiskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    private File getCacheFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(mDiskCacheDir, md5(url));
    }

    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = getBitmapFromDiskCache(url);
        if (bitmap == null && download(url, getCacheFile(url))) {
            trimDiskCache();
            bitmap = getBitmapFromDiskCache(url);
        }
        if (bitmap != null) {
            mMemoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private boolean download(String url, File target) {
        HttpURLConnection connection = null;
        File tmp = new File(target.getPath() + ".tmp");
        try {
            mDiskCacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            L.e(TAG, "load " + url + ": " + e);
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Deletes the oldest files until the disk cache fits its size. */
    private synchronized void trimDiskCache() {
        File[] files = mDiskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= mDiskCacheSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.lastModified() < b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? 0 : 1);
            }
        });
        for (File file : files) {
            if (size <= mDiskCacheSize) {
                break;
            }
            size -= file.length();
            file.delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    private class LoadTask implements Runnable {

        private final ImageView imageView;
        private final String url;

        LoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void run() {
            synchronized (mPauseLock) {
                while (mPauseWork) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (!url.equals(mViewUrls.get(imageView))) {
                return;
            }
            final Bitmap bitmap = loadBitmap(url);
            if (bitmap == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (url.equals(mViewUrls.get(imageView)) && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
