package com.android.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

import com.albeza.keyboard.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The key view. It draws every key in the stored theme: the key drawables named in SessionManager
 * (the special ones for modifier keys, the pressed ones while pressed), the label colours with the
 * foreground opacity, and the typeface from the stored font path. Its own background stays clear,
 * so the theme's background image behind it shows.
 */
public class LatinKeyboardView extends KeyboardView {

    public SessionManager sessionManager;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public CharSequence spaceLabel;
    public String fontPath;
    public Map<String, Drawable> keyDrawables = new HashMap<>();

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionManager = new SessionManager(context);
        paint.setTextAlign(Paint.Align.CENTER);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** The space key shows the subtype's name. */
    public void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        spaceLabel = subtype.getDisplayName(getContext(), getContext().getPackageName(),
                getContext().getApplicationInfo());
        invalidateAllKeys();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        // The typeface is reloaded only when the stored path differs. fontPath starts null, so the
        // first draw always loads one. getFont() must not return null.
        if (!sessionManager.getFont().equals(fontPath)) {
            fontPath = sessionManager.getFont();
            paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
        // The theme is read once a draw, not once a key.
        String normal = sessionManager.getNormalKeyColor();
        String pressed = sessionManager.getPressedKeyColor();
        String specialNormal = sessionManager.getSpecialNormalKeyColor();
        String specialPressed = sessionManager.getSpecialPressedKeyColor();
        // Color.parseColor throws on a string it cannot parse, so the stored colours must be codes
        // such as "#212121".
        int foreground = Color.parseColor(sessionManager.getForegroundColor());
        int specialForeground = Color.parseColor(sessionManager.getSpecialKeyForegroundColor());
        int alpha = sessionManager.getForgroundOpecity();
        for (Keyboard.Key key : keyboard.getKeys()) {
            String drawableName;
            if (key.modifier) {
                drawableName = key.pressed ? specialPressed : specialNormal;
            } else {
                drawableName = key.pressed ? pressed : normal;
            }
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            Drawable background = getKeyDrawable(drawableName);
            // Insets each key by 2 px on every side, which leaves a 4 px gap between neighbouring
            // keys. Keys that share a drawable name share one Drawable, so its bounds are set
            // again before every draw.
            background.setBounds(left + 2, top + 2, left + key.width - 2, top + key.height - 2);
            background.draw(canvas);

            // Until setSubtypeOnSpaceKey runs, spaceLabel is null, so the space key is drawn
            // without text.
            CharSequence label = key.codes[0] == ' ' ? spaceLabel : key.label;
            if (label == null) {
                continue;
            }
            String text = label.toString();
            // Only one-character labels are upper-cased when shifted. Longer labels such as "Send"
            // keep their case.
            if (keyboard.isShifted() && text.length() == 1) {
                text = text.toUpperCase();
            }
            paint.setColor(key.modifier ? specialForeground : foreground);
            // Must come after setColor, which also sets the alpha from the colour.
            paint.setAlpha(alpha);
            // On a key 100 px high, one character is drawn at 45 px and a longer label at 30 px.
            paint.setTextSize(key.height * (text.length() > 1 ? 0.3f : 0.45f));
            // A long label shrinks to fit its key.
            float width = paint.measureText(text);
            if (width > key.width * 0.8f) {
                // The label may use at most 80% of the key's width. With width 100 and a text 120
                // px wide, the size is scaled by 80/120.
                paint.setTextSize(paint.getTextSize() * key.width * 0.8f / width);
            }
            // ascent is negative, so this baseline centres the glyph box. With height 100, ascent
            // -30 and descent 8, the baseline is at top + 61.
            canvas.drawText(text, left + key.width / 2f,
                    top + (key.height - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }

    public Drawable getKeyDrawable(String name) {
        // An unknown name gives resource id 0, and getDrawable then throws. The cache is never
        // cleared.
        Drawable drawable = keyDrawables.get(name);
        if (drawable == null) {
            drawable = getContext().getDrawable(getResources().getIdentifier(name, "drawable",
                    getContext().getPackageName()));
            keyDrawables.put(name, drawable);
        }
        return drawable;
    }
}
