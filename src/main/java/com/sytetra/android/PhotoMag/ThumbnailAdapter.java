/*
 * Grid adapter for thumbnail cells, each a GalleryItem with an optional label and badge, and an
 * image that is a placeholder, a local file or an http URL. The constructor sizes every cell from
 * AppMain's screen size, setItems replaces the list and chooses disk caching, and getView fills
 * recycled cells through a ThumbnailHolder and starts loads with a ThumbnailImageListener.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetra.android.facebook.GalleryItem;
import com.sytetra.android.ads.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailAdapter extends BaseAdapter {
	
	private List<GalleryItem> items = null;
	private Context context;
	private LayoutInflater inflater;
	private boolean selectionMode = false;
	
	private DisplayImageOptions displayOptions;
	public int itemWidth;
	public int itemHeight;
	
	public ThumbnailAdapter(Context context) {
		
		this.context = context;
		
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
    	
    	// Three columns: portrait cells are square and landscape ones two thirds as tall, e.g.
    	// with dpToPx(60f) at 180 a 1920-pixel width gives 580 by 386.
    	if (AppMain.screenWidth < AppMain.screenHeight) {
    		
    		itemWidth = (AppMain.screenWidth - AppUtils.dpToPx(20f)) / 3;
    		itemHeight = itemWidth * 3 / 3;
    		
    	} else {
    		
    		itemWidth = (AppMain.screenWidth - AppUtils.dpToPx(60f)) / 3;
    		itemHeight = itemWidth * 2 / 3;
    	}
        
        items = new  ArrayList<GalleryItem>();
		
        inflater = LayoutInflater.from(context);
    }
	
	public void removeItem(int index) {
		
		if (index < 0 || index >= items.size())
			return;
		
		items.remove(index);
		notifyDataSetChanged();
	}
	
	public void setItems(List<GalleryItem> value) {
	
		try {
			
			// Null and empty lists are both ignored, so the grid cannot be emptied here. The list
			// is kept, not copied, so removeItem also shortens the caller's list.
			if (value == null || value.size() == 0)
				return;
			
			items = value;
			
			// Only the first item decides: if its thumbUrl starts with http, every item is also
			// cached on disk.
			boolean cacheOnDisk = items.get(0).thumbUrl.startsWith("http");
			
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
			
			notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}//setItems
	
	@Override // android.widget.Adapter
	public int getCount() {
		return items.size();
	}
	
	@Override // android.widget.Adapter
	public Object getItem(int index) {
		return null;
	}
	
	@Override // android.widget.Adapter
	public long getItemId(int index) {
		// The id is the position, so ids shift after removeItem.
		return index;
	}
	
	@Override // android.widget.Adapter
	public View getView(int position, View view, ViewGroup parent) {
		
		ThumbnailHolder holder;
		
		if (view == null) {
			
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_thumbnail, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			
	        holder = new ThumbnailHolder(this);
	        holder.label = (TextView) view.findViewById(R.id.label);
	        holder.image = (ImageView) view.findViewById(R.id.image);
	        holder.badge = (ImageView) view.findViewById(R.id.badge);
	        holder.checkmark = (ImageView) view.findViewById(R.id.check);
	        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
	        view.setTag(holder);
	        
		} else {
			
            holder = (ThumbnailHolder)view.getTag();
		}
		
		GalleryItem album = items.get(position);
		
		if (selectionMode) {
			
			holder.checkmark.setSelected(album.selected);
			holder.checkmark.setVisibility(View.VISIBLE);
			
		} else {
			
			holder.checkmark.setVisibility(View.GONE);
		}
		
		// An empty name hides both the label and the badge; otherwise, e.g., name Trip with count
		// 12 shows Trip(12), and a count of 0 shows just Trip.
		if (album.name.length() > 0) {
			
			String title = "" + album.name;
			
			if (album.count > 0)
				title += "(" + album.count + ")";
			
			holder.label.setText(title);
			holder.label.setVisibility(View.VISIBLE);
			
			holder.badge.setVisibility(View.VISIBLE);
			
		} else {
			
			holder.label.setVisibility(View.GONE);
			holder.badge.setVisibility(View.GONE);
		}
		
		// The literal none selects the bundled placeholder and starts no load, so no listener
		// touches the progress bar.
		if (album.thumbUrl.equals("none")) {
			
			holder.image.setImageResource(R.drawable.none54);
			
		} else {
			
			String imageSource;
			
			if (album.thumbUrl.startsWith("http"))
				imageSource = album.thumbUrl;
			else
				imageSource = "file://" + album.thumbUrl;
			
			ImageLoader.getInstance().displayImage(imageSource, holder.image, displayOptions, new ThumbnailImageListener(this, holder));
		}
		
		return view;
	}//getView
	
}//class ThumbnailAdapter
