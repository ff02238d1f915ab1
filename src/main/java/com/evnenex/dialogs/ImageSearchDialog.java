/*
 * Shows a themed dialog that runs one image search over HTTP and lets the user pick a result from
 * a grid. The constructor inflates the layout, wires the buttons and the grid adapter, and fills
 * the optional current-image section. show() then stores the search handler and listener, opens
 * the dialog and starts the request. The handler builds the query parameters and parses the raw
 * JSON body, while the adapter holds the results and the selection. Every button click closes the
 * dialog, and only Save with a selected image reaches the listener.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenex.R;
import com.evnenex.dataAdapters.ImageSearchGridAdapter;
import com.evnenex.models.ImageData;
import com.evnenex.network.ImageSearchHandler;
import com.evnenex.network.ImageSearchWebServices;
import com.evnenex.utils.Constants;
import com.evnenex.utils.LocalImagesHandler;
import com.evnenex.utils.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as the click listener for Save, Cancel, the close cross and the current-image container.
 */
public class ImageSearchDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private GridView gridImages;
    private TextView txtNoImages;
    private RelativeLayout progressContainer;
    private OnImageSearchCompletionListener onImageSearchCompletionListener;
    private ImageSearchHandler imageSearchHandler;
    private ImageSearchGridAdapter imageSearchGridAdapter;

    /**
     * Receives the image the user chose. It is called at most once per Save click, and only when
     * the adapter reports a selection.
     */
    public interface OnImageSearchCompletionListener {
        void onImageSearchImageSelected(ImageData imageData);
    }

    /**
     * Init only
     * @param ctx
     */
    public ImageSearchDialog(Context ctx, String currentImgUrl, String currentImgStoragePath, int currentImgPlaceholder,
                             int gridImgPlaceholder, String currentTitle, String selectTitle) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView();
        gridImages = dialog.findViewById(R.id.gridImages);
        txtNoImages = dialog.findViewById(R.id.txtNoImages);
        progressContainer = dialog.findViewById(R.id.progressContainer);
        dialog.findViewById(R.id.btnSave).setOnClickListener(this);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
        dialog.findViewById(R.id.btnCross).setOnClickListener(this);
        // The adapter gets the grid, the empty-state text and the grid placeholder resource. It
        // also serves as the grid's item click listener, so it owns the current selection.
        imageSearchGridAdapter = new ImageSearchGridAdapter(context, gridImages, txtNoImages, gridImgPlaceholder);
        gridImages.setAdapter(imageSearchGridAdapter);
        gridImages.setOnItemClickListener(imageSearchGridAdapter);
        TextView txtSelect = dialog.findViewById(R.id.txtTitle);
        txtSelect.setText(selectTitle);
        TextView txtCurrent = dialog.findViewById(R.id.txtCurrent);
        txtCurrent.setText(currentTitle);
        setCurrentData(currentImgUrl, currentImgStoragePath, currentImgPlaceholder);
    }

    private void setContentView() {
        // BLACK and KEYBOARD share the black layout, and every other theme value gets the red one.
        // The theme string must not be null, since equals is called on it.
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_image_search_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_image_search_black);
        } else {
            dialog.setContentView(R.layout.dialog_image_search_red);
        }
    }

    private void setCurrentData(String currentImgUrl, String currentImgStoragePath, int currentImgPlaceholder) {
        // A null or empty URL hides the current-image section. Otherwise the placeholder is set
        // first, and the view is then passed to loadLocalImage with the URL and storage path.
        if (currentImgUrl != null && !currentImgUrl.isEmpty()) {
            RelativeLayout currentContainer = dialog.findViewById(R.id.currentContainer);
            currentContainer.setVisibility(View.VISIBLE);
            ImageView imgCurrent = dialog.findViewById(R.id.imgCurrent);
            imgCurrent.setImageResource(currentImgPlaceholder);
            LocalImagesHandler.loadLocalImage(context, currentImgUrl, currentImgStoragePath, imgCurrent);
            // Tapping the current image only closes the dialog through onClick, without notifying
            // the listener.
            currentContainer.setOnClickListener(this);
        } else {
            dialog.findViewById(R.id.currentContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Show dialog with select listener
     * @param onImageSearchCompletionListener
     */
    public void show(String searchTxt, ImageSearchHandler imageSearchHandler, OnImageSearchCompletionListener onImageSearchCompletionListener) {
        // The handler has to be stored before startImageSearch, which asks it for request
        // parameters and later for parsing.
        this.imageSearchHandler = imageSearchHandler;
        this.onImageSearchCompletionListener = onImageSearchCompletionListener;
        dialog.show();
        startImageSearch(searchTxt);
    }

    /**
     * Performs the image searches, update grid and animate the loader
     */
    private void startImageSearch(String searchTxt) {
        // Hides both the grid and the empty text while the spinner shows, so only the loading
        // state is visible during the request.
        gridImages.setVisibility(View.GONE);
        txtNoImages.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        // No converter is added, so the call returns the raw ResponseBody and JSON parsing is left
        // to the search handler.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.LAST_FM_BASE_URL)
                .build();
        ImageSearchWebServices imageSearchWebServices = retrofit.create(ImageSearchWebServices.class);
        HashMap<String, String> params = imageSearchHandler.getRequestParams(searchTxt);
        Call<ResponseBody> call = imageSearchWebServices.getImages(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ArrayList<ImageData> imagesData = null;
                // A non-successful status, an IOException while reading the body, or a null result
                // from parseJson all leave imagesData null. That null becomes an empty list, so
                // the adapter is never handed null.
                if(response.isSuccessful()){
                    try{
                        String jsonString = response.body().string();
                        Log.e("evnenex", call.request().url().toString());
                        Log.e("evnenex", jsonString);
                        imagesData = imageSearchHandler.parseJson(jsonString);
                    } catch(IOException e){
                        e.printStackTrace();
                    }
                }
                if(imagesData == null)
                    imagesData = new ArrayList<>();
                imageSearchGridAdapter.setImagesData(imagesData);
                progressContainer.setVisibility(View.GONE);
            }
            // On a network failure the grid stays hidden and the empty text is shown instead.
            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("evnenex", call.request().url().toString());
                Log.e("evnenex", t.toString());
                progressContainer.setVisibility(View.GONE);
                txtNoImages.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnSave) {
            ImageData selectedImageData = imageSearchGridAdapter.getSelectedImage();
            // Save without a selection shows a toast but still falls through to dismiss, so the
            // user must reopen the dialog to try again.
            if (selectedImageData == null){
                Toast.makeText(context, "No image selected.", Toast.LENGTH_LONG).show();
            } else {
                if (onImageSearchCompletionListener != null){
                    onImageSearchCompletionListener.onImageSearchImageSelected(selectedImageData);
                }
            }
        }
        dialog.dismiss();
    }

}
