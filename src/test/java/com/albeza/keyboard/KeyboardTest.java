/*
 * Drives the SoftKeyboard service as the system does: each test stores settings through
 * SessionManager, builds an activity with a focused EditText, starts the service on that field's
 * connection and shows its window. It then types through onKey, real touch events or hardware
 * KeyEvents and checks the composing text, the field, the shown layout and the input view's
 * children. setUp runs first: it makes this keyboard enabled and default and sends AsyncTask work
 * to a paused executor, so that work runs only where type() or tap() drains it. Most settings take
 * effect only through a new start(), as the voice and preview tests show; the font is read again
 * on each draw.
 */
package com.albeza.keyboard;

import static android.text.InputType.TYPE_CLASS_DATETIME;
import static android.text.InputType.TYPE_CLASS_NUMBER;
import static android.text.InputType.TYPE_CLASS_PHONE;
import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
import static android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
import static android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
import static android.text.InputType.TYPE_TEXT_VARIATION_URI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.keyboard.activity.CustomThemes;
import com.albeza.keyboard.activity.FontsActivity;
import com.albeza.keyboard.activity.SettingsActivity;
import com.albeza.keyboard.activity.ThemeSelectionActivity;
import com.albeza.keyboard.database.DatabaseManager;
import com.albeza.keyboard.utils.SessionManager;
import com.android.keyboard.SoftKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The input method (jobs 13 to 21), run as the system runs it on a text field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Opened on the application context, so writes made here before start() are what the new
     * service reads.
     */
    SessionManager session;
    EditText field;
    SoftKeyboard keyboard;
    View inputView;
    /**
     * Queues AsyncTask work until runAll; JUnit builds a new test instance per test, so each test
     * gets an empty queue.
     */
    PausedExecutorService lookups = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        // This keyboard enabled and the default, as on a phone where setup is finished.
        Host.keyboardState(true, true);
        session = new SessionManager(Host.app());
        // From here on, AsyncTask work waits in lookups until a helper drains it at a point the
        // test controls.
        ShadowPausedAsyncTask.overrideExecutor(lookups);
    }

    /**
     * A new plain field with no editor action.
     */
    void start(int inputType) {
        start(inputType, EditorInfo.IME_ACTION_UNSPECIFIED, null);
    }

    /**
     * As the system does: the keyboard gets its window token and the focused field's connection,
     * then is asked to show, which creates and starts its input view.
     */
    void start(int inputType, int imeOptions, EditText editor) {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // A test that needs its own EditText subclass or listener passes it in; otherwise a plain
        // one is made.
        field = editor != null ? editor : new EditText(activity.get());
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        activity.get().setContentView(field);
        // The field gets focus and its window gets window focus, as when a user taps into a field.
        field.requestFocus();
        activity.windowFocusChanged(true);
        // Filled by onCreateInputConnection with the field's input type and IME options, and a
        // fresh one each start.
        EditorInfo info = new EditorInfo();
        // A new service each start, so each start reads the stored settings again.
        keyboard = Robolectric.buildService(SoftKeyboard.class).create().get();
        InputMethod system = keyboard.onCreateInputMethodInterface();
        // The token must be in place before showWindow, which adds the input method's window under
        // it.
        Host.giveWindowToken(keyboard);
        system.startInput(field.onCreateInputConnection(info), info);
        keyboard.showWindow(true);
        // Read only after showWindow, since that call creates the input view.
        inputView = keyboard.inputView;
        layOut();
    }

    void layOut() {
        // Without a layout pass the views have zero size: tap() would find no key area and draw()
        // could not create a bitmap. The width is fixed at 720 pixels, and the height may grow to
        // at most 1280.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
    }

    void type(String text) {
        // Each code point goes through onKey as one tapped key with no nearby codes; code points
        // keep a surrogate pair as one code.
        text.codePoints().forEach(code -> keyboard.onKey(code, null));
        // Runs the queued background work, then the main-looper messages it posts, so the strip
        // and the field are current on return.
        lookups.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the centre of the shown key that sends this code. */
    void tap(int code) {
        // Runs pending layout and messages first so key positions and the shown layout are
        // current.
        shadowOf(Looper.getMainLooper()).idle();
        for (Keyboard.Key key : shown().getKeys()) {
            if (key.codes[0] == code) {
                // Key coordinates are relative to the padded area; LatinKeyboardView offsets them
                // by the same padding when drawing, so this centre lands on the drawn key.
                float x = key.x + key.width / 2f + keyboard.keyboardView.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboard.keyboardView.getPaddingTop();
                long now = SystemClock.uptimeMillis();
                // Down and up at one point and one time: a tap, not a long press or a swipe.
                keyboard.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                lookups.runAll();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A code missing from the shown layout fails the test instead of silently skipping the
        // tap.
        throw new AssertionError("no key sends " + code);
    }

    String text() {
        // Posted edits must land before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return field.getText().toString();
    }

    Keyboard shown() {
        // Compared by identity with the service's layout fields to tell which layout is shown.
        return keyboard.keyboardView.getKeyboard();
    }

    // Job 13
    @Test
    public void kurdishLettersAreComposedAndCommittedAtASeparator() {
        start(TYPE_CLASS_TEXT);
        // A plain text field starts on the Kurdish layout.
        assertSame(keyboard.kurdishKeyboard, shown());
        type("سڵاو");
        // Typed letters stay composing, while the field already shows them as composing text.
        assertEquals("سڵاو", keyboard.composing.toString());
        assertEquals("سڵاو", text());
        // The full stop commits the word together with itself and empties the composing buffer.
        type(".");
        assertEquals("", keyboard.composing.toString());
        assertEquals("سڵاو.", text());
        // With nothing composing, delete removes the last char of the field: the full stop.
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("سڵاو", text());
        keyboard.onKey(-10001, null);
        keyboard.onKey(1567, null);
        assertEquals("\u200c؟", keyboard.composing.toString());
        // Only the last composing char goes; the one before it is still shown in the field.
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("سڵاو\u200c", text());
        // onText inserts a whole string at once, as a key with text rather than a code does.
        keyboard.onText("؟!");
        type("ب");
        assertEquals("a key's text leaves the cursor after it", "سڵاو\u200c؟!ب", text());
    }

    // Job 13
    @Test
    public void enterSendsTheEditorsActionFromAKeyLabelledWithIt() {
        // The listener keeps the key event delivered with the editor action.
        List<KeyEvent> actions = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editor = new EditText(activity);
        editor.setOnEditorActionListener((view, actionId, event) -> actions.add(event));
        // The field's IME_ACTION_SEND reaches the service through the EditorInfo, and the enter
        // key's label follows it.
        start(TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND, editor);
        assertEquals("Send", keyboard.kurdishKeyboard.enterKey.label.toString());
        // Code 10 is the enter key, the one LatinKeyboard keeps for labelling.
        keyboard.onKey(10, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The action arrives carried by an enter key event.
        assertEquals(KeyEvent.KEYCODE_ENTER, actions.get(0).getKeyCode());
    }

    // Job 13
    @Test
    public void theCloseKeyAndASwipeDownCommitTheWordAndHideTheKeyboard() throws Exception {
        start(TYPE_CLASS_TEXT);
        // Recording starts after start(), so the list holds only the calls caused by the close key
        // and the swipe.
        List<String> system = Host.watchPrivilegedOperations(keyboard);
        type("ئەز");
        keyboard.onKey(Keyboard.KEYCODE_CANCEL, null);
        assertEquals("", keyboard.composing.toString());
        // -1 means the field holds no composing span: the word was committed, not left composing.
        assertEquals(-1, android.view.inputmethod.BaseInputConnection.getComposingSpanStart(field.getText()));
        // Exactly one request to hide reaches the system.
        assertEquals(Arrays.asList("hideMySoftInput"), system);
        keyboard.swipeDown();
        assertEquals(Arrays.asList("hideMySoftInput", "hideMySoftInput"), system);
    }

    @Test
    public void shiftLastsOneLetterWhileADoubleTapLocksCaps() throws Exception {
        start(TYPE_CLASS_TEXT);
        // Switches to the English layout, which has the h, b and c keys tapped below.
        keyboard.languageButton.performClick();
        // Tapped with touch events so the key view's own handling runs.
        tap(Keyboard.KEYCODE_SHIFT);
        assertTrue(keyboard.keyboardView.isShifted());
        // The pause keeps the next tap apart from the shift tap; two shift taps with no pause
        // between are what the test treats as a double tap.
        Thread.sleep(700);
        tap('h');
        assertEquals("H", text());
        assertFalse("one tap shifts one letter", keyboard.keyboardView.isShifted());
        // Two shift taps in a row with no pause: a double tap.
        tap(Keyboard.KEYCODE_SHIFT);
        tap(Keyboard.KEYCODE_SHIFT);
        Thread.sleep(700);
        tap('b');
        tap('c');
        // H from before, then b and c both shifted because caps stays locked.
        assertEquals("HBC", text());
        assertTrue("a double tap locks caps", keyboard.keyboardView.isShifted());
        tap(Keyboard.KEYCODE_SHIFT);
        tap(Keyboard.KEYCODE_SHIFT);
        assertFalse("a second double tap unlocks", keyboard.capsLock);
        assertFalse(keyboard.keyboardView.isShifted());
    }

    @Test
    public void holdingBackspacePastTwentyDeletesDropsTheWholeWord() {
        start(TYPE_CLASS_TEXT);
        // Twenty-five letters are composed.
        type("ئئئئئئئئئئئئئئئئئئئئئئئئئ");
        // Twenty deletes in one hold take one letter each: 25 minus 20 leaves 5.
        for (int i = 0; i < 20; i++) {
            keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        }
        assertEquals(5, keyboard.composing.length());
        // The twenty-first delete of the same hold clears the remaining 5 at once.
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals(0, keyboard.composing.length());
        type("ئئ");
        // Releasing the key ends the hold and resets the count, so the next delete is a single one
        // again.
        keyboard.onRelease(Keyboard.KEYCODE_DELETE);
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("a new press deletes one letter", 1, keyboard.composing.length());
    }

    // Job 14
    @Test
    public void theLanguageButtonSwitchesKurdishAndEnglishBothWays() {
        start(TYPE_CLASS_TEXT);
        // The button names the layout a click switches to, so it reads English while Kurdish
        // shows.
        assertEquals("English", keyboard.languageButton.getText().toString());
        keyboard.languageButton.performClick();
        assertSame(keyboard.qwertyKeyboard, shown());
        assertEquals("Kurdish", keyboard.languageButton.getText().toString());
        keyboard.languageButton.performClick();
        assertSame(keyboard.kurdishKeyboard, shown());
        assertEquals("English", keyboard.languageButton.getText().toString());
    }

    // Job 14
    @Test
    public void theModeKeyShowsSymbolsLabelledFromTheSubtypeAndShiftTheSecondPage() {
        start(TYPE_CLASS_TEXT);
        // The mode key moves from letters to the first symbols page.
        keyboard.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertSame(keyboard.symbolsKeyboard, shown());
        boolean labelled = false;
        for (Keyboard.Key key : shown().getKeys()) {
            // |= keeps a match once found; the mode key must carry the KU label taken from the
            // subtype.
            labelled |= key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE && "KU".equals(key.label);
        }
        assertTrue(labelled);
        // On the symbols layouts shift swaps pages instead of shifting letters, and a second shift
        // swaps back.
        keyboard.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertSame(keyboard.symbolsShiftKeyboard, shown());
        keyboard.onKey(Keyboard.KEYCODE_SHIFT, null);
        assertSame(keyboard.symbolsKeyboard, shown());
        // The mode key returns to the letter layout that was showing before.
        keyboard.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertSame(keyboard.kurdishKeyboard, shown());
    }

    @Test
    public void theFieldClassChoosesTheLayout() {
        // Each class starts a new service on a new field, so each check runs from a fresh state.
        for (int type : new int[]{TYPE_CLASS_NUMBER, TYPE_CLASS_PHONE, TYPE_CLASS_DATETIME}) {
            start(type);
            assertSame(keyboard.numericKeyboard, shown());
            type("42");
            // Digits are committed at once, with no composing.
            assertEquals("digits are not composed", "", keyboard.composing.toString());
            assertEquals("42", text());
        }
        for (int variation : new int[]{TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TYPE_TEXT_VARIATION_URI}) {
            start(TYPE_CLASS_TEXT | variation);
            assertSame(keyboard.emailKeyboard, shown());
            assertTrue(shown().getKeys().stream().anyMatch(key -> key.codes[0] == '@'));
        }
        // The @ key belongs only to the email layout; the English layout has none.
        assertFalse(keyboard.qwertyKeyboard.getKeys().stream().anyMatch(key -> key.codes[0] == '@'));
        // A password field still shows the Kurdish layout but composes nothing.
        start(TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD);
        assertSame(keyboard.kurdishKeyboard, shown());
        type("کوردی");
        assertEquals("a password composes nothing", "", keyboard.composing.toString());
        assertEquals("کوردی", text());
    }

    // Job 15
    @Test
    public void theEnglishLayoutSuggestsStoredWordsAndATapCommitsOne() {
        start(TYPE_CLASS_TEXT);
        // English, because the stored words are English.
        keyboard.languageButton.performClick();
        type("th");
        assertEquals(View.VISIBLE, keyboard.suggestionsScroll.getVisibility());
        ViewGroup strip = keyboard.suggestionsContainer;
        // ORDER BY rank puts the most common stored word first, which the test expects to be the.
        assertEquals("the", ((TextView) strip.getChildAt(0)).getText().toString());
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Every chip shares the typed prefix, as the LIKE 'th%' query gives.
            assertTrue(((TextView) strip.getChildAt(i)).getText().toString().startsWith("th"));
        }
        CharSequence word = ((TextView) strip.getChildAt(1)).getText();
        strip.getChildAt(1).performClick();
        // The tapped word replaces the composed th and is followed by a space.
        assertEquals(word + " ", text());
        // After a commit the strip hides until more letters are typed.
        assertEquals(View.GONE, keyboard.suggestionsScroll.getVisibility());
    }

    // Job 15
    @Test
    public void withSuggestionsOffNoStripShows() {
        // Stored before start(), since the service reads it when it starts.
        session.setSuggestion(false);
        start(TYPE_CLASS_TEXT);
        keyboard.languageButton.performClick();
        type("th");
        assertEquals(View.GONE, keyboard.suggestionsScroll.getVisibility());
        // No chips are built at all, not only hidden.
        assertEquals(0, keyboard.suggestionsContainer.getChildCount());
    }

    @Test
    public void lettersThatStartNoStoredWordAndOtherLanguagesGetNoWords() {
        // Queries the table directly; onCreate fills it from words.txt the first time it is opened
        // here.
        DatabaseManager words = new DatabaseManager(Host.app());
        // Upper-case letters still match lower-case words, since SQLite's LIKE ignores ASCII case,
        // and the two words come in rank order.
        assertEquals(Arrays.asList("keep", "keyboard"), words.getAllRow("KE", "english"));
        // No stored word starts with qz, so the list is empty.
        assertTrue(words.getAllRow("qz", "english").isEmpty());
        // A null language returns an empty list before any query runs.
        assertTrue(words.getAllRow("th", null).isEmpty());
    }

    // Job 15
    @Test
    @Config(qualifiers = "land")
    public void theEditorsCompletionsShowInFullscreenMode() {
        // Collects the text of each completion the editor is asked to commit.
        List<CharSequence> committed = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An EditText that records completions instead of applying them.
        EditText editor = new EditText(activity) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                committed.add(completion.getText());
            }
        };
        // The auto-complete flag makes the editor the source of completions.
        start(TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_UNSPECIFIED, editor);
        EditorInfo info = new EditorInfo();
        keyboard.onCreateInputMethodInterface().restartInput(field.onCreateInputConnection(info), info);
        // The land qualifier gives a landscape screen, where the service runs fullscreen.
        assertTrue(keyboard.isFullscreenMode());
        keyboard.languageButton.performClick();
        // The editor's completions take the strip: two given, two chips shown.
        keyboard.onDisplayCompletions(new CompletionInfo[]{
                new CompletionInfo(1, 0, "Erbil"), new CompletionInfo(2, 1, "Duhok")});
        assertEquals(2, keyboard.suggestionsContainer.getChildCount());
        keyboard.suggestionsContainer.getChildAt(1).performClick();
        // The second chip's completion goes back to the editor through onCommitCompletion.
        assertEquals(Arrays.asList("Duhok"), committed);
    }

    // Job 16
    @Test
    public void theEmojiPanelTakesTheKeysPlaceAndTypesEmoji() {
        start(TYPE_CLASS_TEXT);
        // Taken before the switch, to compare with the panel's height.
        int keysHeight = keyboard.keyboardView.getHeight();
        assertTrue(keysHeight > 0);
        // Sent as a key code, as a layout key would send it.
        keyboard.onKey(30000, null);
        assertEquals(View.VISIBLE, keyboard.emojiLayout.getVisibility());
        assertEquals(View.GONE, keyboard.keyboardView.getVisibility());
        // A change of visibility only gives the panel a size after a new layout pass.
        layOut();
        // The panel takes the exact height the keys had.
        assertEquals(keysHeight, keyboard.emojiLayout.getHeight());
        // By position, the panel's first child is the emoji grid and the second a delete button.
        ViewGroup panel = (ViewGroup) keyboard.emojiLayout.getChildAt(0);
        GridView emoji = (GridView) panel.getChildAt(0);
        // Positions 0 and 1 of the grid type the first two emoji.
        emoji.performItemClick(null, 0, 0);
        emoji.performItemClick(null, 1, 1);
        assertEquals("😀😁", text());
        // One delete removes the last emoji whole, both of its UTF-16 chars.
        panel.getChildAt(1).performClick();
        assertEquals("😀", text());
        // The abc button hides the panel and brings back the keys.
        keyboard.abcButton.performClick();
        assertEquals(View.GONE, keyboard.emojiLayout.getVisibility());
        assertEquals(View.VISIBLE, keyboard.keyboardView.getVisibility());
    }

    // Job 17
    @Test
    public void theMenuAndTheThemeButtonStartTheirScreens() {
        start(TYPE_CLASS_TEXT);
        // The settings button shows the menu in place of the keys.
        keyboard.settingsButton.performClick();
        assertEquals(View.VISIBLE, keyboard.settingsLayout.getVisibility());
        assertEquals(View.GONE, keyboard.keyboardView.getVisibility());
        Class<?>[] screens = {SettingsActivity.class, FontsActivity.class,
                ThemeSelectionActivity.class, CustomThemes.class};
        // One menu row per screen, in the same order as screens.
        assertEquals(screens.length, keyboard.menuList.getAdapter().getCount());
        // Row 0's view is passed as the convertView for row 3, as a ListView reuses a row that
        // scrolled off.
        View recycled = keyboard.menuList.getAdapter().getView(3,
                keyboard.menuList.getAdapter().getView(0, null, keyboard.menuList), keyboard.menuList);
        assertEquals("a recycled row shows its new entry", "Custom Themes",
                ((TextView) recycled.findViewById(R.id.tv_text)).getText().toString());
        for (int i = 0; i < screens.length; i++) {
            // Clicking row i must start screen i.
            keyboard.menuList.performItemClick(null, i, i);
            Intent started = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The service starts them from a non-activity context, where Android requires
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
        // A second tap on the settings button closes the menu and shows the keys again.
        keyboard.settingsButton.performClick();
        assertEquals(View.VISIBLE, keyboard.keyboardView.getVisibility());
        // The theme button opens the theme screen directly, without the menu.
        keyboard.themeButton.performClick();
        assertEquals(ThemeSelectionActivity.class.getName(),
                shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 18
    @Test
    public void voiceInputCommitsWhatWasSaidAndASecondTapStops() {
        start(TYPE_CLASS_TEXT);
        // The mic is hidden while speech to text is off.
        assertEquals(View.GONE, keyboard.micButton.getVisibility());
        session.setSpeechToText(true);
        // A new start picks up the stored setting.
        start(TYPE_CLASS_TEXT);
        assertEquals(View.VISIBLE, keyboard.micButton.getVisibility());
        keyboard.micButton.performClick();
        // The recognizer made by the first tap.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(View.VISIBLE, keyboard.micLayout.getVisibility());
        // A second tap while listening destroys the recognizer and hides the listening panel.
        keyboard.micButton.performClick();
        assertTrue(shadowOf(recognizer).isDestroyed());
        assertEquals(View.GONE, keyboard.micLayout.getVisibility());
        // من is left composing when listening begins.
        type("من");
        keyboard.micButton.performClick();
        Bundle results = new Bundle();
        // Two results; only the first is expected in the text.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("slaw", "slow")));
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The first result follows the word that was composing, with a space after it, and the
        // panel closes.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("a word typed before the mic stays", "منslaw ", text());
        assertEquals(View.GONE, keyboard.micLayout.getVisibility());
        // Typing continues after the result.
        type("ب");
        assertEquals("منslaw ب", text());
        keyboard.micButton.performClick();
        assertEquals("a tap after a result listens again", View.VISIBLE, keyboard.micLayout.getVisibility());
        // Each listen builds a new recognizer.
        assertNotSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    // Job 19
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeysAreDrawnInTheStoredThemeAndFont() {
        // A background type with a drawable name puts that drawable behind the keys.
        session.setBackgroundType("hot_theme_background");
        session.setBackgroundColor("hot_sample8");
        // The stored background opacity becomes the image view's alpha.
        session.setBackgroundOpecity(250);
        session.setNormalKeyColor("key_normal_theme_light");
        session.setSpecialNormalKeyColor("key_normal_theme_blue");
        session.setForegroundColor("#212121");
        session.setSpecialKeyForegroundColor("#FFFFFF");
        start(TYPE_CLASS_TEXT);
        assertEquals(R.drawable.hot_sample8, shadowOf(keyboard.backgroundView.getDrawable()).getCreatedFromResId());
        assertEquals(250, keyboard.backgroundView.getImageAlpha());
        Bitmap keys = draw();
        // Key 0 is a letter key, and key 20 is the one the test expects drawn with the special
        // drawable.
        Keyboard.Key letter = keyboard.kurdishKeyboard.getKeys().get(0);
        Keyboard.Key shift = keyboard.kurdishKeyboard.getKeys().get(20);
        // Sampled a quarter into the key, away from the centred label, so the pixel is the key
        // drawable's fill.
        assertEquals(0xFFEEEEEE, pixel(keys, letter));
        assertEquals(0xFF1976D2, pixel(keys, shift));
        // A pixel below 0x40 in every channel can only come from the #212121 label; the EEEEEE
        // fill is far above it.
        assertTrue("dark label on a light key", has(keys, letter, 0x404040, false));
        // A pixel above 0xE0 in every channel can only come from the white label; the blue fill's
        // red is 0x19.
        assertTrue("white label on a special key", has(keys, shift, 0xE0E0E0, true));
        // No restart: LatinKeyboardView compares the stored font path with its own on each draw
        // and loads the new typeface.
        session.setFont("fonts/mono.ttf");
        assertFalse("another font draws other glyphs", keys.sameAs(draw()));
    }

    Bitmap draw() {
        // Sized to the key view, which layOut has measured.
        Bitmap bitmap = Bitmap.createBitmap(keyboard.keyboardView.getWidth(), keyboard.keyboardView.getHeight(),
                Bitmap.Config.ARGB_8888);
        keyboard.keyboardView.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int pixel(Bitmap bitmap, Keyboard.Key key) {
        // A quarter of the way into the key from its top-left corner, where the key fill shows and
        // the centred label does not reach.
        return bitmap.getPixel(key.x + key.width / 4, key.y + key.height / 4);
    }

    /**
     * Scans every pixel of the key's rectangle, with bound's low byte as the threshold: with
     * above, it looks for a pixel whose smallest channel exceeds it (near white); otherwise for
     * one whose largest channel is below it (near black). For 0x404040 the threshold is 64, so a
     * #212121 pixel, 33 in each channel, matches.
     */
    static boolean has(Bitmap bitmap, Keyboard.Key key, int bound, boolean above) {
        for (int x = key.x; x < key.x + key.width; x++) {
            for (int y = key.y; y < key.y + key.height; y++) {
                int c = bitmap.getPixel(x, y);
                int low = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
                int high = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
                if (above ? low > (bound & 0xFF) : high < (bound & 0xFF)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThemeTypeChoosesTheBackground() throws Exception {
        session.setBackgroundType("color_background");
        session.setBackgroundColor("#2E7D32");
        start(TYPE_CLASS_TEXT);
        // A colour type becomes a ColorDrawable background with the stored code.
        assertEquals(0xFF2E7D32, ((ColorDrawable) keyboard.backgroundView.getBackground()).getColor());
        // With a colour background, the image drawable holds no bitmap.
        assertEquals(null, ((BitmapDrawable) keyboard.backgroundView.getDrawable()).getBitmap());

        session.setBackgroundType("image_theme_background");
        session.setBackgroundColor("image_theme3");
        start(TYPE_CLASS_TEXT);
        assertEquals(R.drawable.image_theme3, shadowOf(keyboard.backgroundView.getDrawable()).getCreatedFromResId());

        File picture = new File(Host.app().getCacheDir(), "sideways.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // 40 wide and 20 high, saved as a JPEG that ExifInterface can tag.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picture.getPath());
        // Marks the picture as stored sideways, to be shown turned by 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        session.setBackgroundType("custom_background");
        session.setBackgroundColor(picture.getPath());
        start(TYPE_CLASS_TEXT);
        // The custom type loads the picture from the stored file path.
        assertNotNull(((BitmapDrawable) keyboard.backgroundView.getDrawable()).getBitmap());
        // Turning by the EXIF 90 degrees swaps the sides: 40 by 20 becomes 20 wide and 40 high.
        Bitmap upright = SoftKeyboard.modifyOrientation(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                picture.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    // Job 20
    @Test
    public void keysClickVibrateAndPreviewAsSet() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets a 30 ms duration and no preparation delay, so the shadow player can
        // load a resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30, 0));
        // Keeps each player's shadow so its source and state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        session.setSound(true);
        session.setVibration(true);
        session.setPopup(true);
        start(TYPE_CLASS_TEXT);
        keyboard.onKey('ر', null);
        // The first player plays the default sound and has been started.
        assertEquals(R.raw.default_sound, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // One key vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // onPress turns the preview on for a letter key.
        keyboard.onPress('ر');
        assertTrue(keyboard.keyboardView.isPreviewEnabled());
        // A modifier key such as delete turns it off.
        keyboard.onPress(Keyboard.KEYCODE_DELETE);
        assertFalse("no preview for a modifier key", keyboard.keyboardView.isPreviewEnabled());
        // The numeric layout shows no preview even for a digit.
        start(TYPE_CLASS_NUMBER);
        keyboard.onPress('1');
        assertFalse("no preview on the numeric layout", keyboard.keyboardView.isPreviewEnabled());
        session.setPopup(false);
        // A new start reads the popup setting, now off.
        start(TYPE_CLASS_TEXT);
        keyboard.onPress('ر');
        assertFalse(keyboard.keyboardView.isPreviewEnabled());
    }

    // Job 21
    @Test
    public void hardwareKeysAreComposedWithTheirMetaStateAndDeadKeys() {
        start(TYPE_CLASS_TEXT);
        int shift = KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON;
        // Shift goes down as its own event, and the following A carries the shift meta state too,
        // since each KeyEvent holds its own.
        keyboard.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, shift));
        press(KeyEvent.KEYCODE_A, shift);
        // Shift is released, so b comes lower case.
        keyboard.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0));
        press(KeyEvent.KEYCODE_B, 0);
        // The grave acts as a dead key and joins with the e that follows into è.
        press(KeyEvent.KEYCODE_GRAVE, 0);
        press(KeyEvent.KEYCODE_E, 0);
        assertEquals("Abè", keyboard.composing.toString());
        // DEL takes the è from composing.
        press(KeyEvent.KEYCODE_DEL, 0);
        assertEquals("Ab", keyboard.composing.toString());
        // A plain space commits Ab with a space; the Alt space that follows is expected to add
        // android.
        press(KeyEvent.KEYCODE_SPACE, 0);
        press(KeyEvent.KEYCODE_SPACE, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON);
        assertEquals("Ab android", text());
    }

    void press(int code, int meta) {
        // Down then up with one meta state, as a single hardware key press arrives.
        keyboard.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        keyboard.onKeyUp(code, new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
    }
}
