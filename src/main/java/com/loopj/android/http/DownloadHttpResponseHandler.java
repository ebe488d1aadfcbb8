/*
 * Streams the body of a successful HTTP answer into one file while sending progress, then sends
 * success with the file's absolute path as UTF-8 bytes. sendResponseMessage drives it: it rejects
 * status codes of 300 and above, runs writeToFile, and then sends the final progress and the
 * success message. onProgress(bytesWritten, totalSize) is passed on as onProgressUpdate(total,
 * current). An interrupted thread ends the work quietly, with neither success nor failure sent.
 */
package com.loopj.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body of a successful answer to the file it is given, telling the progress as it goes
 * (onProgressUpdate(total, current), on the handler's thread). The last update, with current equal
 * to total, comes once the file is complete; onSuccess gets the file's path. An answer of 300 or
 * more writes nothing and fails with an HttpResponseException.
 */
public class DownloadHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * During the copy, progress messages go out at most once per 200 ms.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final File mFile;

    public DownloadHttpResponseHandler(File file) {
        mFile = file;
    }

    /** total is -1 while the length is unknown. */
    public void onProgressUpdate(long total, long current) {
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        onProgressUpdate(totalSize, bytesWritten);
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        StatusLine status = response.getStatusLine();
        // Redirects fail as well: any status code of 300 or more fails before the body is read or
        // the file is opened.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
                    new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
            return;
        }
        long written = writeToFile(response.getEntity());
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // The completing update comes only here, after the file is closed and its length checked,
        // so current equals total only when the file is whole.
        sendProgressMessage((int) written, (int) written);
        sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), mFile.getAbsolutePath().getBytes("UTF-8"));
    }

    private long writeToFile(HttpEntity entity) throws IOException {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // getContentLength is negative when the length is unknown; with no entity, total is 0 and
        // an empty file is created.
        long total = entity == null ? 0 : entity.getContentLength();
        long written = 0;
        OutputStream out = new FileOutputStream(mFile);
        try {
            if (entity != null) {
                InputStream in = entity.getContent();
                try {
                    byte[] buf = new byte[BUFFER_SIZE];
                    long lastSent = 0;
                    // The interrupt check stops the copy between reads; the file keeps whatever
                    // was written up to that point.
                    for (int n; (n = in.read(buf)) != -1 && !Thread.currentThread().isInterrupted();) {
                        out.write(buf, 0, n);
                        written += n;
                        long now = System.currentTimeMillis();
                        // written != total keeps the completing update out of the loop. Because
                        // lastSent starts at 0, the first read always reports, e.g. (400, 1000)
                        // for a 1000-byte body; an unknown total is sent as -1.
                        if (now - lastSent >= PROGRESS_INTERVAL_MS && written != total) {
                            lastSent = now;
                            sendProgressMessage((int) written, (int) (total < 0 ? -1 : total));
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        // A known length not reached, e.g. 700 of 1000 bytes, throws, and the partial file stays.
        // An interrupted copy or an unknown length (-1) is never treated as short.
        if (total >= 0 && written != total && !Thread.currentThread().isInterrupted()) {
            throw new IOException("Download of " + mFile + " ended at " + written + " of " + total + " bytes");
        }
        return written;
    }
}
