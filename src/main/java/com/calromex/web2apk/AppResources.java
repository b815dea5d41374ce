/*
 * Turns a URL's cached file into a WebView response, reaching the cache through the activity it
 * holds and typing the body by the URL's extension.
 */
package com.calromex.web2apk;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// 通过活动找到缓存管理器，并把缓存文件变成响应。
public final class AppResources extends BaseWebHelper {
    public final MainActivity activity;

    public AppResources(MainActivity activity) {
        super();
        this.activity = activity;
    }

    // Returns null when the URL has no cache file.
    public WebResourceResponse cachedResponse(String url) {
        File file = activity.cacheManager.cacheFile(url);
        try {
            String mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            // Opening the stream is what fails for an absent file: FileNotFoundException is an
            // IOException, so the catch turns it into null; encoding stays null.
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
