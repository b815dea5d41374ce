/*
 * Holds the queue of URLs waiting to be cached and starts a background thread on construction that
 * drains it through CacheDownloadTask. queueDownload filters URLs by path extension and skips
 * duplicates before queueing them. activeUrls keeps each URL from the moment it is queued until
 * its download attempt ends, so repeat requests in that time are dropped. cacheFile maps each URL
 * to a fixed file name in cacheDir, which the downloader writes and readers look up.
 */
package com.calromex.web2apk;

import android.net.Uri;

import cn.xing.protect.NativeUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/* 资源缓存管理器，在后台线程中下载资源 */
public final class WebCacheManager {
    // 下载队列
    public final LinkedBlockingQueue<String> downloadQueue;

    static {
        NativeUtil.classesInit0(6);
        // The prefix comes from the class's simple name, so renaming the class changes every cache
        // file name and leaves earlier cached files unused.
        cachePrefix = "mod_".concat(WebCacheManager.class.getSimpleName());
    }

    // 线程安全的 URL 集合
    public final Set<String> activeUrls;

    // 缓存目录
    public final File cacheDir;

    // 支持的扩展名
    public final HashSet<String> cacheableExtensions;
    public static final String cachePrefix;

    public WebCacheManager(File cacheDir) {
        super();
        this.downloadQueue = new LinkedBlockingQueue<>();
        // A concurrent set is used because callers of queueDownload add to it while the downloader
        // thread removes from it.
        this.activeUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());
        this.cacheDir = cacheDir;
        HashSet<String> set = new HashSet<>();
        set.add(".jpg");
        set.add(".jpeg");
        set.add(".png");
        set.add(".gif");
        set.add(".svg");
        set.add(".webp");
        set.add(".ico");
        set.add(".wav");
        set.add(".mp3");
        set.add(".m4a");
        set.add(".ogg");
        set.add(".amr");
        set.add(".mp4");
        set.add(".webm");
        set.add(".ttf");
        set.add(".otf");
        set.add(".woff");
        set.add(".woff2");
        set.add(".wasm");
        set.add(".data");
        set.add(".bin");
        set.add(".obj");
        set.add(".avif");
        set.add(".cconb");
        set.add(".datagz");
        set.add(".zip");
        set.add(".gz");
        set.add(".lh");
        set.add(".la");
        set.add(".lani");
        set.add(".ani");
        set.add(".lm");
        set.add(".lmat");
        set.add(".fnt");
        set.add(".ltc");
        set.add(".ltcb");
        set.add(".unityweb");
        set.add(".bundle");
        set.add(".webmanifest");
        set.add(".br");
        set.add(".pck");
        set.add(".html");
        set.add(".js");
        set.add(".json");
        set.add(".css");
        set.add(".php");
        set.add(".txt");
        set.add(".csv");
        set.add(".atlas");
        set.add(".xml");
        set.add(".prefab");
        set.add(".plist");
        set.add(".projectc0");
        set.add(".arci0");
        set.add(".arcd0");
        set.add(".arcd1");
        set.add(".dmanifest0");
        set.add(".der0");
        set.add(".ls");
        set.add(".sk");
        set.add(".astc");
        set.add(".pak");
        // Matching uses only the lowercased last extension, so ".JPG" matches, and
        // "archive.tar.gz" is checked only as ".gz".
        this.cacheableExtensions = set;
        // The thread starts inside the constructor, and this class never stops it. Each
        // WebCacheManager created adds one more downloader thread.
        Thread downloaderThread = new Thread(new CacheDownloadTask(this));
        downloaderThread.setName("web-cache-downloader");
        downloaderThread.start();
    }

    // 路径（不含查询和片段）以可缓存扩展名结尾的 URL 只入队一次
    public final void queueDownload(String url) {
        String path = Uri.parse(url).getPath();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && cacheableExtensions.contains(path.substring(dot).toLowerCase(Locale.ROOT))
                && activeUrls.add(url)) {
            downloadQueue.add(url);
        }
    }

    // URL 的缓存文件，读者和下载线程共用
    public final File cacheFile(String url) {
        // nameUUIDFromBytes gives the same UUID for the same bytes, so a URL always maps to the
        // same file. The whole URL is hashed, query included, so "a.png?v=1" and "a.png?v=2" get
        // different files.
        return new File(cacheDir, cachePrefix + "_" + UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)));
    }
}
