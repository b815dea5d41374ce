/*
 * Robolectric tests of MainActivity. Each test builds the activity, takes the WebView it set as
 * content, and starts a loopback HTTP server on a free port whose handler echoes the request path.
 * The tests drive the WebView's clients directly. intercept wraps a URL in a proxy request, click
 * presses a dialog button and drains the main looper, and await polls the cache manager's shared
 * fields while its background downloader works. The server is stopped after every test.
 */
package com.calromex.web2apk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.*;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.*;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private WebView webView;
    private WebCacheManager manager;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // WebView from onCreate.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        manager = activity.cacheManager;
        // Answers each path with its own bytes; paths holding "missing" get a 404.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A response length of 0 makes the body chunked, so the path bytes need no length up
            // front.
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, 0);
            exchange.getResponseBody().write(path.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void showsStartUrlInWebView() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof AppWebViewClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof JsWebChromeClient);
        assertEquals(activity.getString(R.string.start_url), shadowOf(webView).getLastLoadedUrl());
        // onCreate must leave a live thread named web-cache-downloader running.
        assertTrue(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().equals("web-cache-downloader") && thread.isAlive()));
    }

    @Test
    public void keepsWebLinksAndHandsOthersToApps() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/a"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());

        // With this check on, starting an intent that no activity resolves fails, so unknown:x
        // falls through to the dialog path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown:x"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("unknown:x", shadowOf(dialog).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadsResourcesThenServesThemFromCache() throws Exception {
        // Both first lookups miss the cache and return null. Once downloads settle, the 404 path
        // must have left no file, so exactly one cached file remains.
        assertNull(intercept(url("/img/a.png")));
        assertNull(intercept(url("/missing.png")));
        await(() -> manager.activeUrls.isEmpty());
        assertEquals(1, manager.cacheDir.list().length);
        WebResourceResponse response = intercept(url("/img/a.png"));
        assertEquals("image/png", response.getMimeType());
        assertEquals("/img/a.png", new String(response.getData().readAllBytes(), UTF_8));
    }

    @Test
    public void queuesCacheableUrlsOnce() throws Exception {
        // A server that never answers keeps the downloader busy on its first URL.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The silent socket accepts connections but never replies, so a download of busy
            // blocks.
            String busy = "http://127.0.0.1:" + silent.getLocalPort() + "/a.js";
            manager.queueDownload(busy);
            // An empty queue here means the downloader has taken busy and is stuck on it.
            await(() -> manager.downloadQueue.isEmpty());
            manager.queueDownload(busy);
            // From these expectations, busy is not queued again while it is still active. A png
            // name in the query string does not count, but an uppercase PNG path with a query and
            // fragment does. The queue therefore holds only that URL, and activeUrls holds it plus
            // busy.
            assertNull(intercept(url("/page?name=a.png")));
            assertNull(intercept(url("/b.PNG?v=1#top")));
            assertEquals(List.of(url("/b.PNG?v=1#top")), List.copyOf(manager.downloadQueue));
            assertEquals(2, manager.activeUrls.size());
        }
    }

    @Test
    public void alertShowsMessageAndOkConfirms() {
        // The no-op receiver lets the dialog confirm or cancel the result without a real WebView
        // behind it.
        JsResult result = new JsResult(done -> { });
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "u", "hello", result));
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(result.getResult());
    }

    @Test
    public void promptAnswersTypedTextOrCancels() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        JsPromptResult typed = new JsPromptResult(done -> { });
        assertTrue(chrome.onJsPrompt(webView, "u", "name?", "default", typed));
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("default", input.getText().toString());
        input.setText("typed");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("typed", typed.getStringResult());

        JsPromptResult cancelled = new JsPromptResult(done -> { });
        chrome.onJsPrompt(webView, "u", "name?", "default", cancelled);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(cancelled).wasCancelled());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private WebResourceResponse intercept(String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the click handler and dismissal that performClick posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, about ten seconds, then asserts, so a condition
        // that is never met fails instead of hanging.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
