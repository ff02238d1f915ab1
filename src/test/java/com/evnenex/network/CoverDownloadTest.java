/*
 * Searches Last.fm for an album cover through Retrofit at Constants.LAST_FM_BASE_URL, with
 * AlbumImageSearchHandler building the query and parsing the reply. The first result's full-size
 * URL then goes to LocalImagesHandler.downloadImage, and the stored file is decoded again to show
 * it was written. A second test sets the Wi-Fi-only download setting and switches the shadow
 * ConnectivityManager's active network, so a download fails on mobile and succeeds on Wi-Fi. The
 * download helper turns the listener-based call into a blocking one with a CountDownLatch. Setup
 * runs before each test because both tests read Settings and send requests to the base URL.
 */
package com.evnenex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnenex.models.ImageData;
import com.evnenex.standins.LastFmStandIn;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * A cover is searched on Last.fm (its stand-in) the way ImageSearchDialog does, and the chosen
 * picture is downloaded into app storage by LocalImagesHandler and read back, under the native
 * graphics mode that README "Start" uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoverDownloadTest {
    /**
     * Robolectric application context, reset per test, whose files directory holds the stored
     * covers.
     */
    private Context context;

    @Before
    public void startLastFm() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, since both tests send requests to LAST_FM_BASE_URL.
        LastFmStandIn.ensureStarted();
        // Loads Settings first, so the setDownloadOnWifi call and the settings the download reads
        // act on initialized values.
        Settings.getInstance().initSettings(context);
    }

    @Test
    public void albumCoverFoundOnLastFmIsDownloadedAndReadBack() throws Exception {
        AlbumImageSearchHandler handler = new AlbumImageSearchHandler();
        // No converter factory is added, so the reply is read as a raw ResponseBody and turned
        // into text below.
        ImageSearchWebServices webServices = new Retrofit.Builder()
                .baseUrl(Constants.LAST_FM_BASE_URL)
                .build()
                .create(ImageSearchWebServices.class);
        // execute() runs the request on the test thread. Retrofit gives a null body for a non-2xx
        // reply, which would fail the test here with a NullPointerException.
        String json = webServices.getImages(handler.getRequestParams("Copper Sky")).execute().body().string();
        ArrayList<ImageData> images = handler.parseJson(json);

        // The reply for "Copper Sky" holds two entries, and parseJson keeps them in reply order.
        assertEquals(2, images.size());
        assertEquals("Copper Sky", images.get(0).getTitle());
        assertEquals("Copper Sky Live", images.get(1).getTitle());

        // The nested albums/fulls folders do not need to exist beforehand; downloadImage creates
        // them.
        String storagePath = context.getFilesDir() + "/albums/fulls/7.png";
        Bitmap downloaded = download(images.get(0).getFullImgUrl(), storagePath);
        // Both the bitmap passed to the callback and the file decoded from disk are 300 px. Under
        // NATIVE graphics mode BitmapFactory decodes real pixel dimensions.
        assertEquals(300, downloaded.getWidth());
        assertTrue(new File(storagePath).isFile());
        Bitmap stored = BitmapFactory.decodeFile(storagePath);
        assertEquals(300, stored.getWidth());
        assertEquals(300, stored.getHeight());
    }

    @Test
    public void withDownloadOnWifiACoverIsFetchedOnlyOverWifi() throws Exception {
        Settings.getInstance().setDownloadOnWifi(true);
        // A direct image URL that skips the search step, so only the network rule is tested.
        String url = Constants.LAST_FM_BASE_URL + "/images/blue-300.png";
        String storagePath = context.getFilesDir() + "/albums/fulls/8.png";
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile and connected. With download-on-Wi-Fi on, this must block
        // the download.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The result is null only when the failure callback fired, and no file is left at the
        // path.
        assertNull(download(url, storagePath));
        assertFalse(new File(storagePath).exists());

        // The same URL and path now succeed once the active network is Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(300, download(url, storagePath).getWidth());
    }

    /** LocalImagesHandler's download, waited for: the picture, or null when it reports failure. */
    private Bitmap download(String url, String storagePath) throws Exception {
        // A one-element array, so the anonymous listener can write the result back; captured
        // locals must be effectively final.
        final Bitmap[] downloaded = new Bitmap[1];
        // Count 1: whichever callback fires first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        LocalImagesHandler.downloadImage(context, url, storagePath,
                new LocalImagesHandler.OnLocalImageHandleListener() {
                    @Override
                    public void onImageDownloadComplete(Bitmap bitmap) {
                        downloaded[0] = bitmap;
                        done.countDown();
                    }

                    @Override
                    public void onLocalImageDownloadFailed() {
                        done.countDown();
                    }
                });
        // Fails the test if neither callback comes within 10 seconds. On failure downloaded[0] is
        // never set, so null is returned.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return downloaded[0];
    }
}
