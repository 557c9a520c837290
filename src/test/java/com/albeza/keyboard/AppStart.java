package com.albeza.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;


import com.albeza.keyboard.activity.MainActivity;
import com.albeza.keyboard.activity.StartUpActivity;
import com.android.keyboard.SoftKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * Starts the app here, with Robolectric as its host (see README.md). The system is set as on a
 * phone that has just installed the app: another keyboard is the default and this one is not
 * enabled. The launcher's intent starts MainActivity, which sends the user to the setup guide;
 * then the user enables the keyboard, and the SoftKeyboard input method runs on a text field.
 * Each screen reached is written to target/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The setup guide's buttons pulse without end: frames run only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.android.inputmethod.latin/.LatinIME");
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Robolectric only records an activity start, so the setup guide is built from the intent
        // that MainActivity sent.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Activity guide = Robolectric.buildActivity(StartUpActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        save(guide.getWindow().getDecorView(), "1-setup-guide");

        InputMethodInfo keyboard = new InputMethodInfo(app, app.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));
        shadowOf(imm).setCurrentInputMethodSubtype(keyboard.getSubtypeAt(0));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());
        // A new MainActivity is built so that it reads the changed settings: the keyboard enabled
        // and now the default.
        save(Robolectric.buildActivity(MainActivity.class, launch).setup().get().getWindow().getDecorView(), "2-main");

        Activity notes = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(notes);
        notes.setContentView(field);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = EditorInfo.TYPE_CLASS_TEXT;
        SoftKeyboard softKeyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
        // The connection must be in place before the input view is created and started, as the
        // system orders it.
        softKeyboard.onCreateInputMethodInterface().startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        View inputView = softKeyboard.onCreateInputView();
        softKeyboard.onStartInputView(editorInfo, false);
        save(inputView, "3-keyboard");
    }

    static void save(View view, String name) throws Exception {
        // The looper's clock is paused, so pending layout, and the guide's animation frames,
        // advance only by these 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A view that no window holds, such as the input view, has never been laid out. 720 by at
        // most 1280 px is 360 by 640 dp at xhdpi.
        if (view.getParent() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target/ folder must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
