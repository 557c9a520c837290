package com.albeza.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of color swatches; the swatch whose code equals the stored background color gets a check
 * mark.
 */
public class ColorThemesAdapter extends BaseAdapter {

    /**
     * Context for current adapter
     */
    public Context context = null;

    /**
     * Array which contains array drawable id for color images
     */
    public Integer[] resourceIds = null;

    /**
     * Array which contains all colors codes as a string
     */
    public ArrayList<String> colorCodes = null;


    public SessionManager sessionManager;

    /**
     * Constructor of ColorThemesAdapter class
     *
     * @param context     Context for current adapter
     * @param colorCodes  ArrayList which contains all colors codes as a string
     * @param resourceIds Array which contains array drawable id for color images
     */
    public ColorThemesAdapter(Context context, ArrayList<String> colorCodes,
                              Integer[] resourceIds, ArrayList<String> colorLabels) {
        this.resourceIds = resourceIds;
        this.colorCodes = colorCodes;
        this.context = context;
        sessionManager = new SessionManager(this.context);
    }

    @Override
    public int getCount() {
        // resourceIds and colorCodes are read at the same position, so colorCodes needs at least
        // as many entries.
        return resourceIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resourceIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View vi = view;
        ColorViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the item layout's own layout params are not applied.
            vi = inflater.inflate(R.layout.color_palette_item, null);

            holder = new ColorViewHolder();

            holder.colorImage = vi.findViewById(R.id.color);
            holder.checkedImage = vi.findViewById(R.id.checked);

            vi.setTag(holder);
        } else {
            holder = (ColorViewHolder) vi.getTag();
        }

        Picasso.with(context).load(resourceIds[i]).into(holder.colorImage);

        // The code is upper-cased before comparing, so the stored background color must be upper
        // case to ever match; a lower-case code like "#ff0000" is compared as "#FF0000".
        if (sessionManager.getBackgroundColor().equals(colorCodes.get(i).toUpperCase())) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Helper class to hold views for render panel
     */
    public static class ColorViewHolder {
        public ImageView colorImage;
        public ImageView checkedImage;
    }

}
