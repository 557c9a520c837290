/*
 * Builds settings menu rows, each an icon and a label taken from two parallel arrays at the same
 * position. Both the label text and the icon are tinted with the stored foreground color, which is
 * read again each time a row is bound. The row count comes from the icon array passed to
 * ArrayAdapter, so the label array must be at least as long.
 */
package com.albeza.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;
import com.squareup.picasso.Picasso;

public class SettingsAdapter extends ArrayAdapter<Integer> {

    public Context context;
    public final Integer[] iconResIds;
    public final String[] labels;

    public SessionManager sessionManager;

    public SettingsAdapter(Context context, Integer[] iconResIds, String[] labels) {
        // Passing iconResIds to ArrayAdapter makes its length the row count.
        super(context, R.layout.layout_settings_menu, iconResIds);
        this.iconResIds = iconResIds;
        this.labels = labels;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new SessionManager on every call means each bound row reads the current foreground
        // color.
        sessionManager = new SessionManager(context);

        // A row is inflated only when the list has none to recycle; label, icon and tint are set
        // for this position every time, so a recycled row shows its new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_settings_menu, null);
        }

        ImageView imageView = convertView.findViewById(R.id.iv_image);
        TextView textView = convertView.findViewById(R.id.tv_text);

        textView.setText(labels[position]);
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on a value it cannot parse.
        textView.setTextColor(Color.parseColor(sessionManager.getForegroundColor()));

        Picasso.with(context).load(iconResIds[position]).into(imageView);
        // SRC_ATOP paints the color only over the icon's existing pixels, so its shape and
        // transparency stay and only its color changes.
        imageView.setColorFilter(Color.parseColor(sessionManager.getForegroundColor()), PorterDuff.Mode.SRC_ATOP);

        return convertView;
    }
}
