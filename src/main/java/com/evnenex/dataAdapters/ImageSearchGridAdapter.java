/*
 * Shows image search results in a grid and lets the user pick at most one of them. Each cell loads
 * its thumbnail with Picasso, showing the placeholder resource until the image arrives, and draws
 * a tick box for the chosen cell. setImagesData swaps in a new result list and redraws, and
 * notifyDataSetChanged swaps between the grid and an empty-state text.
 */
package com.evnenex.dataAdapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.models.ImageData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSearchGridAdapter extends ArrayAdapter<ImageData> implements AdapterView.OnItemClickListener {

	private class ImageViewHolder {
		private ImageView imgThumb, cbCheck;
		private TextView txtTitle;

		ImageViewHolder(View view) {
			imgThumb = view.findViewById(R.id.imgThumb);
			cbCheck = view.findViewById(R.id.cbCheck);
			txtTitle = view.findViewById(R.id.txtTitle);
		}

		void setData(ImageData imageData, Boolean isSelected) {
			Picasso.with(context)
					.load(imageData.getThumbImgUrl())
					.placeholder(placeholder)
					.into(imgThumb);

			// The tick is redrawn on every bind because grid cells are recycled.
			if (isSelected) {
				cbCheck.setBackgroundResource(R.drawable.checkbox_selected_bold_red);
			}
			else {
				cbCheck.setBackgroundResource(R.drawable.checkbox_unselected_bold_red);
			}
			txtTitle.setText(imageData.getTitle());
		}
	}

	/**
	 * selectedIndex is the chosen cell or -1 for none; placeholder is a drawable resource shown
	 * while a thumbnail loads.
	 */
	private int selectedIndex, placeholder;
	private ArrayList<ImageData> imagesData = new ArrayList<>();
	private GridView gridImages;
	private Context context;
	private TextView txtNoImages;

	public ImageSearchGridAdapter(Context context, GridView gridImages, TextView txtNoImages, int placeholder) {
		super(context, 0);
		this.context = context;
		selectedIndex = -1;
		this.gridImages = gridImages;
		this.txtNoImages = txtNoImages;
		this.placeholder = placeholder;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// An empty result list hides the grid and shows the no-images text.
		if (getCount() == 0) {
			txtNoImages.setVisibility(View.VISIBLE);
			gridImages.setVisibility(View.GONE);
		}
		else {
			txtNoImages.setVisibility(View.GONE);
			gridImages.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		return imagesData.size();
	}

	@Override
	public ImageData getItem(int position) {
		return imagesData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.grid_item_image, parent, false);
			ImageViewHolder imageViewHolder = new ImageViewHolder(convertView);
			convertView.setTag(imageViewHolder);
		}

		ImageViewHolder imageViewHolder = (ImageViewHolder) convertView.getTag();
		imageViewHolder.setData(getItem(position), (position == selectedIndex));
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the chosen cell again clears the choice; tapping another cell moves it.
		if (selectedIndex == position) {
			selectedIndex = -1;
		}
		else {
			selectedIndex = position;
		}
		notifyDataSetChanged();
	}

	public void setImagesData(ArrayList<ImageData> imagesData) {
		// The list is replaced, but selectedIndex is kept, so getSelectedImage checks it against
		// the new size.
		this.imagesData = imagesData;
		notifyDataSetChanged();
	}

	public ImageData getSelectedImage() {
		// Returns null when nothing is chosen or the index is past the end: index 5 with 3 results
		// gives null.
		return ((selectedIndex > -1) && (selectedIndex < imagesData.size())) ? imagesData.get(selectedIndex) : null;
	}
}
