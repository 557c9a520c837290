/*
 * Lists keys, each named by a string that is looked up as a drawable resource at runtime. A check
 * mark shows on the row whose name equals the stored normal key color, and recycled rows are
 * updated for their new position through a view holder.
 */
package com.albeza.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.albeza.keyboard.R;
import com.albeza.keyboard.utils.SessionManager;

public class CustomKeyAdapter extends BaseAdapter implements ListAdapter {

    public SessionManager sessionManager;

    public String[] keyNames;

    public Context context = null;

    public CustomKeyAdapter(Context context, String[] keyNames) {

        this.context = context;
        this.keyNames = keyNames;
        sessionManager = new SessionManager(this.context);

    }

    @Override
    public int getCount() {
        return keyNames.length;
    }

    @Override
    public Object getItem(int i) {
        return keyNames[i];
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A row is inflated only when there is none to recycle; the holder is stored as the view's
        // tag so a recycled row skips the lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.keys_list, null);

            holder = new ViewHolder();

            holder.keyImage = view.findViewById(R.id.iv_key);
            holder.checkedImage = view.findViewById(R.id.checked);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The image resolves by name, so each key name must match a drawable file name exactly;
        // getIdentifier returns 0 when no drawable has that name.
        holder.keyImage.setImageResource(context.getResources().getIdentifier(
                keyNames[i], "drawable", context.getPackageName()));

        // Exact, case-sensitive match against the stored value; for example, only the row whose
        // name equals that value shows the check mark.
        if (sessionManager.getNormalKeyColor().equals(keyNames[i])) {
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedImage.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        public ImageView keyImage;
        public ImageView checkedImage;
    }

}
