/*
 * Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which no registry here serves:
 * a small emoji panel. See README.md.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/** A grid of emoji; a tap hands the emoji to the clicked listener. */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconGridView(Context context, final String[] emoji, final OnEmojiconClickedListener listener) {
        super(context);
        setNumColumns(8);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emoji) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 0, 0, 0);
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> listener.onEmojiconClicked(new Emojicon(emoji[position])));
    }
}
