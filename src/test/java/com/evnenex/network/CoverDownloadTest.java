package com.evnenex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnenex.models.ImageData;
import com.evnenex.standins.LastFmStandIn;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/**
 * A cover is searched on Last.fm (its stand-in) the way ImageSearchDialog does, and the chosen
 * picture is downloaded into app storage by LocalImagesHandler and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverDownloadTest {
    @Before
    public void startLastFm() {
        LastFmStandIn.ensureStarted();
    }

    @Test
    public void albumCoverFoundOnLastFmIsDownloadedAndReadBack() throws Exception {
        AlbumImageSearchHandler handler = new AlbumImageSearchHandler();
        ImageSearchWebServices webServices = new Retrofit.Builder()
                .baseUrl(Constants.LAST_FM_BASE_URL)
                .build()
                .create(ImageSearchWebServices.class);
        String json = webServices.getImages(handler.getRequestParams("Copper Sky")).execute().body().string();
        ArrayList<ImageData> images = handler.parseJson(json);

        assertEquals(2, images.size());
        assertEquals("Copper Sky", images.get(0).getTitle());
        assertEquals("Copper Sky Live", images.get(1).getTitle());

        Context context = RuntimeEnvironment.getApplication();
        String storagePath = context.getFilesDir() + "/albums/fulls/7.png";
        final Bitmap[] downloaded = new Bitmap[1];
        final boolean[] failed = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        LocalImagesHandler.downloadImage(context, images.get(0).getFullImgUrl(), storagePath,
                new LocalImagesHandler.OnLocalImageHandleListener() {
                    @Override
                    public void onImageDownloadComplete(Bitmap bitmap) {
                        downloaded[0] = bitmap;
                        done.countDown();
                    }

                    @Override
                    public void onLocalImageDownloadFailed() {
                        failed[0] = true;
                        done.countDown();
                    }
                });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(failed[0]);
        assertEquals(300, downloaded[0].getWidth());
        assertTrue(new File(storagePath).isFile());
        Bitmap stored = BitmapFactory.decodeFile(storagePath);
        assertEquals(300, stored.getWidth());
        assertEquals(300, stored.getHeight());
    }
}
