/*
 * Runs the download loop for a WebCacheManager. It takes URLs from the manager's queue one at a
 * time and blocks while the queue is empty. A 200 response body is stored under the file name the
 * manager's cacheFile gives for that URL. After each attempt, whether it succeeded or failed, the
 * URL leaves activeUrls, so a later request can queue it again.
 */
package com.calromex.web2apk;

import cn.xing.protect.NativeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// 缓存下载线程执行的任务：下载队列中的资源并存入缓存。
public final class CacheDownloadTask implements Runnable {
    static {
        NativeUtil.classesInit0(5);
    }

    public final WebCacheManager cacheManager;

    public CacheDownloadTask(WebCacheManager cacheManager) {
        super();
        this.cacheManager = cacheManager;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                String url = cacheManager.downloadQueue.take();
                try {
                    download(url);
                } finally {
                    // Removing the URL in finally keeps a failed download from leaving it marked
                    // active, which would stop queueDownload from ever retrying it.
                    cacheManager.activeUrls.remove(url);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the thread.
        }
    }

    // Writes the body of a 200 answer to a temporary file, then renames it into place.
    private void download(String url) {
        File temp = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only a 200 answer is stored. Redirects and error codes write nothing, and the URL
            // can be queued again on a later request.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The temporary file is made inside the cache directory, so the move below renames
                // it within the same directory. The named cache file then only appears once the
                // copy has finished.
                temp = File.createTempFile("download", ".tmp", cacheManager.cacheDir);
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                Files.move(temp.toPath(), cacheManager.cacheFile(url).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException | RuntimeException e) {
            // temp is non-null only when the failure came after the temporary file was created, so
            // a failed copy or move leaves no stray file behind.
            if (temp != null) {
                temp.delete();
            }
        }
    }
}
