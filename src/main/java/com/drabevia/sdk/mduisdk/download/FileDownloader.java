/*
 * Downloads one URL into a local file on background threads and reports finish, error and
 * whole-number progress to a DownloadListener2 through a Handler. startDownload, or resume when
 * nothing is running, runs ConnectTask, which sizes the file and starts a DownloadThread; that
 * thread streams a byte range into the file and posts percents and the codes 257 and 258, which
 * handleMessage turns into listener calls. pause and resume coordinate with the thread through the
 * state string and the PAUSE monitor, and cancel makes the thread save its byte count under the
 * url so a later run resumes from it.
 */
package com.drabevia.sdk.mduisdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.drabevia.sdk.mduisdk.share.Logger;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader {

    /**
     * Can be replaced by ConnectTask after a redirect; it is also the SharedPreferences key for
     * the saved offset and the entry kept in runningUrls.
     */
    String url;

    String filePath;
    DownloadListener2 listener;
    String tag;
    SharedPreferences prefs;
    // 已下载的字节数
    volatile int currLength;
    // 下载的文件的总长度
    int totalLength;
    // 正在下载的线程数
    private volatile int finishThreads;
    /**
     * Created with one slot by ConnectTask and set back to null when the download completes;
     * pause, resume and cancel all test it for null.
     */
    Thread threads[];
    private final int msg_complete = 257;
    private final int msg_error = 258;
    /**
     * Static, so shared by all instances: a url is added when its transfer starts and removed on
     * completion or error.
     */
    public static List<String> runningUrls = new ArrayList<>();

    public FileDownloader(Context context, String url, String filePath, DownloadListener2 listener2, String tag) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        finishThreads = 0;
        this.listener = listener2;
        this.tag = tag;
        // Offsets for all urls live in this one store, and completion or any error clears it as a
        // whole.
        prefs = context.getSharedPreferences("download_file",
                Context.MODE_PRIVATE);
    }

    public void setListener (DownloadListener2 listener){
        this.listener = listener;
    }

    /**
     * Built during field initialization with no Looper argument, so it binds to the Looper of the
     * thread that constructs this object; that thread must have one, and listener calls run on it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (listener == null)
                return;
            if (msg.what == msg_complete) {
                listener.onFinish();

            } else if (msg.what == msg_error) {
                listener.onError(455, "");
            } else {
                try {
                    listener.onDownloaded(msg.what + "");
                } catch (Exception e) {
                }

            }
        }

    };

    public FileDownloader(Context context, String url, String filePath,
                          String tag) {
        this(context, url, filePath,null, tag);
    }

    // 开始下载
    protected void startDownload() {
        new Thread(new ConnectTask(this)).start();
    }


    private Context context;
    private String state = "1";
    private static final String PAUSE = "3";
    private static final String START = "2";

    public void cancel() {
        if (threads != null) {
            // A paused thread is blocked in PAUSE.wait() and would never see the stop flag, so it
            // is woken first.
            if (state.equals(PAUSE)) {
                resume();
            }
            if (threads != null && threads.length > 0) {
                for (Thread ts : threads) {
                    if (ts != null) {
                        ((DownloadThread) ts).stopThread();
                    }

                }
            }
        }
    }

    public void pause() {
        // Before ConnectTask has created threads, or after completion, the state is left
        // unchanged.
        if (threads != null) {
            // 状态标志位　置成　下载暂停
            state = PAUSE;
        }
    }

    public void resume() {
        if (threads != null) {
            // Takes the same lock the download thread waits on, so the state change and notifyAll
            // reach a thread blocked in PAUSE.wait().
            synchronized (PAUSE) {
                state = START;
                PAUSE.notifyAll();
            }
        } else {
            // With no threads set up, resume starts a fresh download, which picks up from any
            // offset saved for the url.
            startDownload();
        }
    }

    /**
     * 下载回调接口
     */
    public static interface DownloadListener2 {
        /**
         * 如果下载失败，将会调用此方法
         */
        public void onError(int code, String msg);

        /**
         * 如果下载成功，将会调用此方法
         */
        public void onFinish();

        public void onDownloaded(String percent);

    }

    class DownloadThread extends Thread {

        /**
         * Absolute file position after the last write, starting at startPos; compared with endPos
         * when the thread is stopped.
         */
        private int bytesRead;

        private int startPos;

        private int endPos;

        private int id;


        DownloadThread(int id, int startPos, int endPos) {
            this.id = id;
            this.startPos = startPos;
            bytesRead = startPos;
            this.endPos = endPos;
            // Counts threads created but not yet out of their read loop; completion is signalled
            // when it drops back to 0.
            finishThreads++;
        }

        private boolean bRunning = true;

        @Override
        public void run() {
            try {
                URL url1 = new URL(url);
                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                        "loadUrl:").append(url).toString());
                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                        "filePath:").append(filePath).toString());
                HttpURLConnection conn = (HttpURLConnection) url1
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Range", "bytes=" + startPos + "-"
                        + endPos);
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Charset", "utf-8");
                conn.setRequestProperty("Content-type", "text/html");
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("contentType", "utf-8");
                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                        "conn.getResponseCode():").append(
                        conn.getResponseCode()).toString());
                if (conn.getResponseCode() == 200
                        || conn.getResponseCode() == 206) {



                    InputStream is = conn.getInputStream();
                    RandomAccessFile raf = new RandomAccessFile(filePath, "rwd");
                    raf.seek(startPos);
                    int percent = -1;
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // A 200 reply carries the whole file, so the bytes before startPos are read
                    // and dropped to keep writes aligned with the file.
                    if (conn.getResponseCode() == 200 && startPos > 0) {
                        int toSkip = startPos;
                        while (toSkip > 0 && (len = is.read(buffer, 0,
                                Math.min(buffer.length, toSkip))) != -1) {
                            toSkip -= len;
                        }
                    }

                    while (((len = is.read(buffer)) != -1) && bRunning) {
                        // currLength only advances while a listener is set; with totalLength 2000
                        // and currLength 500, p1 is 25, and a message goes out only when the
                        // percent changes.
                        if (listener != null){

                            currLength = currLength + len;
                            int p1 = (int) (currLength / (float) totalLength * 100);
                            if (percent != p1) {
                                handler.sendEmptyMessage(p1);
                                percent = p1;
                            }
                        }
                        raf.write(buffer, 0, len);
                        bytesRead = bytesRead + len;
                        // Checked after each buffer of up to 1024 bytes, so a pause takes effect
                        // once the current write is done.
                        synchronized (PAUSE) {
                            if (state.equals(PAUSE)){
                                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                                        "DOWNLOAD_PAUSE sp.edit():").append(
                                        currLength).toString());
                                PAUSE.wait();
                            }
                        }
                    }

                    is.close();
                    raf.close();

                    finishThreads--;
                    // Stopped by cancel: currLength is stored under the url unless the range end
                    // was reached, and no completion is reported.
                    if (bRunning == false) {
                        if (bytesRead < endPos) {

                            Logger.info("DownLoadFileManager", (new StringBuilder())
                                    .append(" sp.edit():").append(currLength)
                                    .toString());
                            prefs.edit().putInt(url, currLength).apply();
                        }
                        return;
                    }
                    // Last thread out clears every saved offset, then posts 257 before 100, so the
                    // listener gets onFinish followed by onDownloaded("100"), and resets threads
                    // so a later resume starts anew.
                    if (finishThreads == 0) {
                        prefs.edit().clear().apply();
                        handler.sendEmptyMessage(msg_complete);

                        runningUrls.remove(url);
                        handler.sendEmptyMessage(100);
                        threads = null;
                    }
                } else {
                    // A reply other than 200 or 206 clears every saved offset, not just this
                    // url's.
                    prefs.edit().clear().apply();
                    handler.sendEmptyMessage(msg_error);
                    runningUrls.remove(url);
                    return;
                }
            } catch (Exception e) {
                prefs.edit().clear().apply();
                e.printStackTrace();

                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                        "Exception222:").append(e.getMessage()).toString());
                handler.sendEmptyMessage(msg_error);
                runningUrls.remove(url);
            }
        }

        /**
         * Only sets the flag; the loop notices it after its next read returns.
         */
        public void stopThread() {
            bRunning = false;
        }
    }
}
