/*
 * Runs a multi-language soft keyboard as an Android input method service, swapping language
 * layouts and their shift twins, plus symbol, numeric and e-mail layouts, into one keyboard view.
 * The framework calls onCreate, then onInitializeInterface to build the layouts, onCreateInputView
 * to inflate and wire the view, onStartInput to pick a layout and prediction mode per field, and
 * onStartInputView to apply the theme and show it. Soft keys and hardware keys meet in onKey.
 * Typed characters collect in composing until a separator, a suggestion tap, a cursor move or
 * closing commits or drops them. Suggestions come from a database task, and only for the qwerty
 * layout.
 */
package com.android.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.albeza.keyboard.R;
import com.albeza.keyboard.activity.CustomThemes;
import com.albeza.keyboard.activity.FontsActivity;
import com.albeza.keyboard.activity.SettingsActivity;
import com.albeza.keyboard.activity.ThemeSelectionActivity;
import com.albeza.keyboard.adapter.SettingsAdapter;
import com.albeza.keyboard.database.DatabaseManager;
import com.albeza.keyboard.utils.Constants;
import com.albeza.keyboard.utils.KeyboardState;
import com.albeza.keyboard.utils.SessionManager;

import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsKeyboard;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {
    public static final String TAG = SoftKeyboard.class.getSimpleName();
    /**
     * Locale tag such as "am_FX" or "en_US". toggleShift writes the plain layout's tag when it
     * leaves a shift layout, and onStartInput writes "en_US" for e-mail and address fields. Being
     * static, it is shared by every instance of the service.
     */
    public static String mActiveKeyboard;
    /**
     * Panel shown while speech recognition runs. The mic button, the settings button and the
     * recognition callbacks show or hide it.
     */
    public LinearLayout micLayout;
    /**
     * True from the start of recognition until a second mic tap, an error or results end it. The
     * mic button reads it to choose between starting and stopping.
     */
    public boolean speechActive = false;
    /**
     * Replaced on each mic start, after the old one is destroyed. It is also destroyed at the end
     * of a session and in onDestroy.
     */
    public SpeechRecognizer speechRecognizer;
    public Intent speechIntent;
    /**
     * Loaded in onCreate and reloaded after each close. onStartInputView shows it on every tenth
     * opening if a load has finished.
     */
    public InterstitialAd interstitialAd;
    public InputMethodManager inputMethodManager;
    /**
     * Packed modifier state from MetaKeyKeyListener for hardware keys. It is updated on key down
     * and key up while prediction is on, and cleared in onStartInput unless the input is
     * restarting.
     */
    public long metaState = 0;
    /**
     * Language layouts come in plain and shift pairs built in onInitializeInterface. The code
     * tells them apart only by object identity (==), so these fields must point at the same
     * instances the view is showing.
     */
    public LatinKeyboard tamilKeyboard, tamilShiftKeyboard;
    /**
     * Used for number, date-time and phone fields. onStartInput also stores it in
     * KeyboardState.phoneKeyboard, which onPress checks to turn key previews off.
     */
    public LatinKeyboard numericKeyboard;
    /**
     * The only layout for which suggestions are fetched and shown, and the only one whose shift
     * state updateShiftFromEditor changes. The language button swaps it with the Kurdish layout.
     */
    public LatinKeyboard qwertyKeyboard;
    /**
     * Shown by the mode-change key. toggleShift swaps it with symbolsShiftKeyboard, and
     * updateLanguageKeyLabel relabels its mode-change key.
     */
    public LatinKeyboard symbolsKeyboard;
    public LatinKeyboard symbolsShiftKeyboard;
    public LatinKeyboard zawgyiSymbolsKeyboard;
    public LatinKeyboard zawgyiSymbolsShiftKeyboard;
    /**
     * Built from the same XML as qwertyKeyboard but with a different integer resource.
     * onStartInput chooses it for e-mail and URI fields, where prediction is off.
     */
    public LatinKeyboard emailKeyboard;
    public LatinKeyboard amharicKeyboard;
    public LatinKeyboard amharicShiftKeyboard;
    public LatinKeyboard dzongkhaKeyboard;
    public LatinKeyboard dzongkhaShiftKeyboard;
    public LatinKeyboard dvorakKeyboard;
    public LatinKeyboard dvorakShiftKeyboard;
    public LatinKeyboard filipinoKeyboard;
    public LatinKeyboard filipinoShiftKeyboard;
    public LatinKeyboard finnishKeyboard;
    public LatinKeyboard finnishShiftKeyboard;
    public LatinKeyboard fulfuldeKeyboard;
    public LatinKeyboard fulfuldeShiftKeyboard;
    public LatinKeyboard georgianKeyboard;
    public LatinKeyboard georgianShiftKeyboard;
    public LatinKeyboard germanKeyboard;
    public LatinKeyboard germanShiftKeyboard;
    public LatinKeyboard gujaratiKeyboard;
    public LatinKeyboard gujaratiShiftKeyboard;
    public LatinKeyboard gurmukhiKeyboard;
    public LatinKeyboard gurmukhiShiftKeyboard;
    public LatinKeyboard arabicKeyboard;
    public LatinKeyboard arabicShiftKeyboard;
    public LatinKeyboard assameseKeyboard;
    public LatinKeyboard assameseShiftKeyboard;
    public LatinKeyboard azerbaijanKeyboard;
    public LatinKeyboard azerbaijanShiftKeyboard;
    public LatinKeyboard banglaKeyboard;
    public LatinKeyboard banglaShiftKeyboard;
    public LatinKeyboard bashkirKeyboard;
    public LatinKeyboard bashkirShiftKeyboard;
    public LatinKeyboard bassaKeyboard;
    public LatinKeyboard bassaShiftKeyboard;
    public LatinKeyboard bugisKeyboard;
    public LatinKeyboard bugisShiftKeyboard;
    public LatinKeyboard chechenKeyboard;
    public LatinKeyboard chechenShiftKeyboard;
    public LatinKeyboard chineseKeyboard;
    public LatinKeyboard chineseShiftKeyboard;
    public LatinKeyboard croatianKeyboard;
    public LatinKeyboard croatianShiftKeyboard;
    public LatinKeyboard dhivehiKeyboard;
    public LatinKeyboard dhivehiShiftKeyboard;
    public LatinKeyboard hawaiianKeyboard;
    public LatinKeyboard hawaiianShiftKeyboard;
    public LatinKeyboard hebrewKeyboard;
    public LatinKeyboard hebrewShiftKeyboard;
    public LatinKeyboard hungarianKeyboard;
    public LatinKeyboard hungarianShiftKeyboard;
    public LatinKeyboard japaneseKeyboard;
    public LatinKeyboard japaneseShiftKeyboard;
    public LatinKeyboard kannadaKeyboard;
    public LatinKeyboard kannadaShiftKeyboard;
    public LatinKeyboard kazakhKeyboard;
    public LatinKeyboard kazakhShiftKeyboard;
    public LatinKeyboard khmerShiftKeyboard;
    public LatinKeyboard khmerKeyboard;
    public LatinKeyboard koreanShiftKeyboard;
    public LatinKeyboard koreanKeyboard;
    /**
     * Default text layout: onStartInput picks it for text fields and unclassified fields, and
     * onCreateInputView shows it first.
     */
    public LatinKeyboard kurdishKeyboard;
    public LatinKeyboard kurdishShiftKeyboard;
    public LatinKeyboard malayalamKeyboard;
    public LatinKeyboard malayalamShiftKeyboard;
    public LatinKeyboard marathiKeyboard;
    public LatinKeyboard marathiShiftKeyboard;
    public LatinKeyboard mongolianKeyboard;
    public LatinKeyboard mongolianShiftKeyboard;
    public LatinKeyboard nepaliKeyboard;
    public LatinKeyboard nepaliShiftKeyboard;
    public LatinKeyboard nkoKeyboard;
    public LatinKeyboard nkoShiftKeyboard;
    public LatinKeyboard oriyaKeyboard;
    public LatinKeyboard oriyaShiftKeyboard;
    public LatinKeyboard osseticKeyboard;
    public LatinKeyboard osseticShiftKeyboard;
    public LatinKeyboard persianKeyboard;
    public LatinKeyboard persianShiftKeyboard;
    public LatinKeyboard phumKeyboard;
    public LatinKeyboard phumShiftKeyboard;
    public LatinKeyboard polishKeyboard;
    public LatinKeyboard polishShiftKeyboard;
    public LatinKeyboard punjabiKeyboard;
    public LatinKeyboard punjabiShiftKeyboard;
    public LatinKeyboard romanianKeyboard;
    public LatinKeyboard romanianShiftKeyboard;
    public LatinKeyboard russianKeyboard;
    public LatinKeyboard russianShiftKeyboard;
    public LatinKeyboard santaliKeyboard;
    public LatinKeyboard santaliShiftKeyboard;
    public LatinKeyboard sindhiKeyboard;
    public LatinKeyboard sindhiShiftKeyboard;
    public LatinKeyboard sinhalaKeyboard;
    public LatinKeyboard sinhalaShiftKeyboard;
    public LatinKeyboard somaliKeyboard;
    public LatinKeyboard somaliShiftKeyboard;
    public LatinKeyboard spanishKeyboard;
    public LatinKeyboard spanishShiftKeyboard;
    public LatinKeyboard syriacKeyboard;
    public LatinKeyboard syriacShiftKeyboard;
    public LatinKeyboard tajikKeyboard;
    public LatinKeyboard tajikShiftKeyboard;
    public LatinKeyboard tamazightKeyboard;
    public LatinKeyboard tamazightShiftKeyboard;
    public LatinKeyboard teluguKeyboard;
    public LatinKeyboard teluguShiftKeyboard;
    public LatinKeyboard thaiKeyboard;
    public LatinKeyboard thaiShiftKeyboard;
    public LatinKeyboard tibetanKeyboard;
    public LatinKeyboard tibetanShiftKeyboard;
    public LatinKeyboard tifinaghKeyboard;
    public LatinKeyboard tifinaghShiftKeyboard;
    public LatinKeyboard turkishKeyboard;
    public LatinKeyboard turkishShiftKeyboard;
    public LatinKeyboard ukrainianKeyboard;
    public LatinKeyboard ukrainianShiftKeyboard;
    public LatinKeyboard uzbekKeyboard;
    public LatinKeyboard uzbekShiftKeyboard;
    public LatinKeyboard vietnameseKeyboard;
    public LatinKeyboard vietnameseShiftKeyboard;

    /**
     * The view that draws whichever layout is shown. It is set only at the end of
     * onCreateInputView, so code that can run earlier checks it for null, as toggleShift and
     * updateShiftFromEditor do.
     */
    public LatinKeyboardView keyboardView;
    /**
     * The settings and emoji panels take the keyboard's place, and each is sized to the keyboard's
     * current height when it opens.
     */
    public RelativeLayout settingsLayout;
    public RelativeLayout emojiLayout;
    public ImageView abcButton;
    public ImageView micButton;
    public ImageView themeButton;
    public TextView languageButton;
    /**
     * Theme background drawn behind the keys, filled in onStartInputView from the saved background
     * type.
     */
    public ImageView backgroundView;
    public ImageView settingsButton;
    /**
     * Whether the emoji panel is showing. The emoji key reads it to toggle the panel, and
     * applyKeyboard and the abc button clear it.
     */
    public boolean emojiShown = false;
    /**
     * Changed only by the settings button, which uses it to open or close the menu panel.
     */
    public boolean settingsShown = false;
    public GridView menuList;
    public EmojiconsKeyboard emojiKeyboard;
    /**
     * Parallel to menuTitles: position i of both arrays is menu row i, and onItemClick maps rows 0
     * to 3 to activities in that same order. The last two rows share one icon.
     */
    public Integer[] menuIcons = {R.drawable.settings_menu, R.drawable.font_menu,
            R.drawable.cutom_menu, R.drawable.cutom_menu};
    public String[] menuTitles = {"Settings", "Fonts", "Themes", "Custom Themes"};
    /**
     * Root of the inflated input view. onCreateInputView empties the old one before it inflates a
     * new one.
     */
    public LinearLayout inputView = null;
    public SessionManager sessionManager;
    /**
     * The layout chosen for the field, which is not always the one on screen. Shift and symbol
     * layouts are shown without changing it, and the mode-change key returns to it.
     */
    public LatinKeyboard currentKeyboard;
    /**
     * When true, typed characters build up in composing; when false, they are committed one at a
     * time. onStartInput sets it from the field's input type.
     */
    public boolean predictionEnabled;
    /**
     * True only for auto-complete fields in fullscreen mode. It makes onDisplayCompletions keep
     * the editor's completions for the strip.
     */
    public boolean completionsEnabled;
    /**
     * Characters that end a word, read from a string resource in onCreate. isWordSeparator matches
     * key codes against them.
     */
    public String wordSeparators;
    /**
     * The word being typed, mirrored into the editor with setComposingText. It is emptied when
     * committed, when a field starts or finishes, and when the cursor leaves the composing region.
     */
    public StringBuilder composing = new StringBuilder();
    public DatabaseManager databaseManager;
    /**
     * Seeded by fetchSuggestions and replaced by the query result in SuggestionTask.onPostExecute.
     */
    public ArrayList<String> suggestions = null;
    /**
     * Completions supplied by the editor, indexed by the position of a tapped suggestion view.
     */
    public CompletionInfo[] completions;
    public LinearLayout suggestionsContainer;
    public LinearLayout suggestionsScroll;
    /**
     * Once on, it stays on across key presses until the next double tap of shift; see
     * toggleCapsLock.
     */
    public boolean capsLock;
    /**
     * Time in ms of the previous single shift tap, or 0 right after a double tap, so that a third
     * quick tap starts a new pair.
     */
    public long lastShiftTime;
    public int clickCount = 0;
    /**
     * Running record of the word. handleCharacter appends to it and URL-encodes it; backspace,
     * suggestion taps and a new input view reset it to empty and the length to 1.
     */
    public String currentWord = "";
    public int currentWordLength = 1;
    /**
     * Also reset in onStartInputView. handleBackspace speeds up once the count passes 20.
     */
    public int deleteCount;
    /**
     * Max width the layouts were last built for. onInitializeInterface compares it with
     * getMaxWidth to skip a rebuild.
     */
    public int keyboardWidth;
    /**
     * Number of times the input view has started, kept across restarts through SessionManager. It
     * decides which openings show an interstitial.
     */
    public int openCount;

    /**
     * Mirrors the bitmap by scaling one or both axes by -1. Bitmap.createBitmap moves the result
     * back into positive coordinates, so the output has the same width and height as the input.
     */
    public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotates about the origin. createBitmap sizes the new bitmap to the rotated bounds, so a 400
     * by 300 image turned 90 or 270 degrees comes back 300 by 400. Filtering is on, so pixels are
     * interpolated.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the EXIF orientation tag of the file at path and undoes it on the already decoded
     * bitmap. A missing tag reads as ORIENTATION_NORMAL, and any value not handled below, such as
     * the transposed ones, returns the bitmap as it is. A failure to read the file throws
     * IOException to the caller.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            return bitmap;
        }
        if (orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL) {
            return flip(bitmap, true, false);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return rotate(bitmap, 180.0f);
        }
        if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
            return flip(bitmap, false, true);
        }
        // A ROTATE_90 tag means the stored image must turn 90 degrees clockwise to stand upright;
        // positive degrees in postRotate turn clockwise on screen.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return rotate(bitmap, 90.0f);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return rotate(bitmap, 270.0f);
        }
        return bitmap;
    }

    /**
     * The pending word is committed first, so hiding the keyboard does not lose what was typed;
     * closing() then dismisses the view's popups. Reached from the cancel key and from a downward
     * swipe.
     */
    public final void closeKeyboard() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * Shift acts on the layout on screen, not on currentKeyboard. On the qwerty and e-mail layouts
     * it only changes the shift state, with caps lock handled by toggleCapsLock. On the other
     * layouts it swaps in the paired shift layout, or swaps back. A shown layout that matches no
     * branch, such as the numeric one, is left as it is.
     */
    public final void toggleShift() {
        if (keyboardView == null) {
            return;
        }
        // This local shadows the field of the same name. The field stays unchanged, so after a
        // shift swap currentKeyboard still names the plain layout, and the mode-change key returns
        // there.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if ((qwertyKeyboard == currentKeyboard) || (emailKeyboard == currentKeyboard)) {
            // Alphabet keyboard
            toggleCapsLock();
            // With caps lock off, a tap inverts the shift state; with caps lock on, the expression
            // stays true. Example: a tap at 1000 ms shifts, a tap at 1300 ms turns caps lock on
            // and stays shifted, a tap at 2500 ms keeps it shifted, and a tap at 2800 ms, within
            // 600 ms of the one before, turns caps lock off and ends unshifted.
            keyboardView.setShifted(capsLock || !keyboardView.isShifted());
        } else if (currentKeyboard == symbolsKeyboard) {
            symbolsKeyboard.setShifted(true);
            applyKeyboard(symbolsShiftKeyboard);
            symbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            symbolsShiftKeyboard.setShifted(false);
            applyKeyboard(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == zawgyiSymbolsKeyboard) {
            zawgyiSymbolsKeyboard.setShifted(true);
            applyKeyboard(zawgyiSymbolsShiftKeyboard);
            zawgyiSymbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == zawgyiSymbolsShiftKeyboard) {
            zawgyiSymbolsShiftKeyboard.setShifted(false);
            applyKeyboard(zawgyiSymbolsKeyboard);
            zawgyiSymbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == amharicKeyboard) {
            amharicKeyboard.setShifted(true);
            applyKeyboard(amharicShiftKeyboard);
            amharicShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == amharicShiftKeyboard) {
            amharicShiftKeyboard.setShifted(false);
            applyKeyboard(amharicKeyboard);
            mActiveKeyboard = "am_FX";
            amharicKeyboard.setShifted(false);
        } else if (currentKeyboard == arabicKeyboard) {
            arabicKeyboard.setShifted(true);
            applyKeyboard(arabicShiftKeyboard);
            arabicShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == arabicShiftKeyboard) {
            arabicShiftKeyboard.setShifted(false);
            applyKeyboard(arabicKeyboard);
            mActiveKeyboard = "ar_FX";
            arabicKeyboard.setShifted(false);
        } else if (currentKeyboard == assameseKeyboard) {
            assameseKeyboard.setShifted(true);
            applyKeyboard(assameseShiftKeyboard);
            assameseShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == assameseShiftKeyboard) {
            assameseShiftKeyboard.setShifted(false);
            applyKeyboard(assameseKeyboard);
            mActiveKeyboard = "as_FX";
            assameseKeyboard.setShifted(false);
        } else if (currentKeyboard == azerbaijanKeyboard) {
            azerbaijanKeyboard.setShifted(true);
            applyKeyboard(azerbaijanShiftKeyboard);
            azerbaijanShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == azerbaijanShiftKeyboard) {
            azerbaijanShiftKeyboard.setShifted(false);
            applyKeyboard(azerbaijanKeyboard);
            mActiveKeyboard = "az_FX";
            azerbaijanKeyboard.setShifted(false);
        } else if (currentKeyboard == banglaKeyboard) {
            banglaKeyboard.setShifted(true);
            applyKeyboard(banglaShiftKeyboard);
            banglaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == banglaShiftKeyboard) {
            banglaShiftKeyboard.setShifted(false);
            applyKeyboard(banglaKeyboard);
            mActiveKeyboard = "bn_FX";
            banglaKeyboard.setShifted(false);
        } else if (currentKeyboard == bashkirKeyboard) {
            bashkirKeyboard.setShifted(true);
            applyKeyboard(bashkirShiftKeyboard);
            bashkirShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == bashkirShiftKeyboard) {
            bashkirShiftKeyboard.setShifted(false);
            applyKeyboard(bashkirKeyboard);
            mActiveKeyboard = "bs_FX";
            bashkirKeyboard.setShifted(false);
        } else if (currentKeyboard == bassaKeyboard) {
            bassaKeyboard.setShifted(true);
            applyKeyboard(bassaShiftKeyboard);
            bassaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == bassaShiftKeyboard) {
            bassaShiftKeyboard.setShifted(false);
            applyKeyboard(bassaKeyboard);
            mActiveKeyboard = "bss_FX";
            bassaKeyboard.setShifted(false);
        } else if (currentKeyboard == bugisKeyboard) {
            bugisKeyboard.setShifted(true);
            applyKeyboard(bugisShiftKeyboard);
            bugisShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == bugisShiftKeyboard) {
            bugisShiftKeyboard.setShifted(false);
            applyKeyboard(bugisKeyboard);
            mActiveKeyboard = "bg_FX";
            bugisKeyboard.setShifted(false);
        } else if (currentKeyboard == chechenKeyboard) {
            chechenKeyboard.setShifted(true);
            applyKeyboard(chechenShiftKeyboard);
            chechenShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == chechenShiftKeyboard) {
            chechenShiftKeyboard.setShifted(false);
            applyKeyboard(chechenKeyboard);
            mActiveKeyboard = "ch_FX";
            chechenKeyboard.setShifted(false);
        } else if (currentKeyboard == chineseKeyboard) {
            chineseKeyboard.setShifted(true);
            applyKeyboard(chineseShiftKeyboard);
            chineseShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == chineseShiftKeyboard) {
            chineseShiftKeyboard.setShifted(false);
            applyKeyboard(chineseKeyboard);
            mActiveKeyboard = "chn_FX";
            chineseKeyboard.setShifted(false);
        } else if (currentKeyboard == croatianKeyboard) {
            croatianKeyboard.setShifted(true);
            applyKeyboard(croatianShiftKeyboard);
            croatianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == croatianShiftKeyboard) {
            croatianShiftKeyboard.setShifted(false);
            applyKeyboard(croatianKeyboard);
            mActiveKeyboard = "cr_FX";
            croatianKeyboard.setShifted(false);
        } else if (currentKeyboard == dhivehiKeyboard) {
            dhivehiKeyboard.setShifted(true);
            applyKeyboard(dhivehiShiftKeyboard);
            dhivehiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == dhivehiShiftKeyboard) {
            dhivehiShiftKeyboard.setShifted(false);
            applyKeyboard(dhivehiKeyboard);
            mActiveKeyboard = "dh_FX";
            dhivehiKeyboard.setShifted(false);
        } else if (currentKeyboard == dzongkhaKeyboard) {
            dzongkhaKeyboard.setShifted(true);
            applyKeyboard(dzongkhaShiftKeyboard);
            dzongkhaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == dzongkhaShiftKeyboard) {
            dzongkhaShiftKeyboard.setShifted(false);
            applyKeyboard(dzongkhaKeyboard);
            mActiveKeyboard = "dz_FX";
            dzongkhaKeyboard.setShifted(false);
        } else if (currentKeyboard == dvorakKeyboard) {
            dvorakKeyboard.setShifted(true);
            applyKeyboard(dvorakShiftKeyboard);
            dvorakShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == dvorakShiftKeyboard) {
            dvorakShiftKeyboard.setShifted(false);
            applyKeyboard(dvorakKeyboard);
            mActiveKeyboard = "dv_FX";
            dvorakKeyboard.setShifted(false);
        } else if (currentKeyboard == filipinoKeyboard) {
            filipinoKeyboard.setShifted(true);
            applyKeyboard(filipinoShiftKeyboard);
            filipinoShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == filipinoShiftKeyboard) {
            filipinoShiftKeyboard.setShifted(false);
            applyKeyboard(filipinoKeyboard);
            mActiveKeyboard = "fl_FX";
            filipinoKeyboard.setShifted(false);
        } else if (currentKeyboard == finnishKeyboard) {
            finnishKeyboard.setShifted(true);
            applyKeyboard(finnishShiftKeyboard);
            finnishShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == finnishShiftKeyboard) {
            finnishShiftKeyboard.setShifted(false);
            applyKeyboard(finnishKeyboard);
            mActiveKeyboard = "fn_FX";
            finnishKeyboard.setShifted(false);
        } else if (currentKeyboard == fulfuldeKeyboard) {
            fulfuldeKeyboard.setShifted(true);
            applyKeyboard(fulfuldeShiftKeyboard);
            fulfuldeShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == fulfuldeShiftKeyboard) {
            fulfuldeShiftKeyboard.setShifted(false);
            applyKeyboard(fulfuldeKeyboard);
            mActiveKeyboard = "ful_FX";
            fulfuldeKeyboard.setShifted(false);
        } else if (currentKeyboard == georgianKeyboard) {
            georgianKeyboard.setShifted(true);
            applyKeyboard(georgianShiftKeyboard);
            georgianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == georgianShiftKeyboard) {
            georgianShiftKeyboard.setShifted(false);
            applyKeyboard(georgianKeyboard);
            mActiveKeyboard = "geo_FX";
            georgianKeyboard.setShifted(false);
        } else if (currentKeyboard == germanKeyboard) {
            germanKeyboard.setShifted(true);
            applyKeyboard(germanShiftKeyboard);
            germanShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == germanShiftKeyboard) {
            germanShiftKeyboard.setShifted(false);
            applyKeyboard(germanKeyboard);
            mActiveKeyboard = "gr_FX";
            germanKeyboard.setShifted(false);
        } else if (currentKeyboard == gujaratiKeyboard) {
            gujaratiKeyboard.setShifted(true);
            applyKeyboard(gujaratiShiftKeyboard);
            gujaratiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == gujaratiShiftKeyboard) {
            gujaratiShiftKeyboard.setShifted(false);
            applyKeyboard(gujaratiKeyboard);
            mActiveKeyboard = "gj_FX";
            gujaratiKeyboard.setShifted(false);
        } else if (currentKeyboard == gurmukhiKeyboard) {
            gurmukhiKeyboard.setShifted(true);
            applyKeyboard(gurmukhiShiftKeyboard);
            gurmukhiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == gurmukhiShiftKeyboard) {
            gurmukhiShiftKeyboard.setShifted(false);
            applyKeyboard(gurmukhiKeyboard);
            mActiveKeyboard = "grm_FX";
            gurmukhiKeyboard.setShifted(false);
        } else if (currentKeyboard == hawaiianKeyboard) {
            hawaiianKeyboard.setShifted(true);
            applyKeyboard(hawaiianShiftKeyboard);
            hawaiianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == hawaiianShiftKeyboard) {
            hawaiianShiftKeyboard.setShifted(false);
            applyKeyboard(hawaiianKeyboard);
            mActiveKeyboard = "hw_FX";
            hawaiianKeyboard.setShifted(false);
        } else if (currentKeyboard == hebrewKeyboard) {
            hebrewKeyboard.setShifted(true);
            applyKeyboard(hebrewShiftKeyboard);
            hebrewShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == hebrewShiftKeyboard) {
            hebrewShiftKeyboard.setShifted(false);
            applyKeyboard(hebrewKeyboard);
            mActiveKeyboard = "hb_FX";
            hebrewKeyboard.setShifted(false);
        } else if (currentKeyboard == hungarianKeyboard) {
            hungarianKeyboard.setShifted(true);
            applyKeyboard(hungarianShiftKeyboard);
            hungarianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == hungarianShiftKeyboard) {
            hungarianShiftKeyboard.setShifted(false);
            applyKeyboard(hungarianKeyboard);
            mActiveKeyboard = "hn_FX";
            hungarianKeyboard.setShifted(false);
        } else if (currentKeyboard == japaneseKeyboard) {
            japaneseKeyboard.setShifted(true);
            applyKeyboard(japaneseShiftKeyboard);
            japaneseShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == japaneseShiftKeyboard) {
            japaneseShiftKeyboard.setShifted(false);
            applyKeyboard(japaneseKeyboard);
            mActiveKeyboard = "jb_FX";
            japaneseKeyboard.setShifted(false);
        } else if (currentKeyboard == kannadaKeyboard) {
            kannadaKeyboard.setShifted(true);
            applyKeyboard(kannadaShiftKeyboard);
            kannadaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == kannadaShiftKeyboard) {
            kannadaShiftKeyboard.setShifted(false);
            applyKeyboard(kannadaKeyboard);
            mActiveKeyboard = "kn_FX";
            kannadaKeyboard.setShifted(false);
        } else if (currentKeyboard == kazakhKeyboard) {
            kazakhKeyboard.setShifted(true);
            applyKeyboard(kazakhShiftKeyboard);
            kazakhShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == kazakhShiftKeyboard) {
            kazakhShiftKeyboard.setShifted(false);
            applyKeyboard(kazakhKeyboard);
            mActiveKeyboard = "kz_FX";
            kazakhKeyboard.setShifted(false);
        } else if (currentKeyboard == khmerKeyboard) {
            khmerKeyboard.setShifted(true);
            applyKeyboard(khmerShiftKeyboard);
            khmerShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == khmerShiftKeyboard) {
            khmerShiftKeyboard.setShifted(false);
            applyKeyboard(khmerKeyboard);
            mActiveKeyboard = "kh_FX";
            khmerKeyboard.setShifted(false);
        } else if (currentKeyboard == koreanKeyboard) {
            koreanKeyboard.setShifted(true);
            applyKeyboard(koreanShiftKeyboard);
            koreanShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == koreanShiftKeyboard) {
            koreanShiftKeyboard.setShifted(false);
            applyKeyboard(koreanKeyboard);
            mActiveKeyboard = "ko_FX";
            koreanKeyboard.setShifted(false);
        } else if (currentKeyboard == kurdishKeyboard) {
            kurdishKeyboard.setShifted(true);
            applyKeyboard(kurdishShiftKeyboard);
            kurdishShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == kurdishShiftKeyboard) {
            kurdishShiftKeyboard.setShifted(false);
            applyKeyboard(kurdishKeyboard);
            mActiveKeyboard = "ku_FX";
            kurdishKeyboard.setShifted(false);
        } else if (currentKeyboard == malayalamKeyboard) {
            malayalamKeyboard.setShifted(true);
            applyKeyboard(malayalamShiftKeyboard);
            malayalamShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == malayalamShiftKeyboard) {
            malayalamShiftKeyboard.setShifted(false);
            applyKeyboard(malayalamKeyboard);
            mActiveKeyboard = "ml_FX";
            malayalamKeyboard.setShifted(false);
        } else if (currentKeyboard == marathiKeyboard) {
            marathiKeyboard.setShifted(true);
            applyKeyboard(marathiShiftKeyboard);
            marathiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == marathiShiftKeyboard) {
            marathiShiftKeyboard.setShifted(false);
            applyKeyboard(marathiKeyboard);
            mActiveKeyboard = "mr_FX";
            marathiKeyboard.setShifted(false);
        } else if (currentKeyboard == mongolianKeyboard) {
            mongolianKeyboard.setShifted(true);
            applyKeyboard(mongolianShiftKeyboard);
            mongolianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == mongolianShiftKeyboard) {
            mongolianShiftKeyboard.setShifted(false);
            applyKeyboard(mongolianKeyboard);
            mActiveKeyboard = "mn_FX";
            mongolianKeyboard.setShifted(false);
        } else if (currentKeyboard == nepaliKeyboard) {
            nepaliKeyboard.setShifted(true);
            applyKeyboard(nepaliShiftKeyboard);
            nepaliShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == nepaliShiftKeyboard) {
            nepaliShiftKeyboard.setShifted(false);
            applyKeyboard(nepaliKeyboard);
            mActiveKeyboard = "ne_FX";
            nepaliKeyboard.setShifted(false);
        } else if (currentKeyboard == nkoKeyboard) {
            nkoKeyboard.setShifted(true);
            applyKeyboard(nkoShiftKeyboard);
            nkoShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == nkoShiftKeyboard) {
            nkoShiftKeyboard.setShifted(false);
            applyKeyboard(nkoKeyboard);
            mActiveKeyboard = "nko_FX";
            nkoKeyboard.setShifted(false);
        } else if (currentKeyboard == oriyaKeyboard) {
            oriyaKeyboard.setShifted(true);
            applyKeyboard(oriyaShiftKeyboard);
            oriyaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == oriyaShiftKeyboard) {
            oriyaShiftKeyboard.setShifted(false);
            applyKeyboard(oriyaKeyboard);
            mActiveKeyboard = "or_FX";
            oriyaKeyboard.setShifted(false);
        } else if (currentKeyboard == osseticKeyboard) {
            osseticKeyboard.setShifted(true);
            applyKeyboard(osseticShiftKeyboard);
            osseticShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == osseticShiftKeyboard) {
            osseticShiftKeyboard.setShifted(false);
            applyKeyboard(osseticKeyboard);
            mActiveKeyboard = "oss_FX";
            osseticKeyboard.setShifted(false);
        } else if (currentKeyboard == persianKeyboard) {
            persianKeyboard.setShifted(true);
            applyKeyboard(persianShiftKeyboard);
            persianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == persianShiftKeyboard) {
            persianShiftKeyboard.setShifted(false);
            applyKeyboard(persianKeyboard);
            mActiveKeyboard = "pr_FX";
            persianKeyboard.setShifted(false);
        } else if (currentKeyboard == phumKeyboard) {
            phumKeyboard.setShifted(true);
            applyKeyboard(phumShiftKeyboard);
            phumShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == phumShiftKeyboard) {
            phumShiftKeyboard.setShifted(false);
            applyKeyboard(phumKeyboard);
            mActiveKeyboard = "ph_FX";
            phumKeyboard.setShifted(false);
        } else if (currentKeyboard == polishKeyboard) {
            polishKeyboard.setShifted(true);
            applyKeyboard(polishShiftKeyboard);
            polishShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == polishShiftKeyboard) {
            polishShiftKeyboard.setShifted(false);
            applyKeyboard(polishKeyboard);
            mActiveKeyboard = "po_FX";
            polishKeyboard.setShifted(false);
        } else if (currentKeyboard == punjabiKeyboard) {
            punjabiKeyboard.setShifted(true);
            applyKeyboard(punjabiShiftKeyboard);
            punjabiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == punjabiShiftKeyboard) {
            punjabiShiftKeyboard.setShifted(false);
            applyKeyboard(punjabiKeyboard);
            mActiveKeyboard = "pu_FX";
            punjabiKeyboard.setShifted(false);
        } else if (currentKeyboard == romanianKeyboard) {
            romanianKeyboard.setShifted(true);
            applyKeyboard(romanianShiftKeyboard);
            romanianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == romanianShiftKeyboard) {
            romanianShiftKeyboard.setShifted(false);
            applyKeyboard(romanianKeyboard);
            mActiveKeyboard = "ro_FX";
            romanianKeyboard.setShifted(false);
        } else if (currentKeyboard == russianKeyboard) {
            russianKeyboard.setShifted(true);
            applyKeyboard(russianShiftKeyboard);
            russianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == russianShiftKeyboard) {
            russianShiftKeyboard.setShifted(false);
            applyKeyboard(russianKeyboard);
            mActiveKeyboard = "ru_FX";
            russianKeyboard.setShifted(false);
        } else if (currentKeyboard == santaliKeyboard) {
            santaliKeyboard.setShifted(true);
            applyKeyboard(santaliShiftKeyboard);
            santaliShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == santaliShiftKeyboard) {
            santaliShiftKeyboard.setShifted(false);
            applyKeyboard(santaliKeyboard);
            mActiveKeyboard = "sn_FX";
            santaliKeyboard.setShifted(false);
        } else if (currentKeyboard == sindhiKeyboard) {
            sindhiKeyboard.setShifted(true);
            applyKeyboard(sindhiShiftKeyboard);
            sindhiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == sindhiShiftKeyboard) {
            sindhiShiftKeyboard.setShifted(false);
            applyKeyboard(sindhiKeyboard);
            mActiveKeyboard = "snd_FX";
            sindhiKeyboard.setShifted(false);
        } else if (currentKeyboard == sinhalaKeyboard) {
            sinhalaKeyboard.setShifted(true);
            applyKeyboard(sinhalaShiftKeyboard);
            sinhalaShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == sinhalaShiftKeyboard) {
            sinhalaShiftKeyboard.setShifted(false);
            applyKeyboard(sinhalaKeyboard);
            mActiveKeyboard = "sin_FX";
            sinhalaKeyboard.setShifted(false);
        } else if (currentKeyboard == somaliKeyboard) {
            somaliKeyboard.setShifted(true);
            applyKeyboard(somaliShiftKeyboard);
            somaliShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == somaliShiftKeyboard) {
            somaliShiftKeyboard.setShifted(false);
            applyKeyboard(somaliKeyboard);
            mActiveKeyboard = "sm_FX";
            somaliKeyboard.setShifted(false);
        } else if (currentKeyboard == spanishKeyboard) {
            spanishKeyboard.setShifted(true);
            applyKeyboard(spanishShiftKeyboard);
            spanishShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == spanishShiftKeyboard) {
            spanishShiftKeyboard.setShifted(false);
            applyKeyboard(spanishKeyboard);
            mActiveKeyboard = "sp_FX";
            spanishKeyboard.setShifted(false);
        } else if (currentKeyboard == syriacKeyboard) {
            syriacKeyboard.setShifted(true);
            applyKeyboard(syriacShiftKeyboard);
            syriacShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == syriacShiftKeyboard) {
            syriacShiftKeyboard.setShifted(false);
            applyKeyboard(syriacKeyboard);
            mActiveKeyboard = "sy_FX";
            syriacKeyboard.setShifted(false);
        } else if (currentKeyboard == tajikKeyboard) {
            tajikKeyboard.setShifted(true);
            applyKeyboard(tajikShiftKeyboard);
            tajikShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == tajikShiftKeyboard) {
            tajikShiftKeyboard.setShifted(false);
            applyKeyboard(tajikKeyboard);
            mActiveKeyboard = "tj_FX";
            tajikKeyboard.setShifted(false);
        } else if (currentKeyboard == tamazightKeyboard) {
            tamazightKeyboard.setShifted(true);
            applyKeyboard(tamazightShiftKeyboard);
            tamazightShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == tamazightShiftKeyboard) {
            tamazightShiftKeyboard.setShifted(false);
            applyKeyboard(tamazightKeyboard);
            mActiveKeyboard = "tm_FX";
            tamazightKeyboard.setShifted(false);
        } else if (currentKeyboard == tamilKeyboard) {
            tamilKeyboard.setShifted(true);
            applyKeyboard(tamilShiftKeyboard);
            tamilShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == tamilShiftKeyboard) {
            tamilShiftKeyboard.setShifted(false);
            applyKeyboard(tamilKeyboard);
            mActiveKeyboard = "tml_FX";
            tamilKeyboard.setShifted(false);
        } else if (currentKeyboard == teluguKeyboard) {
            teluguKeyboard.setShifted(true);
            applyKeyboard(teluguShiftKeyboard);
            teluguShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == teluguShiftKeyboard) {
            teluguShiftKeyboard.setShifted(false);
            applyKeyboard(teluguKeyboard);
            mActiveKeyboard = "tel_FX";
            teluguKeyboard.setShifted(false);
        } else if (currentKeyboard == thaiKeyboard) {
            thaiKeyboard.setShifted(true);
            applyKeyboard(thaiShiftKeyboard);
            thaiShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == thaiShiftKeyboard) {
            thaiShiftKeyboard.setShifted(false);
            applyKeyboard(thaiKeyboard);
            mActiveKeyboard = "th_FX";
            thaiKeyboard.setShifted(false);
        } else if (currentKeyboard == tibetanKeyboard) {
            tibetanKeyboard.setShifted(true);
            applyKeyboard(tibetanShiftKeyboard);
            tibetanShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == tibetanShiftKeyboard) {
            tibetanShiftKeyboard.setShifted(false);
            applyKeyboard(tibetanKeyboard);
            mActiveKeyboard = "tb_FX";
            tibetanKeyboard.setShifted(false);
        } else if (currentKeyboard == tifinaghKeyboard) {
            tifinaghKeyboard.setShifted(true);
            applyKeyboard(tifinaghShiftKeyboard);
            tifinaghShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == tifinaghShiftKeyboard) {
            tifinaghShiftKeyboard.setShifted(false);
            applyKeyboard(tifinaghKeyboard);
            mActiveKeyboard = "tf_FX";
            tifinaghKeyboard.setShifted(false);
        } else if (currentKeyboard == turkishKeyboard) {
            turkishKeyboard.setShifted(true);
            applyKeyboard(turkishShiftKeyboard);
            turkishShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == turkishShiftKeyboard) {
            turkishShiftKeyboard.setShifted(false);
            applyKeyboard(turkishKeyboard);
            mActiveKeyboard = "tr_FX";
            turkishKeyboard.setShifted(false);
        } else if (currentKeyboard == ukrainianKeyboard) {
            ukrainianKeyboard.setShifted(true);
            applyKeyboard(ukrainianShiftKeyboard);
            ukrainianShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == ukrainianShiftKeyboard) {
            ukrainianShiftKeyboard.setShifted(false);
            applyKeyboard(ukrainianKeyboard);
            mActiveKeyboard = "uk_FX";
            ukrainianKeyboard.setShifted(false);
        } else if (currentKeyboard == uzbekKeyboard) {
            uzbekKeyboard.setShifted(true);
            applyKeyboard(uzbekShiftKeyboard);
            uzbekShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == uzbekShiftKeyboard) {
            uzbekShiftKeyboard.setShifted(false);
            applyKeyboard(uzbekKeyboard);
            mActiveKeyboard = "uz_FX";
            uzbekKeyboard.setShifted(false);
        } else if (currentKeyboard == vietnameseKeyboard) {
            vietnameseKeyboard.setShifted(true);
            applyKeyboard(vietnameseShiftKeyboard);
            vietnameseShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == vietnameseShiftKeyboard) {
            vietnameseShiftKeyboard.setShifted(false);
            applyKeyboard(vietnameseKeyboard);
            mActiveKeyboard = "vi_FX";
            vietnameseKeyboard.setShifted(false);
        }
    }

    /**
     * Runs only while the qwerty layout is current. With text in composing it starts a new
     * SuggestionTask for the word; the seeded list, holding just the typed word, is replaced when
     * the task's result arrives. With composing empty and suggestions enabled, it calls
     * setSuggestions with null, which leaves the strip as it is and shows the candidates view only
     * when the extract view is up.
     */
    public final void fetchSuggestions() {
        if (currentKeyboard == qwertyKeyboard) {
            if (composing.length() > 0) {
                SuggestionTask suggestionTask = new SuggestionTask();
                suggestions = new ArrayList<>();
                suggestions.add(composing.toString());
                suggestionTask.setLanguage(currentKeyboard);
                suggestionTask.execute(composing.toString());
            } else {
                if (sessionManager.isSuggestionEnabled()) {
                    if (currentKeyboard == qwertyKeyboard) {
                        setSuggestions(null, false, false);
                    }
                }
            }
        }
    }

    /**
     * Sets the label of the first mode-change key on the symbols layout to a short code for the
     * current input-method subtype's locale, so the key that leads back from symbols names the
     * language. Locales without a case get "ABC". Called from onKey right after the symbols layout
     * is applied.
     */
    public final void updateLanguageKeyLabel() {
        String label;
        InputMethodSubtype currentInputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();
        String locale = currentInputMethodSubtype.getLocale();

        List<Keyboard.Key> keys = symbolsKeyboard.getKeys();

        for (int i = 0; i < keys.size() - 1; i++) {
            final Keyboard.Key key = keys.get(i);
            keyboardView.invalidateAllKeys();

            // Only the mode-change key is relabelled, and the loop stops at the first one it
            // finds.
            if (key.codes[0] != Keyboard.KEYCODE_MODE_CHANGE) {
                continue;
            }

            // Several tags share a label: "bs_FX" and "bss_FX" give "BS", "ch_FX" and "chn_FX"
            // give "CH", "fl_FX" and "ful_FX" give "FL", and "sn_FX" and "sin_FX" give "SN". Cases
            // such as "br_FX", "my_FX" and "zw_FX" have no layout pair in toggleShift. Example: a
            // subtype locale of "oss_FX" labels the key "OSC".
            switch (locale) {
                case "am_FX":
                    label = "AM";
                    break;
                case "ar_FX":
                    label = "AR";
                    break;
                case "az_FX":
                    label = "AZ";
                    break;
                case "as_FX":
                    label = "AS";
                    break;
                case "bn_FX":
                    label = "BN";
                    break;
                case "bs_FX":
                    label = "BS";
                    break;
                case "bss_FX":
                    label = "BS";
                    break;
                case "bg_FX":
                    label = "BG";
                    break;
                case "br_FX":
                    label = "BR";
                    break;
                case "ch_FX":
                    label = "CH";
                    break;
                case "chn_FX":
                    label = "CH";
                    break;
                case "cr_FX":
                    label = "CR";
                    break;
                case "dh_FX":
                    label = "DH";
                    break;
                case "dz_FX":
                    label = "DZ";
                    break;
                case "dv_FX":
                    label = "DV";
                    break;
                case "fl_FX":
                    label = "FL";
                    break;
                case "ful_FX":
                    label = "FL";
                    break;
                case "fn_FX":
                    label = "FN";
                    break;
                case "geo_FX":
                    label = "GR";
                    break;
                case "gr_FX":
                    label = "GR";
                    break;
                case "gj_FX":
                    label = "GJ";
                    break;
                case "grm_FX":
                    label = "GR";
                    break;
                case "hw_FX":
                    label = "HW";
                    break;
                case "hb_FX":
                    label = "HB";
                    break;
                case "hn_FX":
                    label = "HN";
                    break;
                case "jb_FX":
                    label = "JP";
                    break;
                case "kn_FX":
                    label = "KN";
                    break;
                case "kz_FX":
                    label = "KZ";
                    break;
                case "kh_FX":
                    label = "KH";
                    break;
                case "ko_FX":
                    label = "KO";
                    break;
                case "ku_FX":
                    label = "KU";
                    break;
                case "ml_FX":
                    label = "ML";
                    break;
                case "mr_FX":
                    label = "MR";
                    break;
                case "mn_FX":
                    label = "MN";
                    break;
                case "my_FX":
                    label = "MY";
                    break;
                case "ne_FX":
                    label = "NE";
                    break;
                case "nko_FX":
                    label = "NKO";
                    break;
                case "or_FX":
                    label = "OR";
                    break;
                case "oss_FX":
                    label = "OSC";
                    break;
                case "pr_FX":
                    label = "PR";
                    break;
                case "sn_FX":
                    label = "SN";
                    break;
                case "ph_FX":
                    label = "PH";
                    break;
                case "po_FX":
                    label = "PO";
                    break;
                case "pu_FX":
                    label = "PU";
                    break;
                case "ro_FX":
                    label = "RO";
                    break;
                case "ru_FX":
                    label = "RU";
                    break;
                case "sin_FX":
                    label = "SN";
                    break;
                case "sp_FX":
                    label = "SP";
                    break;
                case "sy_FX":
                    label = "SY";
                    break;
                case "snd_FX":
                    label = "SND";
                    break;
                case "sm_FX":
                    label = "SM";
                    break;
                case "tj_FX":
                    label = "TJ";
                    break;
                case "tm_FX":
                    label = "TM";
                    break;
                case "tel_FX":
                    label = "TL";
                    break;
                case "tml_FX":
                    label = "TML";
                    break;
                case "th_FX":
                    label = "TH";
                    break;
                case "tb_FX":
                    label = "TB";
                    break;
                case "tf_FX":
                    label = "TF";
                    break;
                case "tr_FX":
                    label = "TR";
                    break;
                case "uk_FX":
                    label = "UK";
                    break;
                case "uz_FX":
                    label = "UZ";
                    break;
                case "vi_FX":
                    label = "VI";
                    break;
                case "zw_FX":
                    label = "ZW";
                    break;

                // Any other locale, "en_US" included, shows "ABC".
                default:
                    label = "ABC";
                    break;
            }
            key.label = label;

            break;
        }
    }

    /**
     * Plays the click sound named in the settings from the raw resources, then vibrates for 50 ms
     * if vibration is on. Sound and vibration are checked separately, so a key can give either,
     * both or neither. onKey calls this first for every soft key.
     */
    public void sound_vibrate() {
        if (sessionManager.getSound()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, getResources()
                    .getIdentifier(sessionManager.getSoundName(),
                            "raw", getPackageName()));
            mediaPlayer.start();
            // With sound on, each key press creates its own MediaPlayer, and this listener
            // releases it once playback completes.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if (sessionManager.getVibration()) {
            vibrator.vibrate(50);
        }
    }

    public final String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * Casts the key code to a char and looks it up in the separator string. Example: 32 becomes "
     * ", so space ends a word only if the resource string contains a space. Negative control codes
     * become high chars and are looked up the same way.
     */
    public boolean isWordSeparator(int code) {
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    /**
     * Uses the int overload of Character.isLetter, so any Unicode letter counts, not only Latin
     * ones. Digits, punctuation and combining marks, such as the vowel signs of Indic scripts, are
     * not letters and take the non-letter branch in handleCharacter.
     */
    public final boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }

    /**
     * The single path for putting a layout on screen. It hides the emoji and settings panels,
     * shows the keys, clears emojiShown, and passes the field's imeOptions to the layout before
     * the view takes it. It changes neither currentKeyboard nor settingsShown, so callers set
     * currentKeyboard themselves when the choice should stick.
     */
    public final void applyKeyboard(LatinKeyboard latinKeyboard) {
        emojiLayout.setVisibility(View.GONE);
        settingsLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        emojiShown = false;
        latinKeyboard.setImeOptions(getResources(),
                getCurrentInputEditorInfo().imeOptions);
        keyboardView.setKeyboard(latinKeyboard);
    }

    /**
     * Handles ordinary characters from onKey. Upper-casing happens only while the input view is
     * shown and the view is shifted, and Character.toUpperCase leaves characters without case
     * unchanged.
     */
    public final void handleCharacter(int primaryCode, int[] keyCodes) {
        if (isInputViewShown()) {
            if (keyboardView.isShifted()) {
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        // Where prediction is enabled, every character appends to composing, and only letters
        // refresh the shift state, for example auto-capitalization after the first letter. Where
        // it is off (password, e-mail, number fields), the character is committed at once.
        if (isLetterCode(primaryCode) && this.predictionEnabled) {
            composing.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composing, 1);
            updateShiftFromEditor(getCurrentInputEditorInfo());
        } else if (this.predictionEnabled) {
            composing.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composing, 1);
        } else {
            getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
        }

        // currentWordLength starts at 1, so after typing "ab" it is 3. currentWord is re-encoded
        // as a whole on every key: ASCII letters stay as they are, so "a" then "b" gives "ab", but
        // once a character has become a %XX escape, the next key turns its "%" into "%25".
        currentWordLength += 1;
        currentWord = URLEncoder.encode(currentWord + String.valueOf((char) primaryCode));

        // With suggestions off, the strip is hidden and the toolbar buttons show in its place,
        // with the mic button following the speech-to-text setting. The same restore appears after
        // backspace, space and suggestion taps.
        if (sessionManager.isSuggestionEnabled()) {
            fetchSuggestions();
        } else {
            suggestionsScroll.setVisibility(View.GONE);
            themeButton.setVisibility(View.VISIBLE);

            if (sessionManager.isSpeechToText()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }
            settingsButton.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deletes inside the composing word when there is one, and otherwise sends a delete key to the
     * editor. The batch edit groups the composing change and any key events so the editor applies
     * them together. Past 20 repeats of a held key it speeds up: composing is cleared in one step,
     * or, with nothing composing, two deletes go out per repeat. Example: holding delete over
     * composing "hello" removes one letter per repeat, so the word is gone after the fifth.
     */
    public final void handleBackspace() {
        InputConnection currentInputConnection = getCurrentInputConnection();
        // With no editor attached nothing is deleted, and the press is not counted.
        if (currentInputConnection == null) { return; }
        // Counts the deletes of one press (a held key repeats); onRelease starts the count again.
        this.deleteCount++;
        currentInputConnection.beginBatchEdit();
        int length = this.composing.length();
        if (length > 0) {
            if (this.deleteCount > 20) {
                this.composing.setLength(0);
                currentInputConnection.setComposingText("", 1);
            } else {
                // Drops the last UTF-16 unit of the word and shows the shorter word as composing
                // text.
                this.composing.delete(length - 1, length);
                currentInputConnection.setComposingText(this.composing, 1);
                if (sessionManager.isSuggestionEnabled()) {
                    if (currentKeyboard == qwertyKeyboard) {
                        fetchSuggestions();
                    }
                }
            }
        } else {
            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    fetchSuggestions();
                }
            }
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            if (this.deleteCount > 20) {
                // A second delete is sent past the threshold.
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
        }
        currentInputConnection.endBatchEdit();
        updateShiftFromEditor(getCurrentInputEditorInfo());
        if (currentWordLength > 1) {
            currentWordLength -= 1;
        }
        // Whatever was deleted, word tracking is reset and the strip is hidden. A SuggestionTask
        // started above can still make the strip visible again when its query returns.
        suggestionsContainer.removeAllViews();
        currentWordLength = 1;
        currentWord = "";
        suggestionsScroll.setVisibility(View.GONE);
        themeButton.setVisibility(View.VISIBLE);
        if (sessionManager.isSpeechToText()) {
            micButton.setVisibility(View.VISIBLE);
        } else {
            micButton.setVisibility(View.GONE);
        }
        settingsButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Detects a double tap of shift. A tap within 600 ms of the previous one flips capsLock and
     * resets lastShiftTime to 0, so a third quick tap counts as the first of a new pair; a slower
     * tap only records its time. Example: taps at 1000 and 1400 ms flip caps lock, and a tap at
     * 1700 ms only records 1700.
     */
    public final void toggleCapsLock() {
        long timeMillis = System.currentTimeMillis();
        if (this.lastShiftTime + 600 > timeMillis) {
            this.capsLock = !this.capsLock;
            this.lastShiftTime = 0;
            return;
        }
        this.lastShiftTime = timeMillis;
    }

    /**
     * Sends a separator character to the editor. A newline goes out as an Enter key press, so the
     * editor receives a key event rather than text, and other characters that are not digits are
     * committed as text.
     */
    public final void sendCharacter(int keyCode) {
        if (keyCode == '\n') {
            sendKeyPress(KeyEvent.KEYCODE_ENTER);
        } else if (keyCode < '0' || keyCode > '9') {
            getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
        } else {
            // Digit chars are sent as key events, not committed text. The digit codes follow
            // KEYCODE_0 in order, so '5' maps to KEYCODE_5.
            sendDownUpKeyEvents((keyCode - '0') + KeyEvent.KEYCODE_0);
        }
    }

    /**
     * Commits the composing word as normal text and empties the buffer. With an empty buffer it
     * does nothing, so callers can use it before separators, closing and suggestion taps without
     * checking first. The refresh afterwards finds composing empty.
     */
    public final void commitComposing(InputConnection inputConnection) {
        if (composing.length() > 0) {
            inputConnection.commitText(composing, 1);
            composing.setLength(0);
            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    fetchSuggestions();
                }
            }
        }
    }

    /**
     * Turns a hardware key into a character and feeds it through onKey, the same way a soft key
     * goes. MetaKeyKeyListener keeps shift and alt state between presses, applies it when the char
     * is read, and then drops one-shot modifiers. It returns false when the key gives no character
     * or no editor is attached, so onKeyDown falls back to default handling. It is called only
     * while prediction is on.
     */
    public final boolean handlePhysicalKey(int keyCode, KeyEvent keyEvent) {
        this.metaState = MetaKeyKeyListener.handleKeyDown(this.metaState, keyCode, keyEvent);
        int unicodeChar = keyEvent.getUnicodeChar(MetaKeyKeyListener.getMetaState(this.metaState));
        this.metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(this.metaState);
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (unicodeChar == 0 || currentInputConnection == null) {
            return false;
        }
        // The top bit is KeyCharacterMap.COMBINING_ACCENT, which is set for a dead key. Masking it
        // off leaves the accent's own code point, which can then combine with the last composed
        // letter below.
        if ((Integer.MIN_VALUE & unicodeChar) != 0) {
            unicodeChar &= Integer.MAX_VALUE;
        }

        // Dead key (accent). getDeadChar hands back the last character itself for a space or a
        // repeated character, so only a real combination replaces it.
        if (this.composing.length() > 0) {
            char lastChar = this.composing.charAt(this.composing.length() - 1);
            int deadChar = KeyEvent.getDeadChar(lastChar, unicodeChar);
            if (deadChar != 0 && deadChar != lastChar) {
                this.composing.setLength(this.composing.length() - 1);
                unicodeChar = deadChar;
            }
        }
        // keyCodes is null here, and handleCharacter, where characters end up, does not read it.
        onKey(unicodeChar, null);
        return true;
    }

    /**
     * Sends a down event and then an up event for the key through the current connection, with no
     * meta state and no repeat.
     */
    public final void sendKeyPress(int keyCode) {
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(
                KeyEvent.ACTION_DOWN, keyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(
                KeyEvent.ACTION_UP, keyCode));
    }

    /**
     * Creates the long-lived helpers before any input view exists: the recognizer, the input
     * method manager, the separator string and the SessionManager, whose stored count seeds
     * openCount. The interstitial is configured next, and its first load is requested.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        wordSeparators = getResources().getString(R.string.word_separators);
        sessionManager = new SessionManager(getApplicationContext());
        this.openCount = sessionManager.getOpenCount();

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        // Reloading as soon as an ad closes gets one ready again for a later tenth opening.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();
    }

    /**
     * Releases the current recognizer before the service goes away. The mic button may have
     * replaced the one made in onCreate, and this destroys whichever one the field holds.
     */
    @Override
    public void onDestroy() {
        speechRecognizer.destroy();
        super.onDestroy();
    }

    /**
     * Builds the keyboard area from R.layout.input and wires its buttons. The framework can call
     * it again, for example after a configuration change, so word tracking is reset and the old
     * view is emptied first. The layouts from onInitializeInterface must already exist, since the
     * Kurdish one is applied at the end.
     */
    @Override
    public View onCreateInputView() {

        this.currentWord = "";
        this.currentWordLength = 1;

        if (this.inputView != null) {
            this.inputView.removeAllViews();
        }

        this.inputView = (LinearLayout) getLayoutInflater().inflate(
                R.layout.input, null);

        backgroundView = inputView.findViewById(R.id.iv_background);

        suggestionsContainer = inputView.findViewById(R.id.ll_suggessions);

        suggestionsScroll = inputView.findViewById(R.id.sv_suggessions);

        settingsLayout = inputView.findViewById(R.id.settings_keyboard_layout);

        menuList = inputView.findViewById(R.id.menuList);

        themeButton = inputView.findViewById(R.id.btn_theme);

        micButton = inputView.findViewById(R.id.btn_mic);

        micLayout = inputView.findViewById(R.id.ll_mic);

        languageButton = inputView.findViewById(R.id.btn_change_lang);

        abcButton = inputView.findViewById(R.id.abc);

        settingsButton = inputView.findViewById(R.id.btn_settings);

        // Starting state: no suggestions, menu panel closed, toolbar buttons shown.
        suggestionsContainer.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        settingsLayout.setVisibility(View.GONE);
        themeButton.setVisibility(View.VISIBLE);
        if (sessionManager.isSpeechToText()) {
            micButton.setVisibility(View.VISIBLE);
        } else {
            micButton.setVisibility(View.GONE);
        }
        settingsButton.setVisibility(View.VISIBLE);
        languageButton.setVisibility(View.VISIBLE);
        // The adapter is built from menuIcons and menuTitles, and the click handler maps row
        // indexes 0 to 3 to activities in the same order as menuTitles.
        menuList.setAdapter(new SettingsAdapter(this, menuIcons, menuTitles));
        menuList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int index, long id) {
                        switch (index) {
                            case 0:
                                // Starting an activity from a service context needs
                                // FLAG_ACTIVITY_NEW_TASK, so each menu launch adds it.
                                // Constants.isFromKeyboard is set before startActivity.
                                Intent settingActivity = new Intent(
                                        getApplicationContext(),
                                        SettingsActivity.class);
                                Constants.isFromKeyboard = true;
                                settingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(settingActivity);
                                break;
                            case 1:
                                Intent fontsActivity = new Intent(
                                        getApplicationContext(),
                                        FontsActivity.class);
                                Constants.isFromKeyboard = true;
                                fontsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(fontsActivity);
                                break;
                            case 2:
                                Intent themesActivity = new Intent(
                                        getApplicationContext(),
                                        ThemeSelectionActivity.class);
                                Constants.isFromKeyboard = true;
                                themesActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(themesActivity);
                                break;
                            case 3:
                                Intent customTheme = new Intent(
                                        getApplicationContext(), CustomThemes.class);
                                Constants.isFromKeyboard = true;
                                customTheme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(customTheme);
                                break;
                        }
                    }
                });
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes the menu panel in place of the keys.
                if (settingsShown) {

                    emojiLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    if (sessionManager.isSpeechToText()) {
                        micButton.setVisibility(View.VISIBLE);
                    } else {
                        micButton.setVisibility(View.GONE);
                    }
                    settingsShown = false;
                } else {
                    // The height is read while the keyboard is still visible, and the panel takes
                    // that height, so the input area keeps its size when the panel replaces the
                    // keys.
                    int height = keyboardView.getHeight();
                    settingsLayout.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.GONE);
                    micLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            height);
                    settingsLayout.setLayoutParams(layoutParams);
                    settingsShown = true;
                }
            }
        });
        // Looked up after the listeners above are set; that works because they read the field only
        // when clicked.
        this.emojiLayout = this.inputView
                .findViewById(R.id.emoji_keyboard_layout);

        this.languageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switches only between the qwerty and Kurdish layouts and stores the choice in
                // currentKeyboard; the button text names the layout the next tap will switch to.
                // From any other layout, such as numeric or e-mail, a tap just reapplies the
                // current one.
                if (currentKeyboard == qwertyKeyboard) {
                    currentKeyboard = kurdishKeyboard;
                    languageButton.setText("English");
                } else if (currentKeyboard == kurdishKeyboard) {
                    currentKeyboard = qwertyKeyboard;
                    languageButton.setText("Kurdish");
                }

                applyKeyboard(currentKeyboard);
            }
        });
        // Returns from the emoji or settings panel to the keys, like applyKeyboard but without
        // changing the layout.
        this.abcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiLayout.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                emojiShown = false;
            }
        });
        this.themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent themeActivity = new Intent(
                        getApplicationContext(), ThemeSelectionActivity.class);
                // Like the menu items, this launch starts from the service, so it adds
                // FLAG_ACTIVITY_NEW_TASK.
                themeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Constants.viewFlag = 2;
                Constants.isFromKeyboard = true;
                startActivity(themeActivity);
            }
        });
        this.micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!speechActive) {
                    // Each session gets a new recognizer, which is destroyed on a second tap, on an
                    // error or when results arrive. The one it replaces is destroyed first.
                    speechRecognizer.destroy();
                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                    speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

                    RecognitionListener recognitionListener = new SpeechRecognitionListener();
                    speechRecognizer.setRecognitionListener(recognitionListener);
                    micLayout.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    speechRecognizer.startListening(speechIntent);
                    speechActive = true;
                } else {
                    // A second tap while listening hides the mic panel and destroys the recognizer
                    // without waiting for results.
                    micLayout.setVisibility(View.GONE);
                    emojiLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    speechRecognizer.destroy();
                    speechActive = false;
                }
            }
        });
        // keyboardView is found last. applyKeyboard below needs it, along with emojiLayout and
        // settingsLayout, all of which are set by this point.
        this.keyboardView = this.inputView
                .findViewById(R.id.keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        applyKeyboard(kurdishKeyboard);
        suggestionsContainer.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        if (sessionManager.isSpeechToText()) {
            micButton.setVisibility(View.VISIBLE);
        } else {
            micButton.setVisibility(View.GONE);
        }
        settingsButton.setVisibility(View.VISIBLE);
        if (sessionManager.isSpeechToText()) {
            micButton.setVisibility(View.VISIBLE);
        } else {
            micButton.setVisibility(View.GONE);
        }
        languageButton.setVisibility(View.VISIBLE);
        this.emojiShown = false;
        return this.inputView;
    }

    /**
     * Requests a new ad with a default request. onStartInputView checks isLoaded before showing,
     * so a load that is still pending just skips that showing.
     */
    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Receives the editor's own completion list, only when completionsEnabled, which onStartInput
     * turns on for auto-complete fields in fullscreen mode. The array is kept for the tap handler
     * in setSuggestions, which commits completions[index], and the strip is filled only while the
     * qwerty layout is current.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completionInfos) {
        if (completionsEnabled) {
            this.completions = completionInfos;
            if (completionInfos == null) {
                if (sessionManager.isSuggestionEnabled()) {
                    if (currentKeyboard == qwertyKeyboard) {
                        setSuggestions(null, false, false);
                    }
                }

                return;
            }

            List<String> list = new ArrayList<>();

            for (CompletionInfo ci : completionInfos) {
                if (ci != null) {
                    list.add(ci.getText().toString());
                }
            }

            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    setSuggestions(list, true, true);
                }
            }

        }
    }

    /**
     * No separate candidates view: suggestions live in the strip inside the input view.
     */
    @Override
    public View onCreateCandidatesView() {
        return null;
    }

    /**
     * When the field goes away, the composing buffer is dropped rather than committed, and
     * currentKeyboard is reset to qwerty until the next onStartInput picks a layout. The
     * suggestion refresh runs before that reset, so it checks the layout of the field that ended.
     */
    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composing.setLength(0);
        if (sessionManager.isSuggestionEnabled()) {
            if (currentKeyboard == qwertyKeyboard) {
                fetchSuggestions();
            }
        }
        setCandidatesViewShown(false);
        currentKeyboard = qwertyKeyboard;
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * Builds all layouts. The framework calls this before creating the input view and again when
     * the configuration may have changed. After the first build, a call whose getMaxWidth equals
     * keyboardWidth returns early; otherwise the new width is stored and every layout is rebuilt
     * as a new object, after which the == checks elsewhere match only the new ones.
     */
    @Override
    public void onInitializeInterface() {
        if (qwertyKeyboard != null) {
            int maxWidth = getMaxWidth();
            if (maxWidth == keyboardWidth) {
                return;
            } else {
                keyboardWidth = maxWidth;
            }
        }
        numericKeyboard = new LatinKeyboard(this, R.xml.numeric);
        // The qwerty and e-mail layouts come from the same XML and differ only in the integer
        // resource passed to the constructor.
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty,
                R.integer.keyboard_normal);
        emailKeyboard = new LatinKeyboard(this, R.xml.qwerty,
                R.integer.keyboard_email);

        symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        zawgyiSymbolsKeyboard = new LatinKeyboard(this, R.xml.zawgyi_symbols);
        symbolsShiftKeyboard = new LatinKeyboard(this, R.xml.symbols_shift);
        zawgyiSymbolsShiftKeyboard = new LatinKeyboard(this, R.xml.zawgyi_symbols_shift);
        amharicKeyboard = new LatinKeyboard(this, R.xml.amharic);
        amharicShiftKeyboard = new LatinKeyboard(this, R.xml.amharic_shift);
        arabicKeyboard = new LatinKeyboard(this, R.xml.arabic);
        arabicShiftKeyboard = new LatinKeyboard(this, R.xml.arabic_shift);
        assameseKeyboard = new LatinKeyboard(this, R.xml.assamese);
        assameseShiftKeyboard = new LatinKeyboard(this, R.xml.assamese_shift);
        azerbaijanKeyboard = new LatinKeyboard(this, R.xml.azerbaijan);
        azerbaijanShiftKeyboard = new LatinKeyboard(this, R.xml.azerbaijan_shift);
        banglaKeyboard = new LatinKeyboard(this, R.xml.bangla);
        banglaShiftKeyboard = new LatinKeyboard(this, R.xml.bangla_shift);
        bashkirKeyboard = new LatinKeyboard(this, R.xml.bashkir);
        bashkirShiftKeyboard = new LatinKeyboard(this, R.xml.bashkir_shift);
        bassaKeyboard = new LatinKeyboard(this, R.xml.bassa);
        bassaShiftKeyboard = new LatinKeyboard(this, R.xml.bassa_shift);
        bugisKeyboard = new LatinKeyboard(this, R.xml.bugis);
        bugisShiftKeyboard = new LatinKeyboard(this, R.xml.bugis_shift);
        new LatinKeyboard(this, R.xml.burmese);
        new LatinKeyboard(this, R.xml.burmese_shift);
        chechenKeyboard = new LatinKeyboard(this, R.xml.chechen);
        chechenShiftKeyboard = new LatinKeyboard(this, R.xml.chechen_shift);
        chineseKeyboard = new LatinKeyboard(this, R.xml.chinese);
        chineseShiftKeyboard = new LatinKeyboard(this, R.xml.chinese_shift);
        croatianKeyboard = new LatinKeyboard(this, R.xml.croatian);
        croatianShiftKeyboard = new LatinKeyboard(this, R.xml.croatian_shift);
        dhivehiKeyboard = new LatinKeyboard(this, R.xml.dhivehi);
        dhivehiShiftKeyboard = new LatinKeyboard(this, R.xml.dhivehi_shift);
        dzongkhaKeyboard = new LatinKeyboard(this, R.xml.dzongkha);
        dzongkhaShiftKeyboard = new LatinKeyboard(this, R.xml.dzongkha_shift);
        dvorakKeyboard = new LatinKeyboard(this, R.xml.dvorak);
        dvorakShiftKeyboard = new LatinKeyboard(this, R.xml.dvorak_shift);
        filipinoKeyboard = new LatinKeyboard(this, R.xml.filipino);
        filipinoShiftKeyboard = new LatinKeyboard(this, R.xml.filipino_shift);
        finnishKeyboard = new LatinKeyboard(this, R.xml.finnish);
        finnishShiftKeyboard = new LatinKeyboard(this, R.xml.finnish_shift);
        fulfuldeKeyboard = new LatinKeyboard(this, R.xml.fulfulde);
        fulfuldeShiftKeyboard = new LatinKeyboard(this, R.xml.fulfulde_shift);
        georgianKeyboard = new LatinKeyboard(this, R.xml.georgian);
        georgianShiftKeyboard = new LatinKeyboard(this, R.xml.georgian_shift);
        germanKeyboard = new LatinKeyboard(this, R.xml.german);
        germanShiftKeyboard = new LatinKeyboard(this, R.xml.german_shift);
        gujaratiKeyboard = new LatinKeyboard(this, R.xml.gujarati);
        gujaratiShiftKeyboard = new LatinKeyboard(this, R.xml.gujarati_shift);
        gurmukhiKeyboard = new LatinKeyboard(this, R.xml.gurmukhi);
        gurmukhiShiftKeyboard = new LatinKeyboard(this, R.xml.gurmukhi_shift);
        hawaiianKeyboard = new LatinKeyboard(this, R.xml.hawaiian);
        hawaiianShiftKeyboard = new LatinKeyboard(this, R.xml.hawaiian_shift);
        hebrewKeyboard = new LatinKeyboard(this, R.xml.hebrew);
        hebrewShiftKeyboard = new LatinKeyboard(this, R.xml.hebrew_shift);
        hungarianKeyboard = new LatinKeyboard(this, R.xml.hungarian);
        hungarianShiftKeyboard = new LatinKeyboard(this, R.xml.hungsrian_shift);
        japaneseKeyboard = new LatinKeyboard(this, R.xml.japanese);
        japaneseShiftKeyboard = new LatinKeyboard(this, R.xml.japanese_shift);
        kannadaKeyboard = new LatinKeyboard(this, R.xml.kannada);
        kannadaShiftKeyboard = new LatinKeyboard(this, R.xml.kannada_shift);
        kazakhKeyboard = new LatinKeyboard(this, R.xml.kazakh);
        kazakhShiftKeyboard = new LatinKeyboard(this, R.xml.kazakh_shift);
        khmerKeyboard = new LatinKeyboard(this, R.xml.khmer);
        khmerShiftKeyboard = new LatinKeyboard(this, R.xml.khmer_shift);
        koreanKeyboard = new LatinKeyboard(this, R.xml.korean);
        koreanShiftKeyboard = new LatinKeyboard(this, R.xml.korean_shift);
        kurdishKeyboard = new LatinKeyboard(this, R.xml.kurdish);
        kurdishShiftKeyboard = new LatinKeyboard(this, R.xml.kurdish_shift);
        malayalamKeyboard = new LatinKeyboard(this, R.xml.malayalam);
        malayalamShiftKeyboard = new LatinKeyboard(this, R.xml.malayalam_shift);
        marathiKeyboard = new LatinKeyboard(this, R.xml.marathi);
        marathiShiftKeyboard = new LatinKeyboard(this, R.xml.marathi_shift);
        mongolianKeyboard = new LatinKeyboard(this, R.xml.mongolian);
        mongolianShiftKeyboard = new LatinKeyboard(this, R.xml.mongolian_shift);
        new LatinKeyboard(this, R.xml.myanmar);
        new LatinKeyboard(this, R.xml.myanmar_shift);
        nepaliKeyboard = new LatinKeyboard(this, R.xml.nepali);
        nepaliShiftKeyboard = new LatinKeyboard(this, R.xml.nepali_shift);
        nkoKeyboard = new LatinKeyboard(this, R.xml.nko);
        nkoShiftKeyboard = new LatinKeyboard(this, R.xml.nko_shift);
        oriyaKeyboard = new LatinKeyboard(this, R.xml.oriya);
        oriyaShiftKeyboard = new LatinKeyboard(this, R.xml.oriya_shift);
        osseticKeyboard = new LatinKeyboard(this, R.xml.ossetic);
        osseticShiftKeyboard = new LatinKeyboard(this, R.xml.ossetic_shift);
        persianKeyboard = new LatinKeyboard(this, R.xml.persian);
        persianShiftKeyboard = new LatinKeyboard(this, R.xml.persian_shift);
        phumKeyboard = new LatinKeyboard(this, R.xml.phum);
        phumShiftKeyboard = new LatinKeyboard(this, R.xml.phum_shift);
        polishKeyboard = new LatinKeyboard(this, R.xml.polish);
        polishShiftKeyboard = new LatinKeyboard(this, R.xml.polish_shift);
        punjabiKeyboard = new LatinKeyboard(this, R.xml.punjabi);
        punjabiShiftKeyboard = new LatinKeyboard(this, R.xml.punjabi_shift);
        romanianKeyboard = new LatinKeyboard(this, R.xml.romanian);
        romanianShiftKeyboard = new LatinKeyboard(this, R.xml.romanian_shift);
        russianKeyboard = new LatinKeyboard(this, R.xml.russian);
        russianShiftKeyboard = new LatinKeyboard(this, R.xml.russian_shift);
        santaliKeyboard = new LatinKeyboard(this, R.xml.santali);
        santaliShiftKeyboard = new LatinKeyboard(this, R.xml.santali_shift);
        sindhiKeyboard = new LatinKeyboard(this, R.xml.sindhi);
        sindhiShiftKeyboard = new LatinKeyboard(this, R.xml.sindhi_shift);
        sinhalaKeyboard = new LatinKeyboard(this, R.xml.sinhala);
        sinhalaShiftKeyboard = new LatinKeyboard(this, R.xml.sinhala_shift);
        somaliKeyboard = new LatinKeyboard(this, R.xml.somali);
        somaliShiftKeyboard = new LatinKeyboard(this, R.xml.somali_shift);
        spanishKeyboard = new LatinKeyboard(this, R.xml.spanish);
        spanishShiftKeyboard = new LatinKeyboard(this, R.xml.spanish_shift);
        syriacKeyboard = new LatinKeyboard(this, R.xml.syriac);
        syriacShiftKeyboard = new LatinKeyboard(this, R.xml.syriac_shift);
        tajikKeyboard = new LatinKeyboard(this, R.xml.tajik);
        tajikShiftKeyboard = new LatinKeyboard(this, R.xml.tajik_shift);
        tamazightKeyboard = new LatinKeyboard(this, R.xml.tamazight);
        tamazightShiftKeyboard = new LatinKeyboard(this, R.xml.tamazight_shift);
        tamilKeyboard = new LatinKeyboard(this, R.xml.tamil);
        tamilShiftKeyboard = new LatinKeyboard(this, R.xml.tamil_shift);
        teluguKeyboard = new LatinKeyboard(this, R.xml.telugu);
        teluguShiftKeyboard = new LatinKeyboard(this, R.xml.telugu_shift);
        thaiKeyboard = new LatinKeyboard(this, R.xml.thai);
        thaiShiftKeyboard = new LatinKeyboard(this, R.xml.thai_shift);
        tibetanKeyboard = new LatinKeyboard(this, R.xml.tibetan);
        tibetanShiftKeyboard = new LatinKeyboard(this, R.xml.tibetan_shift);
        tifinaghKeyboard = new LatinKeyboard(this, R.xml.tifinagh);
        tifinaghShiftKeyboard = new LatinKeyboard(this, R.xml.tifinagh_shift);
        turkishKeyboard = new LatinKeyboard(this, R.xml.turkish);
        turkishShiftKeyboard = new LatinKeyboard(this, R.xml.turkish_shift);
        ukrainianKeyboard = new LatinKeyboard(this, R.xml.ukrainian);
        ukrainianShiftKeyboard = new LatinKeyboard(this, R.xml.ukrainian_shift);
        uzbekKeyboard = new LatinKeyboard(this, R.xml.uzbek);
        uzbekShiftKeyboard = new LatinKeyboard(this, R.xml.uzbek_shift);
        vietnameseKeyboard = new LatinKeyboard(this, R.xml.vietenamese);
        vietnameseShiftKeyboard = new LatinKeyboard(this, R.xml.vietenamese_shift);
        new LatinKeyboard(this, R.xml.zawgyi);
        new LatinKeyboard(this, R.xml.zawgyi_shift);

    }

    /**
     * Hardware key handling. Back is consumed only on its first press and only when the keyboard
     * view handles it, for example by closing a popup; otherwise default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0 && this.keyboardView != null && this.keyboardView.handleBack()) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);

            // With a word composing, hardware delete edits the buffer through onKey, so the
            // composing text and the buffer stay in step; with none, the editor deletes as usual.
            case KeyEvent.KEYCODE_DEL:
                if (composing.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_SPACE:

                // Alt+Space types "android"
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // Alt is cleared on the connection first, so the letters sent next are not
                        // read as Alt combinations.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_A);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_N);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_R);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_O);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_I);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                // A plain space without Alt falls through to the character path below.
                break;

        }

        // With prediction on, keys that give a character are composed like soft keys. Other keys,
        // and all keys while prediction is off, go to default handling.
        if (predictionEnabled && handlePhysicalKey(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Releases modifiers in metaState on key up, the counterpart of handleKeyDown in
     * handlePhysicalKey. It runs only while prediction is on, matching the condition under which
     * key downs are tracked.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (predictionEnabled) {
            this.metaState = MetaKeyKeyListener.handleKeyUp(this.metaState, keyCode, event);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Central dispatch for soft keys and for characters from handlePhysicalKey, with click
     * feedback first for every code. Separators commit the word before the separator is sent, so
     * the separator lands after it. Codes -100 and -10000 do nothing here, and three negative
     * codes plus 1567 append fixed characters straight to composing.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        sound_vibrate();

        if (isWordSeparator(primaryCode)) {
            if (composing.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            sendCharacter(primaryCode);
            updateShiftFromEditor(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleBackspace();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            toggleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            closeKeyboard();
            return;
        } else if (primaryCode != -100) {
            // From any layout other than the two symbol layouts, the mode-change key shows symbols
            // and relabels its way-back key. From either symbol layout it returns to
            // currentKeyboard, which is the plain layout even if a shift layout was showing
            // before.
            if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {
                Keyboard shownKeyboard = keyboardView.getKeyboard();
                if (shownKeyboard != symbolsKeyboard && shownKeyboard != symbolsShiftKeyboard) {
                    applyKeyboard(symbolsKeyboard);
                    updateLanguageKeyLabel();
                } else {
                    applyKeyboard(currentKeyboard);
                }

            } else if (primaryCode == 30000) {
                // Emoji key
                clickCount++;
                if (!this.emojiShown) {
                    // Each opening builds a new EmojiconsKeyboard over the input view at the
                    // keyboard's current height, with fresh listeners.
                    int keyboardHeight = this.keyboardView.getHeight();

                    this.emojiLayout.setVisibility(View.VISIBLE);
                    this.keyboardView.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            keyboardHeight);
                    this.emojiLayout.setLayoutParams(layoutParams);
                    emojiKeyboard = new EmojiconsKeyboard(this.inputView,
                            getApplicationContext());
                    emojiKeyboard
                            .setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

                                @Override
                                public void onEmojiconClicked(Emojicon emojicon) {
                                    // Emoji are committed straight to the editor without going
                                    // through composing.
                                    if (emojicon == null) {
                                        return;
                                    }
                                    getCurrentInputConnection().commitText(
                                            emojicon.getEmoji(), 1);

                                }
                            });
                    emojiKeyboard
                            .setOnEmojiconBackspaceClickedListener(new EmojiconsKeyboard.OnEmojiconBackspaceClickedListener() {

                                @Override
                                public void onEmojiconBackspaceClicked(
                                        View v) {
                                    // The panel's backspace sends a key-down delete, flagged as
                                    // coming from the soft keyboard.
                                    getCurrentInputConnection().sendKeyEvent(
                                            new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));

                                }
                            });

                    this.emojiShown = true;
                } else {
                    this.emojiLayout.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.GONE);
                    this.keyboardView.setVisibility(View.VISIBLE);
                    this.emojiShown = false;
                }
            } else if (primaryCode != -10000) {
                // These codes go into composing directly, whatever predictionEnabled is, and skip
                // handleCharacter, so they are not upper-cased and change neither word tracking
                // nor suggestions.
                if (primaryCode == -10001) {
                    composing.append("\u200c");
                    getCurrentInputConnection().setComposingText(
                            composing, 1);
                } else if (primaryCode == -10002) {
                    composing.append("\u1e8b");
                    getCurrentInputConnection().setComposingText(
                            composing, 1);
                } else if (primaryCode == -10003) {
                    composing.append("\u1e8a");
                    getCurrentInputConnection().setComposingText(
                            composing, 1);
                } else if (primaryCode == 1567) {
                    composing.append("\u061f");
                    getCurrentInputConnection().setComposingText(
                            composing, 1);
                } else {
                    // Anything else is an ordinary character.
                    handleCharacter(primaryCode, keyCodes);
                }
            }
        }

        // After a space, whichever branch handled it, the strip is cleared and the toolbar comes
        // back; the refresh then runs on whatever composing holds.
        if (primaryCode == 32) {
            suggestionsContainer.removeAllViews();
            suggestionsScroll.setVisibility(View.GONE);
            themeButton.setVisibility(View.VISIBLE);
            if (sessionManager.isSpeechToText()) {
                micButton.setVisibility(View.VISIBLE);
            } else {
                micButton.setVisibility(View.GONE);
            }
            settingsButton.setVisibility(View.VISIBLE);
            languageButton.setVisibility(View.VISIBLE);
            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    fetchSuggestions();
                }
            }
        }
    }

    /**
     * Chooses whether the pressed key shows a preview popup. Keys marked as modifiers, and any key
     * on the layout stored in KeyboardState.phoneKeyboard, get none; other keys follow the popup
     * setting. Every key whose first code matches is checked, so with duplicates the last match
     * decides.
     */
    @Override
    public void onPress(int primaryCode) {
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == primaryCode) {
                if (key.modifier) {
                    keyboardView.setPreviewEnabled(false);
                } else if (KeyboardState.phoneKeyboard == keyboardView
                        .getKeyboard()) {
                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(sessionManager.getPopup());
                }
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        deleteCount = 0;
    }

    /**
     * Resets per-field state and picks the layout and prediction mode from the field's input class
     * and variation. Later checks override earlier ones: e-mail and URI variations switch to the
     * e-mail layout, and the auto-complete flag turns prediction off and enables completions in
     * fullscreen. Example: TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD keeps the Kurdish
     * layout with prediction off, so each character is committed at once.
     */
    @Override
    public void onStartInput(EditorInfo editorInfo, boolean restarting) {
        super.onStartInput(editorInfo, restarting);
        composing.setLength(0);
        // This refresh runs before the switch below, so it tests the layout left over from the
        // previous field.
        if (sessionManager.isSuggestionEnabled()) {
            if (currentKeyboard == qwertyKeyboard) {
                fetchSuggestions();
            }
        }
        this.predictionEnabled = false;
        this.completionsEnabled = false;
        this.completions = null;
        // A restart keeps the hardware modifier state, so a held modifier survives an editor
        // restarting its input.
        if (!restarting) {
            this.metaState = 0;
        }
        this.predictionEnabled = false;

        switch (editorInfo.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
                // Number, date-time and phone fields share the numeric layout, which is also
                // recorded so onPress can turn previews off for it.
                KeyboardState.phoneKeyboard = currentKeyboard = numericKeyboard;
                break;
            case InputType.TYPE_CLASS_DATETIME:
                KeyboardState.phoneKeyboard = currentKeyboard = numericKeyboard;
                break;
            case InputType.TYPE_CLASS_PHONE:
                KeyboardState.phoneKeyboard = currentKeyboard = numericKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                currentKeyboard = kurdishKeyboard;
                this.predictionEnabled = true;
                int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                        variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    currentKeyboard = kurdishKeyboard;
                    this.predictionEnabled = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variation == InputType.TYPE_TEXT_VARIATION_URI ||
                        variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    mActiveKeyboard = "en_US";
                    currentKeyboard = emailKeyboard;
                    this.predictionEnabled = false;
                }
                if ((editorInfo.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    this.predictionEnabled = false;
                    this.completionsEnabled = isFullscreenMode();
                }
                updateShiftFromEditor(editorInfo);
                break;
            // Other classes, TYPE_NULL among them, get the Kurdish layout with prediction off.
            default:
                currentKeyboard = kurdishKeyboard;
                updateShiftFromEditor(editorInfo);
                break;
        }

        // A new DatabaseManager is made at each field start, and SuggestionTask reads this field
        // when it runs.
        databaseManager = new DatabaseManager(SoftKeyboard.this);
        // The choice is stored in KeyboardState, and onStartInputView reads it back.
        KeyboardState.keyboard = this.currentKeyboard;
        this.currentKeyboard.setImeOptions(getResources(), editorInfo.imeOptions);
    }

    /**
     * Prepares the view each time it is shown for a field. It counts the opening, applies the
     * saved background, resets the strip and toolbar, applies the field's layout and shows an
     * interstitial on every tenth opening. It runs after onStartInput and reads that method's
     * layout choice back from KeyboardState.
     */
    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        this.keyboardView.closing();
        InputMethodSubtype currentInputMethodSubtype = inputMethodManager.getCurrentInputMethodSubtype();

        keyboardView.setSubtypeOnSpaceKey(currentInputMethodSubtype);

        this.deleteCount = 0;

        // The count is saved at once, so it carries over when the service is recreated; restarts
        // of the same field count too.
        this.openCount = openCount + 1;
        sessionManager.setOpenCount(this.openCount);

        // The background type is matched by substring, in order. The first two types load a
        // drawable named by the background color setting, the third parses that setting as a
        // color, and the fourth treats it as a file path.
        if (sessionManager.getBackgroundType().contains("hot_theme_background")) {
            String bgImage = sessionManager.getBackgroundColor();
            int imageId = getResources().getIdentifier(bgImage, "drawable",
                    getPackageName());
            // Clearing the bitmap first removes any earlier custom image before the new drawable
            // is set.
            backgroundView.setImageBitmap(null);
            backgroundView.setImageResource(imageId);
            backgroundView.setAlpha(sessionManager.getBackgroundOpecity());
        } else if (sessionManager.getBackgroundType().contains("image_theme_background")) {
            String bgImage = sessionManager.getBackgroundColor();
            int imageId = getResources().getIdentifier(bgImage, "drawable",
                    getPackageName());
            backgroundView.setImageBitmap(null);
            backgroundView.setImageResource(imageId);
            backgroundView.setAlpha(sessionManager.getBackgroundOpecity());
        } else if (sessionManager.getBackgroundType().contains("color_background")) {
            backgroundView.setImageBitmap(null);
            backgroundView.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            backgroundView.setAlpha(sessionManager.getBackgroundOpecity());
        } else if (sessionManager.getBackgroundType().contains("custom_background")) {
            // A custom image is decoded from the file and then rotated or mirrored by its EXIF
            // tag. If reading fails, the stack trace is printed and the previous background stays.
            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(),
                        Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                Uri photoURI = Uri.fromFile(new File(sessionManager.getBackgroundColor()));
                String picturePath = photoURI.getPath();
                bitmap = modifyOrientation(bitmap, picturePath);
                backgroundView.setImageBitmap(null);
                backgroundView.setImageBitmap(bitmap);
                backgroundView.setAlpha(sessionManager.getBackgroundOpecity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (sessionManager.isAutoCapitalize()) {
            updateShiftFromEditor(editorInfo);
        }
        suggestionsContainer.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        settingsButton.setVisibility(View.VISIBLE);
        micButton.setVisibility(sessionManager.isSpeechToText() ? View.VISIBLE : View.GONE);
        languageButton.setVisibility(View.VISIBLE);
        keyboardView.setPreviewEnabled(sessionManager.getPopup());

        // Falls back to the field's own value only when KeyboardState.keyboard is null.
        currentKeyboard = null == KeyboardState.keyboard ? currentKeyboard
                : KeyboardState.keyboard;

        applyKeyboard(currentKeyboard);
        keyboardView.closing();

        // Example: openCount 10, 20 or 30 leaves remainder 0, and the ad shows if it is loaded; 11
        // does not.
        if ((openCount % 10) == 0) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Sets the automatic shift from the editor's caps mode at the cursor, but only while the
     * qwerty layout is on screen; other layouts keep their own shift. getCursorCapsMode returns
     * non-zero when the field wants a capital at the cursor, such as at a sentence start in a
     * CAP_SENTENCES field. Caps lock keeps the view shifted either way.
     */
    public final void updateShiftFromEditor(EditorInfo editorInfo) {
        int capsMode = 0;
        if (editorInfo != null) {
            if (keyboardView != null) {
                if (qwertyKeyboard == keyboardView.getKeyboard()) {
                    EditorInfo currentEditorInfo = getCurrentInputEditorInfo();
                    if (null != currentEditorInfo
                            && currentEditorInfo.inputType != InputType.TYPE_NULL) {
                        capsMode = getCurrentInputConnection().getCursorCapsMode(
                                editorInfo.inputType);
                    }
                    keyboardView.setShifted(this.capsLock || capsMode != 0);
                }
            }
        }
    }

    /**
     * Handles keys that output a text string. The pending word is committed first, so the string
     * lands after it, all inside one batch edit.
     */
    @Override
    public void onText(CharSequence charSequence) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) { return; }
        currentInputConnection.beginBatchEdit();
        if (composing.length() > 0) {
            commitComposing(currentInputConnection);
        }
        currentInputConnection.commitText(charSequence, 1);
        currentInputConnection.endBatchEdit();
        updateShiftFromEditor(getCurrentInputEditorInfo());
    }

    /**
     * Drops the composing word when the cursor or selection leaves the end of the composing
     * region, such as after a tap elsewhere in the field. Typing keeps both ends at candidatesEnd,
     * so it does not trigger this. Example: composing spans 10 to 13 and the user taps at 5; 5
     * differs from 13, so composing is emptied, and finishComposingText leaves the text in the
     * field as ordinary text.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            composing.setLength(0);
            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    fetchSuggestions();
                }
            }
            InputConnection currentInputConnection = getCurrentInputConnection();
            if (currentInputConnection != null) {
                currentInputConnection.finishComposingText();
            }
        }
    }

    /**
     * Fills the strip with one tappable TextView per word. A null or empty list leaves the strip
     * as it is and shows the candidates view only if the extract view is up.
     */
    public void setSuggestions(List<String> list, boolean shown, boolean valid) {
        if (list == null || list.size() <= 0) {
            if (isExtractViewShown()) {
                setCandidatesViewShown(true);
            }
        } else {
            setCandidatesViewShown(true);
            suggestionsContainer.removeAllViews();
            suggestionsScroll.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                layoutParams.setMargins(40, 0, 40, 0);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
                textView.setGravity(Gravity.CENTER);
                // The sp16 dimension in pixels is divided by density and passed to setTextSize,
                // which treats it as sp. Example: at density 2.0 and font scale 1, 32 px divided
                // by 2.0 gives 16, so the text is 16 sp.
                int textSize = (int) (this.getResources().getDimension(R.dimen.sp16) / this.getResources().getDisplayMetrics().density);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                textView.setTextSize(textSize);
                textView.setText(list.get(i));
                suggestionsContainer.addView(textView);
                final int index = i;

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A completion is committed by index only while completionsEnabled is true
                        // and the index is in range. Otherwise the tapped word replaces the
                        // composing word and is committed with a trailing space.
                        if (completionsEnabled && completions != null && index >= 0 && index < completions.length) {
                            CompletionInfo completion = completions[index];
                            getCurrentInputConnection().commitCompletion(completion);
                            updateShiftFromEditor(getCurrentInputEditorInfo());
                        } else {
                            // With nothing composing, the tap commits nothing and only clears the
                            // strip below.
                            if (composing.length() > 0) {
                                composing.setLength(index);
                                // composing becomes a new builder holding the chosen word and a
                                // space, which commitComposing then commits and empties. Example:
                                // with "hel" composing, tapping "hello" makes commitText replace
                                // "hel" in the field with "hello ".
                                composing = new StringBuilder(list.get(index) + " ");
                                commitComposing(getCurrentInputConnection());
                            }
                        }

                        // After any tap, word tracking resets and the toolbar returns in place of
                        // the strip.
                        currentWord = "";
                        currentWordLength = 1;
                        suggestionsContainer.removeAllViews();
                        suggestionsScroll.setVisibility(View.GONE);
                        if (sessionManager.isSpeechToText()) {
                            micButton.setVisibility(View.VISIBLE);
                        } else {
                            micButton.setVisibility(View.GONE);
                        }
                        themeButton.setVisibility(View.VISIBLE);
                        settingsButton.setVisibility(View.VISIBLE);
                        languageButton.setVisibility(View.VISIBLE);

                    }
                });
            }
        }
    }

    /**
     * Gestures on the keyboard view: down closes the keyboard, left deletes like one backspace,
     * and right and up do nothing.
     */
    @Override
    public void swipeDown() {
        closeKeyboard();
    }

    @Override
    public void swipeLeft() {
        handleBackspace();
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Looks up suggestions for one word off the main thread and shows them when the lookup
     * finishes. fetchSuggestions makes a new task on every call, since an AsyncTask can be
     * executed only once.
     */
    public class SuggestionTask extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Set to "english" only for the qwerty layout; for any other layout it stays null, and
         * null goes to the query.
         */
        public String language;

        public void setLanguage(LatinKeyboard currentKeyboard) {
            if (currentKeyboard == qwertyKeyboard) {
                language = "english";
            }
        }

        @Override
        public ArrayList<String> doInBackground(String... strings) {
            // Runs off the main thread, and only the database query belongs here. The list is set
            // in onPostExecute on the UI thread.
            return databaseManager.getAllRow(strings[0], language);
        }

        @Override
        public void onPostExecute(ArrayList<String> list) {
            // The strip is made visible before the checks, then filled only if suggestions are
            // still on and the qwerty layout is still current. A null result passes through
            // setSuggestions without clearing the strip.
            suggestions = list;
            suggestionsScroll.setVisibility(View.VISIBLE);
            if (sessionManager.isSuggestionEnabled()) {
                if (currentKeyboard == qwertyKeyboard) {
                    setSuggestions(list, true, true);
                }
            }
        }
    }

    /**
     * Listens to one recognition session started by the mic button. Only errors and final results
     * are acted on, and either one ends the session.
     */
    public class SpeechRecognitionListener implements RecognitionListener {

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        /**
         * Any error ends the session: the panel hides and speechActive goes false, so the next mic
         * tap starts a new recognizer.
         */
        @Override
        public void onError(int error) {
            micLayout.setVisibility(View.GONE);
            speechRecognizer.destroy();
            speechActive = false;
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onResults(Bundle results) {
            // The first match is taken as the best one. The word being typed is committed first,
            // then the match as text plus a space; the recognizer is then stopped and destroyed.
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            micLayout.setVisibility(View.GONE);
            emojiLayout.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            commitComposing(getCurrentInputConnection());
            getCurrentInputConnection().setComposingText(matches.get(0) + " ", 1);
            getCurrentInputConnection().finishComposingText();
            speechRecognizer.stopListening();
            speechRecognizer.destroy();
            speechActive = false;
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }
    }
}
