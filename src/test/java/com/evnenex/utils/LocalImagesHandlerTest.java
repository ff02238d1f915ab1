/*
 * Runs LocalImagesHandler.downloadImage against a JDK HttpServer on the loopback address. The
 * server serves one PNG at /cover.png and answers 404 for every other path. The download helper
 * blocks on a latch until a callback fires and checks that exactly one outcome was reported. The
 * tests show that a successful download creates the missing folders and the file, that
 * deleteLocalImage removes the file, and that a 404 is reported as failure with no file written.
 */
package com.evnenex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalImagesHandlerTest {
    /** A 1x1 PNG. */
    private static final String PNG_BASE64 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        // Decoded once per test and reused for every request the server answers.
        final byte[] png = Base64.decode(PNG_BASE64, Base64.DEFAULT);
        // Port 0 lets the system pick a free port; the real port is read back into baseUrl.
        // Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the exact path /cover.png counts as found, so /missing.png gets a 404.
            boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
            // For HttpExchange, a length of -1 means no response body. For 200 the exact byte
            // count is declared before writing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            }
            // Closes the exchange in both branches, including the 404 branch where no body stream
            // was opened.
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops with no delay so the port is released after every test.
        server.stop(0);
    }

    /** Runs a download and waits for its callback: the bitmap, or null on failure. */
    private Bitmap download(String url, String storagePath) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final Bitmap[] result = new Bitmap[1];
        // Kept apart from result, so the helper can check which callback actually fired.
        final boolean[] failed = new boolean[1];
        Context context = RuntimeEnvironment.getApplication();
        LocalImagesHandler.downloadImage(context, url, storagePath, new LocalImagesHandler.OnLocalImageHandleListener() {
            @Override
            public void onImageDownloadComplete(Bitmap bitmap) {
                result[0] = bitmap;
                done.countDown();
            }

            @Override
            public void onLocalImageDownloadFailed() {
                failed[0] = true;
                done.countDown();
            }
        });
        assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
        // A null bitmap must come with the failure callback and a bitmap with the success
        // callback; anything else fails.
        assertEquals(result[0] == null, failed[0]);
        return result[0];
    }

    @Test
    public void downloadCreatesFoldersAndReportsTheImage() throws Exception {
        // The albums/thumbs folders are not created by the test; the download has to make them.
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "albums/thumbs/7_1.jpg");
        Bitmap bitmap = download(baseUrl + "/cover.png", target.getAbsolutePath());
        // Width 1 matches the served image, so the bitmap came from the server's bytes.
        assertEquals(1, bitmap.getWidth());
        assertTrue(target.isFile());

        LocalImagesHandler.deleteLocalImage(target.getAbsolutePath());
        assertFalse(target.exists());
    }

    @Test
    public void missingImageIsReportedAsFailureWithoutAFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks/fulls/3_1.jpg");
        // The 404 reply makes the helper return null, and no partial file is left.
        assertNull(download(baseUrl + "/missing.png", target.getAbsolutePath()));
        assertFalse(target.exists());
    }
}
