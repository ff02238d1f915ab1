package com.evnenex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cover images kept in app storage: downloads them from the search results, shows and deletes the
 * stored files.
 */
public class LocalImagesHandler {
    private static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    public interface OnLocalImageHandleListener {
        void onImageDownloadComplete(Bitmap bitmap);

        void onLocalImageDownloadFailed();
    }

    /**
     * Downloads url into storagePath, creating its folders, on a background thread. The listener
     * is called on that thread: with the decoded image, or with the failure, in which case no file
     * is left behind. With the Download on Wi-Fi setting on, nothing is fetched off Wi-Fi.
     */
    public static void downloadImage(Context context, final String url, final String storagePath, final OnLocalImageHandleListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean allowed = !Settings.getInstance().getDownloadOnWifi()
                || (network != null && network.getType() == ConnectivityManager.TYPE_WIFI);
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!allowed) {
                    listener.onLocalImageDownloadFailed();
                    return;
                }
                File file = new File(storagePath);
                Bitmap bitmap = null;
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream in = connection.getInputStream();
                            OutputStream out = new FileOutputStream(file);
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                            out.close();
                            in.close();
                            bitmap = BitmapFactory.decodeFile(storagePath);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    listener.onImageDownloadComplete(bitmap);
                } else {
                    file.delete();
                    listener.onLocalImageDownloadFailed();
                }
            }
        });
    }

    /**
     * The view keeps what it shows (the caller's placeholder) until the image is loaded.
     */
    public static void loadLocalImage(Context context, String storagePath, ImageView imageView) {
        Picasso.with(context).load(new File(storagePath)).noPlaceholder().into(imageView);
    }

    /**
     * Shows the stored copy when it exists, otherwise the image at imgUrl.
     */
    public static void loadLocalImage(Context context, String imgUrl, String storagePath, ImageView imageView) {
        if (storagePath != null && new File(storagePath).exists()) {
            loadLocalImage(context, storagePath, imageView);
        } else {
            Picasso.with(context).load(imgUrl).noPlaceholder().into(imageView);
        }
    }

    public static void deleteLocalImage(String storagePath) {
        new File(storagePath).delete();
    }
}
