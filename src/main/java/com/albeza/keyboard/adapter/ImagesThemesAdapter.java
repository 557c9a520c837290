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
 * Grid of image themes; the theme whose key equals the stored background value gets a check mark.
 */
public class ImagesThemesAdapter extends BaseAdapter {

    /**
     * Context for current adapter
     */
    public Context context = null;

    /**
     * Array which contains array drawable id for theme images
     */
    public Integer[] resourceIds = null;

    /**
     * List which contains the theme keys as strings
     */
    public ArrayList<String> themeKeys = null;

    public SessionManager sessionManager;

    /**
     * Constructor of ImagesThemesAdapter class
     *
     * @param context     Context for current adapter
     * @param themeKeys   ArrayList which contains the theme keys as strings
     * @param resourceIds Array which contains array drawable id for theme images
     */
    public ImagesThemesAdapter(Context context, ArrayList<String> themeKeys,
                              Integer[] resourceIds, ArrayList<String> colorLabels) {
        this.resourceIds = resourceIds;
        this.themeKeys = themeKeys;
        this.context = context;
        sessionManager = new SessionManager(this.context);
    }

    @Override
    public int getCount() {
        // resourceIds and themeKeys are read at the same position, so themeKeys needs at least as
        // many entries.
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
        ImageViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.image_themes_item, null);

            holder = new ImageViewHolder();

            holder.imageView = vi.findViewById(R.id.color);
            holder.checkedImage = vi.findViewById(R.id.checked);

            vi.setTag(holder);
        } else {
            holder = (ImageViewHolder) vi.getTag();
        }

        Picasso.with(context).load(resourceIds[i]).into(holder.imageView);

        // Compared exactly, without the upper-casing the color adapter applies, so theme keys and
        // color codes share one stored setting.
        if (sessionManager.getBackgroundColor().equals(themeKeys.get(i))) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
        }

        return vi;
    }

    /**
     * Helper class to hold views for render panel
     */
    public static class ImageViewHolder {
        public ImageView imageView;
        public ImageView checkedImage;
    }

}
