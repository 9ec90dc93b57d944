/*
 * Backs the asset picker's grid with a list of asset path strings and turns each one into a cell
 * view. It reads the item size, scale type, asset type and layout mode directly from the
 * AssetPicker it was built with, so those fields must be set before the first getView call. Each
 * cell is inflated once, tagged with an AssetViewHolder, and reused on later binds. The "NONE"
 * entry gets a bundled drawable, and every other entry gets a bitmap loaded from the remote root
 * or from local resources.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ImageUtils;
import com.sytetra.android.ads.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public final class AssetAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    private AssetPicker outer;

    public AssetAdapter(AssetPicker picker, Context context) {
    	this.items = new ArrayList<String>();
    	outer = picker;
        this.context = context;
    }

    /**
     * A null list is ignored and the current items stay. A non-null list is kept by reference and
     * the grid is told to redraw.
     */
    public final void setItems(List<String> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position. getView never calls them,
     * and the item click listener reads the picked path from the picker's categoryAssets instead.
     */
    public final Object getItem(int position) {
        return null;
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View v, ViewGroup container) {
        if (v == null) {
            v = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.asset_item, container, false);
            // New cells take their size from AssetLoadTask: itemWidth wide and itemHeight high.
            v.setLayoutParams(new AbsListView.LayoutParams(outer.itemWidth, outer.itemHeight));
            AssetViewHolder holder = new AssetViewHolder(outer);
            holder.image = (ImageView) v.findViewById(R.id.asset_image);
            holder.button = (Button) v.findViewById(R.id.asset_button);
            v.setTag(holder);
        }
        AssetViewHolder holder2 = (AssetViewHolder) v.getTag();
        // Recycled cells are reset on every bind: the button is hidden and the
        // scale type is reapplied.
        holder2.button.setVisibility(View.GONE);
        holder2.image.setScaleType(outer.scaleType);
        // Sticker and shape cells drop the background drawable of the inflated layout.
        if (outer.assetType.equals("Decos") || outer.assetType.equals("Shapes")) {
            v.setBackgroundDrawable(null);
        }
        String asset = items.get(position);
        // AssetLoadTask puts "NONE" first in every category for Frames and Overlays. It names no
        // file, so a bundled drawable is shown for it.
        if (asset.equals("NONE")) {
            holder2.image.setImageResource(R.drawable.asset_none);
        } else {
            Bitmap b;
            // Paths that start with the remote root come from the remote listing, and any other
            // path is a local resource name. Both loaders get the picker's defaultLayoutMode.
            if (asset.startsWith(AppUtils.remoteAssetRoot)) {
                b = ImageUtils.loadRemoteBitmap(asset, outer.defaultLayoutMode);
            } else {
                b = ResourceManager.getBitmap(asset, outer.defaultLayoutMode);
            }
            holder2.image.setImageBitmap(b);
            // Shape previews are drawn partly transparent, at alpha 200 out of 255.
            if (outer.assetType.equals("Shapes")) {
                holder2.image.setAlpha(200);
            }
        }
        return v;
    }
}
