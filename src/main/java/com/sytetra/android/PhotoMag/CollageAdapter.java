/*
 * Grid adapter that shows a list of GalleryItem files in cells sized by the owning CollageGallery.
 * getView reuses recycled cells through a CollageViewHolder stored as the view tag, and hands each
 * file to the shared ImageLoader with a CollageImageListener that drives the cell's progress bar.
 * setItems replaces the list and removeItem shortens it, and each of them refreshes the grid.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetra.android.facebook.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public final class CollageAdapter extends BaseAdapter {
	
	private List<GalleryItem> items = null;
	private Context context;
	private LayoutInflater inflater;
	
	final CollageGallery owner;
	private boolean selectionMode = false;
	
	private DisplayImageOptions displayOptions;
	
	public CollageAdapter(CollageGallery parent, Context context) {
		
		owner = parent;
		this.context = context;
		
		// Images are cached in memory only and decoded as RGB_565, two bytes per pixel instead of
		// four.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		
        items = new  ArrayList<GalleryItem>();
		
        inflater = LayoutInflater.from(context);
    }
	
	public void clearSelection() {
		selectionMode = false;
	}
	
	public void removeItem(int index) {
		
		// Out-of-range indexes are ignored rather than thrown, e.g. index 5 on a five-item list
		// does nothing.
		if (index < 0 || index >= items.size())
			return;
		
		items.remove(index);
		notifyDataSetChanged();
	}
	
	public void setItems(List<GalleryItem> value) {
	
		try {
			
			// A null list is ignored, but an empty one is accepted and empties the grid. The list
			// is kept, not copied, so later removeItem calls change the caller's list.
			if (value != null) {
				
				items = value;
				
				displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
				
				notifyDataSetChanged();
				
			}//if (value != null)
			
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
		// The id is just the position, so ids shift after removeItem.
		return index;
	}
	
	@Override // android.widget.Adapter
	public View getView(int position, View view, ViewGroup parent) {
		
		CollageViewHolder holder;
		
		if (view == null) {
			
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_image, parent, false);
			view.setLayoutParams(new AbsListView.LayoutParams(owner.itemWidth, owner.itemHeight));
			
	        holder = new CollageViewHolder(this);
	        holder.image = (ImageView) view.findViewById(R.id.image);
	        holder.checkmark = (ImageView) view.findViewById(R.id.check);
	        holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
	        view.setTag(holder);
	        
		} else {
			
            holder = (CollageViewHolder)view.getTag();
		}
		
		// Checkmarks show only in selection mode, which clearSelection turns off.
		if (selectionMode) {
			
			holder.checkmark.setVisibility(View.VISIBLE);
			holder.checkmark.setSelected(items.get(position).selected);
			
		} else {
			
			holder.checkmark.setVisibility(View.GONE);
		}
		
		final String imageSource = "file://" + items.get(position).filePath;
		
		ImageLoader.getInstance().displayImage(imageSource, holder.image, displayOptions,
			new CollageImageListener(this, holder));
		
		return view;
		
	}//getView
	
}//class CollageAdapter
