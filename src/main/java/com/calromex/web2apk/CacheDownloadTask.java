package com.calromex.web2apk;

import cn.xing.protect.NativeUtil;

// 缓存下载线程执行的任务，由原生代码实现。
public final class CacheDownloadTask implements Runnable {
    static {
        // Registers the native run(); must execute before the downloader thread starts.
        NativeUtil.classesInit0(5);
    }

    public final WebCacheManager cacheManager;

    public CacheDownloadTask(WebCacheManager cacheManager) {
        super();
        // The task keeps the manager it was given, so the queue and set it reads are that
        // manager's.
        this.cacheManager = cacheManager;
    }

    @Override
    public final native void run();
}
