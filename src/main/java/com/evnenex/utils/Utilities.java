package com.evnenex.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelnotra.models.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Static helpers of the app: stored values, toasts and alerts, fonts, links that leave the app and
 * the user picture on the home screen.
 */
public class Utilities {
    private static final String PREFERENCES_NAME = "evnenex";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Fonts are read from assets once; every CustomTextView asks for one.
     */
    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    /* Stored values */

    public static String getValueForKey(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * The value comes before the key. A null value removes the key, so getValueForKey gives null
     * again.
     */
    public static void saveValueForKey(Context context, String value, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /* Messages */

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * The alert can only be closed with OK, so onOk always runs when it goes away.
     */
    public static void showAlert(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", onOk)
                .show();
    }

    public static void showRatingAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate Evnenex")
                .setMessage("If you enjoy Evnenex, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStoreForRating(context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /* Screen and fonts */

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * fontName is one of Constants.FONTS_OPTIONS, the file name under assets/fonts. Without a name
     * (settings not loaded yet) the system font is used.
     */
    public static Typeface getTypeface(Context context, String fontName) {
        if (fontName == null) {
            return Typeface.DEFAULT;
        }
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
                typefaces.put(fontName, typeface);
            }
            return typeface;
        }
    }

    /* Leaving the app */

    public static String getShareMessage(Context context, Track track) {
        return "I'm listening to \"" + track.getTitle() + "\" by " + track.getArtist()
                + " on Evnenex Music Player. " + STORE_URL + context.getPackageName();
    }

    public static void openVideo(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the store app on this app's page, or its web page when no store app is installed.
     */
    public static void openStoreForRating(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + appPackageName)));
        }
    }

    /**
     * Tells the user when there is no connection, since callers then simply do nothing.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        showToast(context, "No internet connection.");
        return false;
    }

    /* User picture */

    /**
     * The MediaStore content URI of an image file, or null when MediaStore does not list it.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{imageFile.getAbsolutePath()}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            cursor.close();
        }
        return uri;
    }

    /**
     * Decodes the image and turns it upright as its EXIF orientation says. Null when the image
     * cannot be decoded.
     */
    public static Bitmap rotateCover(Context context, Uri uri) throws IOException {
        InputStream imageStream = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        imageStream.close();
        if (bitmap == null) {
            return null;
        }

        ExifInterface exif;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            InputStream exifStream = context.getContentResolver().openInputStream(uri);
            exif = new ExifInterface(exifStream);
            exifStream.close();
        } else {
            exif = new ExifInterface(getRealPathFromURI(context, uri));
        }
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getLocalImagePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    public static Bitmap loadImageFromLocalStorage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as PNG and returns the path, or null when it cannot be written.
     */
    public static String saveImageToLocalStorage(String path, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file path behind a picked image's content URI; a file URI gives its own path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
