package com.android.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import com.albeza.keyboard.R;

/**
 * A key layout from res/xml. It keeps its enter key (code 10) so that the key can be labelled with
 * the editor's action.
 */
public class LatinKeyboard extends Keyboard {

    // No initializer: keys are created by the super constructor, before field initializers run.
    public Key enterKey;

    public LatinKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    /** Rows whose android:keyboardMode names another mode are left out. */
    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
                                   XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        // Code 10 is '\n'. If a layout has several keys with this code, the last one created is
        // kept.
        if (key.codes[0] == 10) {
            enterKey = key;
        }
        return key;
    }

    public void setImeOptions(Resources res, int imeOptions) {
        // A layout without an enter key (code 10) keeps its labels unchanged.
        if (enterKey == null) {
            return;
        }
        // The mask keeps IME_FLAG_NO_ENTER_ACTION. IME_ACTION_SEND (4) with that flag set matches
        // no case and falls to the plain Enter label.
        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                enterKey.label = res.getText(R.string.label_go_key);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                enterKey.label = res.getText(R.string.label_next_key);
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                enterKey.label = res.getText(R.string.label_search_key);
                break;
            case EditorInfo.IME_ACTION_SEND:
                enterKey.label = res.getText(R.string.label_send_key);
                break;
            default:
                enterKey.label = res.getText(R.string.label_enter_key);
                break;
        }
    }
}
