/*
 * Fills a themed dialog with a track's metadata, play statistics and storage path, then reads the
 * bitrate from the audio file itself. All data is set once in the constructor, so show() only
 * opens the dialog.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.pelnotra.models.Track;
import com.pelnotra.utils.Utilities;

import java.io.IOException;

/**
 * Dialog that show information about some track
 */
public class TrackInfoDialog {

    private Context context;
    private Dialog dialog;

    /**
     * Init only
     * @param ctx
     * @param track
     */
    public TrackInfoDialog(Context ctx, Track track) {
        context = ctx;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        setData(track);
    }

    /**
     * Needs the layout already set by setContentView, since every view below is looked up on the
     * dialog.
     */
    private void setData(Track track){
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(track.getTitle());
        TextView txtAlbum = dialog.findViewById(R.id.txtAlbum);
        txtAlbum.setText(track.getAlbum());
        TextView txtArtist = dialog.findViewById(R.id.txtArtist);
        txtArtist.setText(track.getArtist());
        TextView txtDuration = dialog.findViewById(R.id.txtDuration);
        txtDuration.setText(Utilities.secondsToHMSString(track.getDuration()));
        TextView txtYear = dialog.findViewById(R.id.txtYear);
        // A year of zero or less is shown as Unknown.
        if(track.getYear() > 0)
            txtYear.setText("" + track.getYear());
        else
            txtYear.setText("Unknown");
        TextView txtLastPlayed = dialog.findViewById(R.id.txtLastPlayed);
        // A last-played value of zero or less shows Never instead of a date.
        if(track.getLastPlayed() > 0)
            txtLastPlayed.setText(Utilities.timestampToDateString(track.getLastPlayed()));
        else
            txtLastPlayed.setText("Never");
        TextView txtPlayCount = dialog.findViewById(R.id.txtPlayCount);
        txtPlayCount.setText("" + track.getPlayCount());
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        TextView txtStorage = dialog.findViewById(R.id.txtStorage);
        txtStorage.setText(track.getStoragePath());
        MediaExtractor mediaExtractor = new MediaExtractor();
        int bitRate = -1;
        // Each step catches its own failure. If no format can be read, mediaFormat stays null and
        // the bitrate shows Unknown.
        try {
            mediaExtractor.setDataSource(track.getStoragePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = null;
        try {
            // Only the first track's format is read. With no readable source or no tracks, the
            // call throws and is caught here.
            mediaFormat = mediaExtractor.getTrackFormat(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The extractor is released right after the read, whether or not either step failed.
        mediaExtractor.release();
        if(mediaFormat != null){
            // The standard bitrate key is tried first and the alternate key only as a fallback.
            // With neither present, bitRate stays -1.
            if (mediaFormat.containsKey(MediaFormat.KEY_BIT_RATE))
                bitRate = mediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
            else if(mediaFormat.containsKey("bit-rate"))
                bitRate = mediaFormat.getInteger("bit-rate");
            // Converts bits per second to kilobits by integer division. For example, 320000
            // becomes 320, and a leftover -1 becomes 0, which is then shown as Unknown.
            bitRate = bitRate/1000;
        }
        TextView txtBitrate = dialog.findViewById(R.id.txtBitrate);
        // Any value of zero or less, including a bitrate under 1000 bps, shows Unknown.
        txtBitrate.setText(bitRate > 0 ? bitRate + "kbps" : "Unknown");
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_track_info_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_track_info_black);
        } else {
            dialog.setContentView(R.layout.dialog_track_info_red);
        }
    }

    /**
     * Show the dialog
     */
    public void show(){
        dialog.show();
    }

}
