/*
 * Lists fonts from three parallel arrays read at the same index: fontIds, fontNames and typefaces.
 * The row count comes from typefaces, so the other two arrays must be at least that long. Each row
 * draws its name in its own typeface and shows an overlay when its id equals the stored font.
 */
package com.albeza.keyboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;

public class FontsAdapter extends BaseAdapter {

    public String[] fontIds;
    public String[] fontNames;
    public Typeface[] typefaces;

    public Context context = null;
    public SessionManager sessionManager;

    public FontsAdapter(String[] fontIds , String[] fontNames, Typeface[] typefaces, Context context) {

        this.fontIds = fontIds;
        this.fontNames = fontNames;
        this.typefaces = typefaces;
        this.context = context;
        sessionManager = new SessionManager(this.context);

    }

    @Override
    public int getCount() {
        // The count comes from typefaces alone, so a shorter fontIds or fontNames array throws at
        // the first position past its end.
        return typefaces.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // Only new rows get a holder; both paths then read it back from the tag below.
        if (view == null) {
            view = View.inflate(context, R.layout.fonts_list, null);

            holder = new ViewHolder();

            holder.label = view.findViewById(R.id.tv_font);
            holder.overlay = view.findViewById(R.id.overlay);


            view.setTag(holder);

        }

        holder = (ViewHolder) view.getTag();
        holder.label.setText(fontNames[i]);
        holder.label.setTypeface(typefaces[i]);

        // For example, with a stored font equal to fontIds[2], only the third row shows the
        // overlay, and recycled rows hide it again.
        if (sessionManager.getFont().equals(fontIds[i])) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        public TextView label;
        public RelativeLayout overlay;
    }

}
