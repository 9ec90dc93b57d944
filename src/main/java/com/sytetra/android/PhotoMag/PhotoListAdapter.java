/*
 * Feeds a list view with GalleryItem rows showing a name, a thumbnail and an optional checkbox.
 * The public items list is replaced, cleared or extended through methods that call
 * notifyDataSetChanged. getView binds rows through ViewHolder tags, and CheckChangeListener writes
 * checkbox clicks back into items by position.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytetra.android.facebook.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public final class PhotoListAdapter extends BaseAdapter {
    
	private Context context;
    public List<GalleryItem> items;
    /**
     * -1 means no placeholder. After setPlaceholder, getView shows it in each row before any
     * remote load.
     */
    private int placeholderResId = -1;
    private LayoutInflater inflater;
    /**
     * Display options passed to ImageLoader for each thumbnail.
     */
    private DisplayImageOptions imageLoader;
    private boolean checkable = false;
    public int selectedPosition = 0;
    /** 0: the rows are albums; otherwise they are friends whose albums a tap loads. */
    public int listMode = 0;

    public PhotoListAdapter(Context context, DisplayImageOptions imLoader) {
    	this.context = context;
        this.imageLoader = imLoader;
        this.checkable  = false;

        this.items = new ArrayList<GalleryItem>();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<GalleryItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so clearItems and addItems later change the caller's list.
     */
    public void setItems(List<GalleryItem> fdata) {
        this.items = fdata;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<GalleryItem> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void setPlaceholder() {
        placeholderResId = R.drawable.ic_close_black;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       
    	ViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise it reuses the holder stored in
        // the row's tag.
        if (convertView == null) {
        	holder = new ViewHolder(this);
        	convertView = inflater.inflate(R.layout.photo_item , null);
        	holder.thumbnail = (ImageView) convertView.findViewById(R.id.icon);
        	holder.title = (TextView) convertView.findViewById(R.id.title);
        	holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_item_checkbox);
        	
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }

        final String title = items.get(position).name;
        holder.title.setText(title);
        
        if(placeholderResId != -1){
        	holder.thumbnail.setImageResource(placeholderResId);
        }

        // Only URLs starting with "http", which includes https, go to ImageLoader.
        if(items.get(position).imageUrl.startsWith("http")) {
            ImageLoader.getInstance().displayImage(items.get(position).imageUrl, holder.thumbnail, imageLoader);
        }

        // checkable is false from the constructor, so rows hide the checkbox unless it is changed.
        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(items.get(position).checked);
            // A new listener on each bind ties the box to this position, replacing the one from
            // the row's previous item.
            holder.checkBox.setOnClickListener(new CheckChangeListener(this, position));
        }else{
        	holder.checkBox.setVisibility(View.GONE);
        }
       return convertView;
    }
}
