/*
 * Downloads one URL to a file on a worker thread and reports started, header, progress, completed
 * and error events through the AppDataCenter handler. run checks connectivity, holds a partial
 * wake lock and calls attemptDownload until it returns false. Each attempt builds a fresh
 * DownloadInfo, waits out a backoff delay and calls executeRequest, which follows a bounded number
 * of redirects, validates headers and streams the body through copyStream. Failures surface as
 * StopRequestException statuses, and handleError decides from the status whether to retry or to
 * post a final error. Connections and input streams are closed on a separate single-thread
 * executor.
 */
package com.melrevik.libclean.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.download.exception.StopRequestException;
import com.melrevik.libclean.utils.ApkInfoParser;
import com.cytaro.AppLog;
import com.zenretec.library.util.AppContextHolder;
import com.zenretec.library.util.ArgumentChecker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class performs the actual network operation of downloading.  It deals
 * with HTTP interactions.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * Never null: a null constructor argument falls back to the application context.
     */
    private final Context context;

    /**
     * Shared with HeaderParser.processHeaders and consulted before each chunk write and after a
     * failed write.
     */
    private final ProgressTracker progressTracker;

    /**
     * Supplies network state for the first check in run and for the rechecks in checkNetwork.
     */
    private final DownloadManager downloadManager;

    /**
     * Counts retryable failures for backoff; copyStream resets it to zero once a response body
     * starts streaming.
     */
    private int retryCount;

    /**
     * Counts attempts restarted after status 498, 412 or 489 and is never reset, so once it
     * exceeds MAX_REDIRECT_COUNT the next attempt stops with 702.
     */
    private int restartCount;

    private String fileName;

    private String url;

    /**
     * When true, checkNetwork stops with 196 on any connected network that is not Wi-Fi.
     */
    private boolean wifiOnly;

    /**
     * Holds the most recently posted handler message; each notify method overwrites it.
     */
    private Message message;

    /**
     * Rebuilt at the start of every attempt; run's cleanup and readChunk read it.
     */
    private DownloadInfo downloadInfo;

    /**
     * Backoff tiers used by attemptDownload: retries below EXPONENTIAL_BACKOFF_LIMIT wait 2^n
     * seconds, up to RETRY_BACKOFF_LIMIT wait 8 s, up to MAX_RETRY_COUNT wait 60 s, and beyond
     * that the download stops.
     */
    private static final int RETRY_BACKOFF_LIMIT = 16;

    private static final int MAX_RETRY_COUNT = 19;

    /**
     * Limits restartCount, not HTTP redirects, which executeRequest caps separately.
     */
    private static final int MAX_REDIRECT_COUNT = 20;

    private static final int EXPONENTIAL_BACKOFF_LIMIT = 3;

    public static final String POST_PARAMS = "post_params";

    /**
     * Disconnects and stream closes run here, so the download thread does not block on them.
     */
    private static final ExecutorService CLOSE_EXECUTOR = Executors.newSingleThreadExecutor();

    public DownloadTask(Context context, String url, String fileName, boolean wifiOnly) {
        if (context == null) {
            this.context = AppContextHolder.getContext();
        } else {
            this.context = context;
        }
        progressTracker = new ProgressTracker();

        downloadManager = DownloadManager.getInstance();
        this.url = url;
        this.fileName = fileName;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Initiate a download
     */
    @Override
    @SuppressLint("NewApi")
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        notifyStarted();
        NetworkInfo info = downloadManager.getNetworkInfo();
        // With no connected network, a final 194 error event is posted and the task returns before
        // taking the wake lock.
        if (info == null || !info.isConnected()) {
            notifyError(194, getResourceString(R.string.item_net_error));
            return;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        boolean continueDownload = true;
        try {
            // The partial wake lock keeps the CPU running through attempts and backoff pauses with
            // the screen off; finally releases it even if an attempt throws.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.setWorkSource(new WorkSource());
            wakeLock.acquire();
            // attemptDownload returns true only when handleError chose to retry, so the loop ends
            // on success or on a final error.
            while (continueDownload) {
                continueDownload = attemptDownload();
            }
        } finally {
            if (wakeLock != null) {
                wakeLock.release();
            }
            // discardFile is set only by handleError for a 404, so only then is the file removed
            // after the last attempt.
            if (downloadInfo != null && downloadInfo.discardFile &&
                    !TextUtils.isEmpty(downloadInfo.filePath)) {
                File file = new File(downloadInfo.filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Every event, here and below, is a DownloadEvent posted as message 23 on AppDataCenter's
     * handler, so listeners receive it on that handler's thread.
     */
    private void notifyStarted() {
        final DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.url = url;
        downloadEvent.type = 1; // started
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(23);
        message.obj = downloadEvent;
        message.sendToTarget();
    }

    /**
     * Returns true to ask run for another attempt, false after success or a final error.
     */
    @SuppressLint("NewApi")
    private boolean attemptDownload() {
        long waitFor = 0;
        try {
            // A new DownloadInfo per attempt resets byte counts and the redirect counter, while
            // retryCount and restartCount on the task carry over.
            downloadInfo = new DownloadInfo(url, fileName);
            // The stop exceptions thrown here land in handleError's default branch, so they end
            // the download with a final 194 error event.
            if (restartCount > MAX_REDIRECT_COUNT) {
                throw new StopRequestException(702,
                        "This download couldn't be completed because there were too many dels");
            } else if (retryCount > 0) {
                // Example: retryCount 1 waits 2000 ms, 2 waits 4000 ms, 3 through 16 wait 8000 ms,
                // 17 through 19 wait 60000 ms, and 20 stops with 499.
                if (retryCount < EXPONENTIAL_BACKOFF_LIMIT) {
                    waitFor = (1 << retryCount) * 1000;
                } else if (retryCount <= RETRY_BACKOFF_LIMIT){
                    waitFor = 8000L;
                } else if (retryCount <= MAX_RETRY_COUNT){
                    waitFor = 60000L;
                } else {
                    throw new StopRequestException(499,
                            "This download couldn't be completed because there were too many retries");
                }
                // Waiting on the task's own monitor acts as a timed pause; an interrupt cuts the
                // pause short and the attempt goes ahead.
                synchronized (this) {
                    try {
                        wait(waitFor);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            executeRequest(downloadInfo);//发起请求，获取http请求返回结果，存储文件
            // downloading is finished
            notifyCompleted();
            return false;// exit the outer while loop
        } catch (StopRequestException error) {
            // handleError's result decides whether run makes another attempt.
            return handleError(error.getFinalStatus(), error);
        } catch (Throwable ex) {
            // Any other failure, runtime errors included, maps to 491, which handleError treats as
            // final.
            return handleError(491, ex);
        }
    }

    private void notifyCompleted() {

        // Drops the callbacks registered for this url and file name before the completion event is
        // posted.
        DownloadCallbackManager.getInstance().unregister(url, fileName);

        final DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.url = url;
        downloadEvent.type = 4; // completed
        downloadEvent.filePath = downloadInfo.filePath;
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(23);
        message.obj = downloadEvent;
        message.sendToTarget();
    }

    private void executeRequest(DownloadInfo info) throws StopRequestException {

        if (info == null) {
            return;
        }

        info.prepare();

        // Any existing file at the target path is removed first, so the body written by
        // readResponseBody in append mode starts at offset zero; a failed delete stops with 492.
        deleteFile(info.filePath);

        // When currentBytes equals totalBytes at this point, no request is made and
        // attemptDownload posts the completed event.
        if (info.currentBytes == info.totalBytes) {
            //文件已经下载完成
            return;
        }

        // loop until the number of redirects is exceeded
        while (info.redirectCount++ < 5) {

            // Each loop pass is one request; a 3xx response changes requestUrl and loops again,
            // and once redirectCount, compared before its increment, reaches 5, the loop exits and
            // 497 is thrown.
            HttpURLConnection conn = null;

            try {
                // Network is rechecked before every request, including each redirect hop.
                checkNetwork();

                // Encoded on every pass, since a redirect may supply a new URL.
                info.requestUrl = encodeUrl(info.requestUrl);

                conn = (HttpURLConnection) info.requestUrl.openConnection();

                // Redirects are handled in the switch below, so each hop counts against the
                // redirect limit and relative Location values are resolved by hand.
                conn.setInstanceFollowRedirects(false);

                conn.setConnectTimeout(20000);

                conn.setReadTimeout(20000);

                addRequestHeaders(conn);

                // Blocks until the status line arrives or the 20 s timeout throws an IOException,
                // which becomes 495.
                final int responseCode = conn.getResponseCode();

                switch (responseCode) {

                    case 200:

                        // Headers are parsed and validated before any body bytes are read.
                        handleResponse(info, conn);

                        readResponseBody(info, conn);//真正读取文件下载内容

                        return;

                    case 206:
                        // The server delivered a partial file. Retry
                        // the request later.
                        if (!TextUtils.isEmpty(info.filePath)) {
                            File file = new File(info.filePath);
                            if (file.exists()) {
                                if (!file.delete()) {
                                    throw new StopRequestException(492,
                                            "The file can not be deleted!");
                                }
                            }
                        }
                        // handleError retries 489 as a restart.
                        throw new StopRequestException(489,
                                "Expected OK, but received partial");

                    case 307: // temporary redirect

                        //需要注意Location返回的是相对路径还是绝对路径
                    case 301: // permanent redirect

                        //需要注意Location返回的是相对路径还是绝对路径
                    case 302: // temporary redirect

                        //需要注意Location返回的是相对路径还是绝对路径
                    case 303: // the requested resource als under a different URI
                        //需要注意Location返回的是相对路径还是绝对路径
                        String location = conn.getHeaderField("Location");

                        try {

                            info.requestUrl = new URL(info.requestUrl, location);

                        } catch (MalformedURLException e) {
                            throw new StopRequestException(400, e);
                        }

                        // Leaves the switch but not the loop: finally disconnects this connection
                        // and the next pass requests the new URL.
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        // handleError maps 404 to 490, which marks the file for deletion and ends
                        // the download.
                        throw new StopRequestException(404, "The server has not found anything matching the requested URI");
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        // 500 and 503 are retried with backoff.
                        throw new StopRequestException(500,
                                conn.getResponseMessage());
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        throw new StopRequestException(503,
                                conn.getResponseMessage());
                    case HttpURLConnection.HTTP_PRECON_FAILED:
                        if (!TextUtils.isEmpty(info.filePath)) {
                            File file = new File(info.filePath);
                            if (file.exists()) {
                                if (!file.delete()) {
                                    throw new StopRequestException(492, "The file can not be deleted");
                                }
                            }
                        }
                        // handleError retries 412 as a restart once the file is removed above.
                        throw new StopRequestException(412,
                                "The precondition given in one or more of the request header fields evaluated to false when it was tested on the server");
                    case 416: // requested range not satisfiable
                        if (!TextUtils.isEmpty(info.filePath)) {
                            File file = new File(info.filePath);
                            if (file.exists()) {
                                if (!file.delete()) {
                                    throw new StopRequestException(492,
                                            "The file can not be deleted!");
                                }
                            }
                        }
                        throw new StopRequestException(489,
                                "Requested range not satisfiable");
                    default:
                        // Other codes fall to handleError's default branch and end the download
                        // with a 194 error.
                        throw new StopRequestException(responseCode,
                                "Unhandled HTTP response: " + responseCode);
                }

            } catch (IOException e) {
                // Connection and response-header failures become 495, which handleError retries
                // with backoff.
                throw new StopRequestException(495, e);
            } finally {
                // Runs on every exit from the pass, including the return after a 200 body is fully
                // read; conn is still null if openConnection threw.
                final HttpURLConnection toDisconnect = conn;
                CLOSE_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (toDisconnect != null) {
                            toDisconnect.disconnect();
                        }
                    }
                });
            }
        }
        throw new StopRequestException(497, "Too many redirects");
    }

    /**
     * A missing file or empty path is not an error; only a failed delete stops with 492.
     */
    private void deleteFile(String filePath) throws StopRequestException {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    throw new StopRequestException(492,
                            "The file can not be deleted!");
                }
            }
        }
    }

    /**
     * Percent-encodes each character that ApkInfoParser.needsEncoding flags, using its UTF-8
     * bytes, and leaves the others as they are; a flagged é becomes %C3%A9. Any failure, such as
     * an invalid rebuilt URL, returns the input URL unchanged.
     */
    private URL encodeUrl(URL url) {
        try {
            String urlStr = url.toString();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < urlStr.length(); i++) {
                char curChar = urlStr.charAt(i);
                if (ApkInfoParser.needsEncoding(curChar)) {
                    sb.append(URLEncoder.encode(String.valueOf(curChar), "utf-8"));
                } else {
                    sb.append(curChar);
                }
            }
            return new URL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    private void readResponseBody(DownloadInfo info, HttpURLConnection conn) throws StopRequestException {
        if (ArgumentChecker.hasNull(info, conn)) {
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        // Kept so the finally block can force the written bytes to storage.
        FileDescriptor outFd = null;
        try {
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                throw new StopRequestException(495, e);
            }
            try {
                out = new FileOutputStream(info.filePath, true);
                outFd = ((FileOutputStream) out).getFD();
            } catch (IOException e) {
                throw new StopRequestException(492, e);
            }

            // Stream the response body into the file.
            copyStream(info, in, out);
        } finally {
            // Flush comes before sync so buffered bytes reach the OS before the descriptor is
            // synced, and close comes last. Errors here are only logged, so they do not replace an
            // exception already thrown by copyStream.
            try {
                if (out != null) {
                    out.flush();
                }
                if (outFd != null) {
                    outFd.sync();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The input stream is closed on CLOSE_EXECUTOR, off the download thread.
            final InputStream toClose = in;
            CLOSE_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (toClose != null) {
                            toClose.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Checks connectivity up to three times: first through DownloadInitializer, then through
     * DownloadManager after a 3 s pause and after a further 2 s pause. A connected non-Wi-Fi
     * network with wifiOnly set stops with 196. No network after about 5 s stops with 195, which
     * handleError treats as final with a network error message.
     */
    private void checkNetwork() throws StopRequestException {
        NetworkInfo info = DownloadInitializer.getInstance().getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            if (wifiOnly && ConnectivityManager.TYPE_WIFI != info.getType()) {
                throw new StopRequestException(196,
                        "queued_for_wifi");
            }
        } else {
            synchronized (this) {
                try {
                    wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //再次检测一次
            info = downloadManager.getNetworkInfo();
            if (info != null && info.isConnectedOrConnecting()) {
                if (wifiOnly && ConnectivityManager.TYPE_WIFI != info.getType()) {
                    throw new StopRequestException(196,
                            "queued_for_wifi");
                }
            } else {
                synchronized (this) {
                    try {
                        wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //再次检测一次
                info = downloadManager.getNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    if (wifiOnly && ConnectivityManager.TYPE_WIFI != info.getType()) {
                        throw new StopRequestException(196,
                                "queued_for_wifi");
                    }
                } else {
                    throw new StopRequestException(195,
                            "waiting_for_network");
                }
            }
        }
    }

    /**
     * Reads the body in 4096-byte chunks until end of stream, then checks the byte count against
     * Content-Length.
     */
    private void copyStream(DownloadInfo info, InputStream in, OutputStream out) throws StopRequestException {

        if (ArgumentChecker.hasNull(info, in, out)) {
            return;
        }

        // Reaching the body resets the backoff, so later failures start again from the shortest
        // pause.
        retryCount = 0;

        byte buffer[] = new byte[4096];

        boolean hasWrittenData = false;

        for (; ; ) {
            int bytesRead = readChunk(buffer, in);

            if (bytesRead == -1) { // success, end of stream already reached
                verifyContentLength(info);
                return;
            } else {
                // Checked once per chunk, so losing the network, or leaving Wi-Fi on a wifiOnly
                // task, stops the copy mid-stream.
                checkNetwork();

                if (!hasWrittenData) {
                    hasWrittenData = true;
                }

                writeChunk(info, buffer, bytesRead, out);

                // currentBytes feeds both progress events and verifyContentLength.
                info.currentBytes += bytesRead;

                notifyProgress(info);
            }
        }
    }


    private void notifyProgress(DownloadInfo info) {
        if (info == null) {
            return;
        }
        long now = System.currentTimeMillis();

        // Throttle: an event needs more than 20480 new bytes and more than 50 ms since the last
        // one. With full 4096-byte reads that takes six reads (24576 bytes), since five give
        // exactly 20480, which is not enough.
        if (info.currentBytes - info.lastProgressBytes > 20480
                && now - info.lastProgressTime > 50) {

            info.lastProgressBytes = info.currentBytes;
            info.lastProgressTime = now;

            final DownloadEvent downloadEvent = new DownloadEvent();
            downloadEvent.url = url;
            downloadEvent.type = 2; // progress
            downloadEvent.currentBytes = info.currentBytes;
            downloadEvent.totalBytes = info.totalBytes;
            message = AppDataCenter.getInstance(context).getHandler().obtainMessage(23);
            message.obj = downloadEvent;
            message.sendToTarget();
        }
    }

    private void writeChunk(DownloadInfo info, byte[] buffer, int count, OutputStream out) throws
            StopRequestException {

        if (ArgumentChecker.hasNull(info, out)) {
            return;
        }

        progressTracker.checkBeforeWrite(info.filePath, count);

        File file = new File(info.filePath);

        // A file missing at this point stops with 498, which handleError retries as a restart.
        if (!file.exists()) {
            throw new StopRequestException(498, "The file is deleted");
        }
        // The write is tried at most twice: after a first IOException the tracker's onWriteFailed
        // runs and the write repeats, and a second failure stops with 492, which ends the
        // download.
        for (boolean firstWrite = true; ; ) {
            try {
                out.write(buffer, 0, count);
                return;
            } catch (IOException ex) {
                if (!firstWrite) {
                    throw new StopRequestException(492,
                            "Failed to write data: " + ex);
                }

                progressTracker.onWriteFailed(info.filePath, count);

                firstWrite = false;
            }
        }
    }

    private void verifyContentLength(DownloadInfo info) throws StopRequestException {

        if (ArgumentChecker.hasNull(info)) {
            return;
        }

        // A contentLength of -1 means the length is unknown, as with a chunked body, and skips the
        // check. Example: Content-Length 1000 with 900 bytes read deletes the file and throws 489,
        // which handleError retries as a restart.
        boolean lengthMismatched = (info.contentLength != -1L)
                && (info.currentBytes != info.contentLength);

        if (lengthMismatched) {
            if (!TextUtils.isEmpty(info.filePath)) {
                File file = new File(info.filePath);
                if (file.exists()) {
                    if (!file.delete()) {
                        throw new StopRequestException(492,
                                "The file can not be deleted!");
                    }
                }
            }
            throw new StopRequestException(489,
                    "mismatched content length; unable to resume");
        }
    }

    private int readChunk(byte[] buffer, InputStream in) throws StopRequestException {
        if (in == null) {
            return -1;
        }
        try {
            // read bytes
            return in.read(buffer);
        } catch (IOException e) {
            String msg = e.getMessage();
            // With a known length, a read that fails with this message is treated as a normal end
            // of stream, leaving verifyContentLength to judge completeness.
            if ("unexpected end of stream".equals(msg)
                    && downloadInfo != null && downloadInfo.contentLength != -1L) {
                return -1;
            }
            // Other read failures become 495 and are retried with backoff.
            throw new StopRequestException(495, "Failed reading response: " + e, e);
        }
    }

    /**
     * Headers are parsed and validated, HeaderParser processes them with the progress tracker, and
     * the network is checked again before the body is read.
     */
    private void handleResponse(DownloadInfo info, HttpURLConnection conn) throws StopRequestException {
        parseResponseHeaders(info, conn);

        HeaderParser.processHeaders(info, progressTracker);

        checkNetwork();
    }

    private void parseResponseHeaders(DownloadInfo info, HttpURLConnection conn) throws StopRequestException {

        if (ArgumentChecker.hasNull(info, conn)) {
            return;
        }

        Map<String, List<String>> headerFields = conn.getHeaderFields();
        notifyHeaders(headerFields);

        info.contentDisposition = conn.getHeaderField("Content-Disposition");
        info.contentLocation = conn.getHeaderField("Content-Location");

        // The MIME type is taken from the response only when not already set; an HTML response is
        // treated like a missing network (195), which ends the download with a network error.
        if (info.mimeType == null) {
            info.mimeType = HeaderParser.normalizeMimeType(conn.getContentType());
            if ("text/html".equals(info.mimeType)) {
                throw new StopRequestException(195, "waiting_for_network");
            }
        }

        String transferEncoding = conn.getHeaderField("Transfer-Encoding");
        // When Transfer-Encoding is present, Content-Length is ignored and the length is unknown
        // (-1).
        if (transferEncoding == null) {
            info.contentLength = HeaderParser.getHeaderFieldLong(conn, "Content-Length", -1L);
        } else {
            AppLog.warn(TAG,
                    "Ignoring Content-Length since Transfer-Encoding is also defined");
            info.contentLength = -1L;
        }
        // totalBytes mirrors contentLength, so progress events report -1 as the total for a
        // chunked body.
        info.totalBytes = info.contentLength;

        // Only a chunked body may proceed with unknown length. Example: no Content-Length and no
        // Transfer-Encoding deletes the file and throws 489, while Transfer-Encoding: chunked
        // continues with contentLength -1.
        boolean cannotResume = (info.contentLength == -1L &&
                (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked")));

        if (cannotResume) {
            if (!TextUtils.isEmpty(info.filePath)) {
                File file = new File(info.filePath);
                if (file.exists()) {
                    if (!file.delete()) {
                        throw new StopRequestException(492,
                                "The file can not be deleted!");
                    }
                }
            }
            throw new StopRequestException(489,
                    "don't know size of this download, giving up");
        }
    }

    private void notifyHeaders(Map<String, List<String>> headerFields) {
        final DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.url = url;
        downloadEvent.type = 5; // response headers
        downloadEvent.headers = headerFields;
        message = AppDataCenter.getInstance(context).getHandler().obtainMessage(23);
        message.obj = downloadEvent;
        message.sendToTarget();
    }


    private void addRequestHeaders(HttpURLConnection conn) {

        if (conn == null) {
            return;
        }

        // A User-Agent already set on the connection is kept; otherwise DownloadConfig's value is
        // added.
        if (conn.getRequestProperty("User-Agent") == null) {
            conn.addRequestProperty("User-Agent", DownloadConfig.USER_AGENT);
        }

        // Asks for an uncompressed body, so the bytes read can match Content-Length as
        // verifyContentLength expects.
        conn.setRequestProperty("Accept-Encoding", "identity");
    }

    /**
     * Maps a stop status to a retry decision and, when not retrying, to a final state and message.
     * Every path that does not retry leaves finalState at 194, or 490 for a 404, so notifyError
     * always posts an event. 400, 495, 500 and 503 add to retryCount for backoff; 498, 412 and 489
     * add to restartCount instead.
     */
    private boolean handleError(int state, Throwable ex) {
        boolean willRetry = false;
        String errorMsg = "";
        int finalState = 194;
        switch (state) {
            case 404:
                finalState = 490;
                break;
            case 195:
                errorMsg = getResourceString(R.string.item_net_error);
                break;
            case 400:
            case 495:
            case 500:
            case 503:
                // keeps retrying; attemptDownload gives up after too many retries
                if (++retryCount > 2) {
                    state = 197;
                    errorMsg = getResourceString(R.string.item_retry);
                }
                finalState = state;
                willRetry = true;
                break;
            case 492:
                errorMsg = getResourceString(R.string.item_file_error);
                break;
            case 498:
                willRetry = true;
                finalState = state;
                restartCount++;
                break;
            case 412:
                willRetry = true;
                finalState = 192;
                restartCount++;
                break;
            case 489:
                willRetry = true;
                finalState = state;
                restartCount++;
                break;
            case 497:
                errorMsg = getResourceString(R.string.item_redirect_error);
                break;
            case 196:
                errorMsg = getResourceString(R.string.item_queued_for_wifi);
                break;
            case 198:
                errorMsg = getResourceString(R.string.item_space_error);
                break;
            default:
                break;
        }

        // Only a 404 sets discardFile, which run reads in its finally block to delete the file.
        if (finalState == 490) {
            downloadInfo.discardFile = true;
        }

        if (!willRetry) {
            notifyError(finalState, errorMsg);
        }

        return willRetry;
    }

    private void notifyError(int finalState, String errorMsg) {

        // Posts only states 194 and 490, and unregisters this download's callbacks before posting
        // the error event.
        if (finalState == 490 || finalState == 194) {

            DownloadCallbackManager.getInstance().unregister(url, fileName);

            final DownloadEvent downloadEvent = new DownloadEvent();
            downloadEvent.url = url;
            downloadEvent.type = 3; // error
            downloadEvent.errorStatus = finalState;
            downloadEvent.errorMessage = errorMsg;
            message = AppDataCenter.getInstance(context).getHandler().obtainMessage(23);
            message.obj = downloadEvent;
            message.sendToTarget();
        }
    }

    private String getResourceString(int id) {
        return context.getString(id);
    }
}
