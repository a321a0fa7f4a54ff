/*
 * Probes the download URL on a worker thread and, on success, starts the one
 * FileDownloader.DownloadThread that moves the bytes. It writes url, totalLength, currLength and
 * threads directly into the shared FileDownloader before starting that thread, so the thread sees
 * them already set. A non-200 reply or any exception ends in message 258 to the downloader's
 * handler.
 */
package com.drabevia.sdk.mduisdk.download;

import com.drabevia.sdk.mduisdk.share.Logger;

import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class ConnectTask implements Runnable {
    final FileDownloader downloader;

    ConnectTask(FileDownloader filedownloader) {
        downloader = filedownloader;
    }

    @Override
    public void run(){
        try {
            // One slot is enough, since only threads[0] is filled below.
            if (downloader.threads == null)
                downloader.threads = new Thread[1];
            URL url = new URL(downloader.url);
            HttpURLConnection httpurlconnection = (HttpURLConnection) url
                    .openConnection();
            httpurlconnection.setRequestProperty("Charset", "utf-8");
            httpurlconnection.setRequestProperty("Content-type", "text/html");
            httpurlconnection.setRequestProperty("Accept-Charset", "utf-8");
            httpurlconnection.setRequestProperty("contentType", "utf-8");
            httpurlconnection.setConnectTimeout(5000);
            httpurlconnection.setRequestMethod("GET");
            int responseCode = httpurlconnection.getResponseCode();
            if (responseCode == 301 || responseCode == 302) {
                // The redirect target replaces the downloader's url, so the saved offset,
                // runningUrls and DownloadThread all use the new address; only this one hop is
                // taken by hand.
                downloader.url = httpurlconnection.getHeaderField("Location");
                url = new URL(downloader.url);
                httpurlconnection = (HttpURLConnection) url.openConnection();
                httpurlconnection.setRequestProperty("Charset", "utf-8");
                httpurlconnection.setRequestProperty("Content-type", "text/html");
                httpurlconnection.setRequestProperty("Accept-Charset", "utf-8");
                httpurlconnection.setRequestProperty("contentType", "utf-8");
                httpurlconnection.setInstanceFollowRedirects(true);
                // This static setter changes redirect following for every HttpURLConnection in the
                // process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                httpurlconnection.setConnectTimeout(5000);
                httpurlconnection.setRequestMethod("GET");
                responseCode = httpurlconnection.getResponseCode();
            }
            if (responseCode == 200) {
                downloader.totalLength = httpurlconnection.getContentLength();
                RandomAccessFile randomaccessfile = new RandomAccessFile(
                        downloader.filePath, "rwd");
                // Preallocates the file to the reported length so DownloadThread can seek to and
                // write at its start offset.
                randomaccessfile.setLength(downloader.totalLength);
                randomaccessfile.close();
                downloader.currLength = downloader.prefs.getInt(downloader.url, 0);
                Logger.info("DownLoadFileManager", (new StringBuilder()).append(
                        "currLength:").append(downloader.currLength).toString());
                // The resume point is the byte count saved under the url, or 0 on a first run; j
                // is one and a half times the length, so with totalLength 1000 and a saved 400 the
                // thread requests bytes=400-1500.
                int i = downloader.prefs.getInt(downloader.url, 0);
                int j = downloader.totalLength
                        + downloader.totalLength / 2;
                FileDownloader.runningUrls.add(downloader.url);

                downloader.threads[0] = downloader.new DownloadThread(1, i, j);
                downloader.threads[0].start();
            }else{
                Logger.info("DownLoadFileManager", "Exception:");
                downloader.handler.sendEmptyMessage(258);
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
            Logger.info("DownLoadFileManager", "Exception:" + exception1.getMessage());
            downloader.handler.sendEmptyMessage(258);

        }
    }
}
