/*
 * Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which no registry here serves:
 * a small emoji panel. See README.md.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Fills the emoji panel (emoji_keyboard_layout) of the given input view with an emoji grid and a
 * backspace key, in place of the grid an earlier instance put there. The panel's other views stay.
 */
public class EmojiconsKeyboard {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    private static final String[] EMOJI = ("😀 😁 😂 🤣 😊 😍 😘 😎 🤔 😉 😢 😭 😡 😱 😴 🙄 "
            + "👍 👎 👏 🙏 👋 💪 👌 ✌ ❤ 💔 🔥 ⭐ 🎉 🎂 🌹 ☀").split(" ");
    private static final String TAG = "emojicons";

    private EmojiconGridView.OnEmojiconClickedListener clickedListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    public EmojiconsKeyboard(View rootView, Context context) {
        ViewGroup panel = rootView.findViewById(context.getResources()
                .getIdentifier("emoji_keyboard_layout", "id", context.getPackageName()));
        View earlier = panel.findViewWithTag(TAG);
        if (earlier != null) {
            panel.removeView(earlier);
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setTag(TAG);
        content.addView(new EmojiconGridView(context, EMOJI, emojicon -> clickedListener.onEmojiconClicked(emojicon)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView backspace = new TextView(context);
        backspace.setText("⌫");
        backspace.setTextSize(24);
        backspace.setTextColor(0xFFFFFFFF);
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(v -> backspaceListener.onEmojiconBackspaceClicked(v));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(160, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        content.addView(backspace, params);
        panel.addView(content, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        clickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceListener = listener;
    }
}
