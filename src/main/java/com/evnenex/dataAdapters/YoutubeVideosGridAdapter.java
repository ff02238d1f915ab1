/*
 * Shows video thumbnails and titles in a grid, with single selection through each cell's checkbox
 * and a play button that opens the video's URL. setVideos replaces the list and refreshes.
 * notifyDataSetChanged swaps the grid for a no-videos label when the list is empty. The checkbox
 * toggles selectedIndex and redraws all cells, and getSelectedVideo reports the chosen video.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YoutubeVideosGridAdapter extends ArrayAdapter<YoutubeVideo> implements AdapterView.OnItemClickListener {
    /**
     * Starts empty, so the grid shows nothing until setVideos is called.
     */
    private ArrayList<YoutubeVideo> videos = new ArrayList<>();
    private Context context;
    private GridView gridVideos;
    private TextView txtNoVideos;

    /**
     * -1 means nothing selected. It is set in the constructor and by the checkbox.
     */
    private int selectedIndex;


    public YoutubeVideosGridAdapter(Context context, GridView gridVideos, TextView txtNoVideos) {
        super(context, 0);
        this.context = context;
        this.selectedIndex = -1;
        this.gridVideos = gridVideos;
        this.txtNoVideos = txtNoVideos;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (videos.size() == 0) {
            txtNoVideos.setVisibility(View.VISIBLE);
            gridVideos.setVisibility(View.GONE);
        } else {
            txtNoVideos.setVisibility(View.GONE);
            gridVideos.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public YoutubeVideo getItem(int position) {
        return videos.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.grid_item_video, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(convertView);
            convertView.setTag(videoViewHolder);
        }

        VideoViewHolder videoViewHolder = (VideoViewHolder) convertView.getTag();
        YoutubeVideo video = getItem(position);
        // Only the cell whose position equals selectedIndex is drawn checked.
        videoViewHolder.setData(video, position == selectedIndex, position);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Called with the position stored in the holder at its last bind.
     */
    private void openVideoAtPosition(int position) {
        YoutubeVideo video = getItem(position);
        Utilities.openVideo(context, video.getVideoUrl());
    }

    public void setVideos(ArrayList<YoutubeVideo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    private class VideoViewHolder {
        private ImageView imgThumb, cbCheck;
        private TextView txtTitle;
        /**
         * Updated on each bind so the listeners created once in the constructor act on the video
         * the recycled cell now shows.
         */
        private int position;

        VideoViewHolder(View view) {
            imgThumb = view.findViewById(R.id.imgThumb);
            cbCheck = view.findViewById(R.id.cbCheck);
            txtTitle = view.findViewById(R.id.txtTitle);

            cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the checked cell clears the selection, and tapping another cell
                    // moves it there. With 2 selected, tapping 5 gives 5, and tapping 5 again
                    // gives -1.
                    if (selectedIndex == position)
                        selectedIndex = -1;
                    else
                        selectedIndex = position;

                    notifyDataSetChanged();
                }
            });

            view.findViewById(R.id.imgPlay)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVideoAtPosition(position);
                        }
                    });
        }

        void setData(YoutubeVideo video, Boolean isSelected, int position) {
            this.position = position;
            // Picasso shows the placeholder until the thumbnail URL loads into imgThumb.
            Picasso.with(context)
                    .load(video.getThumbUrl())
                    .placeholder(R.drawable.video_placeholder)
                    .into(imgThumb);
            txtTitle.setText(video.getTitle());

            if (isSelected)
                cbCheck.setImageResource(R.drawable.checkbox_selected_bold_red);
            else
                cbCheck.setImageResource(R.drawable.checkbox_unselected_bold_red);
        }
    }

    public YoutubeVideo getSelectedVideo() {
        // Returns null when nothing is selected. It also returns null when the index is past the
        // end, as after setVideos with a shorter list, since setVideos does not reset
        // selectedIndex.
        return selectedIndex > -1 && selectedIndex < videos.size() ? getItem(selectedIndex): null;
    }
}
