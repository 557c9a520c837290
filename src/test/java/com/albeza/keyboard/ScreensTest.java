/*
 * Robolectric tests that start each of the keyboard app's screens (jobs 1 to 12) and drive them
 * through taps, focus changes, permission answers and activity results. Each test then checks the
 * stored settings through the shared session field, the icons and marks the screen shows, or the
 * next activity it starts. The Host helpers set up the keyboard's enabled and selected state,
 * record calls to the input-method service and advance the main looper. The started and
 * tapAndSeeItMarked helpers serve several jobs, and assertRowsFlip is shared by the main screen
 * and the settings screen. Every test begins from setUp, with the keyboard both enabled and
 * selected and a new session over the application.
 */
package com.albeza.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.keyboard.activity.ColorThemes;
import com.albeza.keyboard.activity.CustomThemes;
import com.albeza.keyboard.activity.FontsActivity;
import com.albeza.keyboard.activity.ImagesThemes;
import com.albeza.keyboard.activity.MainActivity;
import com.albeza.keyboard.activity.OtherThemes;
import com.albeza.keyboard.activity.PolicyActivity;
import com.albeza.keyboard.activity.SettingsActivity;
import com.albeza.keyboard.activity.SpinnerActivity;
import com.albeza.keyboard.activity.StartUpActivity;
import com.albeza.keyboard.activity.ThemeSelectionActivity;
import com.albeza.keyboard.utils.SessionManager;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import rubikstudio.library.LuckyWheelView;

/** The app's screens (jobs 1 to 12), each started as Android or the app's own intent starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PhonePackageManager.class)
public class ScreensTest {

    /**
     * Reads the same store the screens write, so each test can assert on a screen's effect through
     * these getters without reaching into the screen itself.
     */
    SessionManager session;

    @Before
    public void setUp() throws Exception {
        // Each test starts with the keyboard enabled and selected. This is why the main screen
        // stays open in the later jobs, and why job 1 first resets both flags.
        Host.keyboardState(true, true);
        session = new SessionManager(Host.app());
    }

    /**
     * Each call takes the next intent off the shadow's queue, so repeated calls report successive
     * starts in order. It throws a NullPointerException if nothing was started.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    // Job 1
    @Test
    public void theSetupGuideEnablesThenSelectsThenMovesOn() throws Exception {
        // Pauses frame callbacks, so the window's own focus reports don't arrive on their own and
        // the test alone decides when focus changes.
        ShadowChoreographer.setPaused(true);
        // With the keyboard neither enabled nor selected, the main screen hands straight off to
        // the guide and finishes, as the next lines check.
        Host.keyboardState(false, false);
        // Returns the names of the calls the screens make on the input-method service. The picker
        // tap is later checked as "showInputMethodPickerFromClient".
        List<String> system = Host.watchInputMethodService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        ActivityController<StartUpActivity> controller =
                Robolectric.buildActivity(StartUpActivity.class, guideIntent).setup();
        StartUpActivity guide = controller.get();
        assertEquals(View.VISIBLE, guide.enableLayout.getVisibility());
        assertEquals(View.GONE, guide.selectLayout.getVisibility());

        // The enable tap shows a dialog first. Only its OK button starts the system's input-method
        // settings, and it starts them for a result.
        guide.enableImage.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(guide).getNextStartedActivityForResult().intent.getAction());

        Host.keyboardState(true, false);
        // Pausing and resuming stands in for coming back from the system settings. The guide
        // re-reads the state on resume, so it now shows the select step while keeping the enable
        // step marked done.
        controller.pause().resume();
        assertEquals(View.VISIBLE, guide.selectLayout.getVisibility());
        assertEquals(View.VISIBLE, guide.enableActivatedLayout.getVisibility());
        guide.selectImage.performClick();
        assertTrue(system.contains("showInputMethodPickerFromClient"));
        guide.policyText.performClick();
        assertEquals(PolicyActivity.class.getName(), started(guide));

        Host.keyboardState(true, true);
        // Focus comes back as the picker closes (the paused frames hold the window's own report).
        guide.onWindowFocusChanged(true);
        // Lets the work the focus change posted with a delay run, up to 100 ms of looper time.
        Host.idle(100);
        assertEquals(MainActivity.class.getName(), started(guide));
        assertFalse(session.getFirstRun());
        // Clears the queue, so any start caused by the next focus loss shows up in the assert
        // below.
        shadowOf(guide).clearNextStartedActivities();
        guide.onWindowFocusChanged(false);
        Host.idle(100);
        assertNull("losing focus as it finishes starts no second main screen",
                shadowOf(guide).getNextStartedActivity());
    }

    /** Each of the six rows flips its stored setting and its check-box icon. */
    void assertRowsFlip(Activity screen) {
        // The three lists run in parallel by index: row i flips setting i and redraws box i.
        int[] rows = {R.id.rl_auto_capitalize, R.id.rl_suggestions, R.id.rl_voice, R.id.rl_popup,
                R.id.rl_sound, R.id.rl_vibrate};
        int[] boxes = {R.id.checkbox_auto_capitalize, R.id.checkbox_suggestions, R.id.checkbox_voice,
                R.id.checkbox_popup, R.id.checkbox_sound, R.id.checkbox_vibrate};
        List<Supplier<Boolean>> settings = Arrays.asList(session::isAutoCapitalize, session::isSuggestionEnabled,
                session::isSpeechToText, session::getPopup, session::getSound, session::getVibration);
        for (int i = 0; i < rows.length; i++) {
            // Reads the value before the tap, so the check holds whatever default the store starts
            // with.
            boolean before = settings.get(i).get();
            screen.findViewById(rows[i]).performClick();
            assertEquals(!before, settings.get(i).get());
            // For example, a setting that was true becomes false and its box shows the outline
            // icon. One that was false shows the filled check box.
            assertEquals(before ? R.drawable.ic_check_box_outline : R.drawable.ic_check_box,
                    shadowOf(((ImageView) screen.findViewById(boxes[i])).getDrawable()).getCreatedFromResId());
        }
    }

    // Job 2
    @Test
    public void theMainScreensRowsFlipTheirSettingsAndTheKeyboardLabelOpensThePicker() throws Exception {
        // With the microphone already granted, the voice row flips directly. The next test leaves
        // it ungranted to reach the permission request.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> system = Host.watchInputMethodService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        assertRowsFlip(main);
        // The label is refreshed when focus comes back. With the keyboard selected, it offers to
        // disable it.
        controller.windowFocusChanged(true);
        Host.idle(100);
        assertEquals("Disable Keyboard", main.changeKeyboardView.getText().toString());
        main.changeKeyboardView.performClick();
        assertTrue(system.contains("showInputMethodPickerFromClient"));
        // Deselecting the keyboard and then letting a focus change refresh the label makes it
        // offer to enable the keyboard again.
        Host.keyboardState(true, false);
        controller.windowFocusChanged(false);
        Host.idle(100);
        assertEquals("Enable Keyboard", main.changeKeyboardView.getText().toString());
    }

    @Test
    public void voiceInputAsksForTheMicrophoneAndADenialTurnsItOff() {
        // No microphone permission is granted here, so tapping the voice row starts the permission
        // request screen instead of flipping the setting.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] microphone = {Manifest.permission.RECORD_AUDIO};
        main.voiceRow.performClick();
        assertFalse("nothing flips before the answer", session.isSpeechToText());
        TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertArrayEquals(microphone, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        // A granted answer turns voice input on and closes the request screen.
        ask.onRequestPermissionsResult(1, microphone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(session.isSpeechToText());
        assertTrue(ask.isFinishing());

        main.voiceRow.performClick();
        ask = Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // A denied answer turns voice input off and puts the outline icon back on the row's box.
        ask.onRequestPermissionsResult(1, microphone, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(session.isSpeechToText());
        assertEquals(R.drawable.ic_check_box_outline, shadowOf(main.voiceCheckbox.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyFifthSettingsToggleResetsTheAdCountButHotThemeTapsCountOnWithoutAnAd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four taps leave the count at 4, and the fifth tap, on another row, brings it back to 0.
        // An even number of taps on the sound row also leaves that setting as it was.
        for (int i = 0; i < 4; i++) {
            main.soundRow.performClick();
        }
        assertEquals(4, main.clickCount);
        main.popupRow.performClick();
        assertEquals(0, main.clickCount);
        OtherThemes hot = Robolectric.buildActivity(OtherThemes.class).setup().get();
        // Six taps on the same tile count up to 6 with no reset, unlike the settings rows at their
        // fifth tap.
        for (int i = 0; i < 6; i++) {
            hot.colorPalette.performItemClick(null, 0, 0);
        }
        assertEquals(6, hot.clickCount);
    }

    // Job 3
    @Test
    public void theDrawerOpensThePolicySharesAndFallsBackToTheWebWithoutAStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.privacyItem.performClick();
        assertEquals(PolicyActivity.class.getName(), started(main));
        main.shareItem.performClick();
        // Sharing goes through a chooser. The share intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.albeza.keyboard"));
        main.rateItem.performClick();
        // The first rating tap opens the store link.
        assertEquals("market://details?id=com.albeza.keyboard", shadowOf(main).getNextStartedActivity().getDataString());

        // Registers a browser that handles http and https views. Then checkActivities(true) makes
        // a start with no matching activity fail, so the store link fails and the rating falls
        // back to the web address.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(Host.app()).checkActivities(true);
        main.rateItem.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.albeza.keyboard",
                shadowOf(main).getNextStartedActivity().getDataString());
        // The more-apps entry opens the developer page over https, which the same browser handles.
        main.moreAppsItem.performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example-Studio",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    // Job 4
    @Test
    public void theThemesMenuOpensEachThemeScreen() {
        ThemeSelectionActivity menu = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        // The entries and screens lists are matched by index: entry i opens screen i.
        TextView[] entries = {menu.colorThemesText, menu.imageThemesText, menu.customThemesText, menu.moreThemesText};
        Class<?>[] screens = {ColorThemes.class, ImagesThemes.class, CustomThemes.class, OtherThemes.class};
        for (int i = 0; i < entries.length; i++) {
            entries[i].performClick();
            assertEquals(screens[i].getName(), started(menu));
        }
    }

    /** Taps a tile of a grid or list, then checks that its mark, and only its, shows. */
    static void tapAndSeeItMarked(AbsListView list, int position, int markId) {
        // Passes the position as the id as well. The looper is then run at the current time, so
        // the list's posted redraw happens before the marks are read. Child indexes match
        // positions only while the list sits at its top.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.idle(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == position ? View.VISIBLE : View.GONE, list.getChildAt(i).findViewById(markId).getVisibility());
        }
    }

    // Job 5
    @Test
    public void aColourSwatchBecomesTheKeyboardBackground() {
        ColorThemes screen = Robolectric.buildActivity(ColorThemes.class).setup().get();
        // Swatch 2 stores its colour string under the colour background type, and tapping another
        // swatch replaces it.
        tapAndSeeItMarked(screen.colorPalette, 2, R.id.checked);
        assertEquals("color_background", session.getBackgroundType());
        assertEquals("#2E7D32", session.getBackgroundColor());
        tapAndSeeItMarked(screen.colorPalette, 4, R.id.checked);
        assertEquals("#B71C1C", session.getBackgroundColor());
    }

    // Job 6
    @Test
    public void aPictureBecomesTheKeyboardBackground() {
        ImagesThemes screen = Robolectric.buildActivity(ImagesThemes.class).setup().get();
        tapAndSeeItMarked(screen.imagesGrid, 3, R.id.checked);
        assertEquals("image_theme_background", session.getBackgroundType());
        // Positions start at 0 while the image names start at 1: position 3 stores image_theme4
        // and position 0 stores image_theme1. The name is kept by the same getter as a colour.
        assertEquals("image_theme4", session.getBackgroundColor());
        tapAndSeeItMarked(screen.imagesGrid, 0, R.id.checked);
        assertEquals("image_theme1", session.getBackgroundColor());
    }

    // Job 7
    @Test
    public void aHotThemeStoresItsBackgroundAndItsSixKeyAndTextColours() {
        OtherThemes screen = Robolectric.buildActivity(OtherThemes.class).setup().get();
        // Eight tiles, so position 7 is the last one and stores hot_sample8, along with the six
        // colours and an opacity of 250.
        assertEquals(8, screen.colorPalette.getCount());
        tapAndSeeItMarked(screen.colorPalette, 7, R.id.checked);
        assertEquals("hot_theme_background", session.getBackgroundType());
        assertEquals(Arrays.asList("hot_sample8", "#212121", "#FFFFFF", "key_normal_theme_light",
                "key_pressed_theme_light", "key_normal_theme_blue", "key_pressed_theme_blue"),
                Arrays.asList(session.getBackgroundColor(), session.getForegroundColor(),
                        session.getSpecialKeyForegroundColor(), session.getNormalKeyColor(), session.getPressedKeyColor(),
                        session.getSpecialNormalKeyColor(), session.getSpecialPressedKeyColor()));
        assertEquals(250, session.getBackgroundOpecity());
    }

    // Job 8
    @Test
    public void theUsersPictureAndAKeyStyleMakeTheCustomTheme() {
        // The picture permission the custom screen asks for before opening the gallery.
        String[] pictures = {Manifest.permission.READ_MEDIA_IMAGES};
        CustomThemes screen = Robolectric.buildActivity(CustomThemes.class).setup().get();
        screen.findViewById(R.id.tv_gallery).performClick();
        TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertArrayEquals(pictures, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
        // Grants the permission at the application level before answering, so any later permission
        // check the screen makes also sees it granted.
        shadowOf(Host.app()).grantPermissions(pictures);
        ask.onRequestPermissionsResult(1, pictures, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://org.example.gallery/images/7");
        // Maps the picked Uri to a one-row cursor with a DATA column. The screen resolves the Uri
        // through it, and the file path it gets becomes the stored background.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{"/sdcard/DCIM/mountains.jpg"}});
        shadowOf(screen.getContentResolver()).setCursor(photo, cursor);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals("custom_background", session.getBackgroundType());
        assertEquals("/sdcard/DCIM/mountains.jpg", session.getBackgroundColor());

        ((ViewGroup) screen.keysList.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("key_normal_theme_green", session.getNormalKeyColor());
        assertEquals("key_pressed_theme_green", session.getPressedKeyColor());
        // Reads the row again after the tap, then checks that only the tapped style shows its mark
        // and the first one does not.
        ViewGroup keys = (ViewGroup) screen.keysList.getChildAt(0);
        assertEquals(View.VISIBLE, keys.getChildAt(2).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, keys.getChildAt(0).findViewById(R.id.checked).getVisibility());
    }

    // Job 9
    @Test
    public void aFontTapMakesTheKeysUseIt() {
        FontsActivity screen = Robolectric.buildActivity(FontsActivity.class).setup().get();
        AbsListView fonts = screen.findViewById(R.id.lv_fonts);
        TextView serif = fonts.getChildAt(1).findViewById(R.id.tv_font);
        // Each row previews its own face: row 1 differs from row 0 and from the default typeface.
        assertNotSame(((TextView) fonts.getChildAt(0).findViewById(R.id.tv_font)).getTypeface(), serif.getTypeface());
        assertNotSame(Typeface.DEFAULT, serif.getTypeface());
        // Font rows mark the tapped row with the overlay view rather than with a check mark.
        tapAndSeeItMarked(fonts, 1, R.id.overlay);
        assertEquals("fonts/serif.ttf", session.getFont());
        tapAndSeeItMarked(fonts, 2, R.id.overlay);
        assertEquals("fonts/mono.ttf", session.getFont());
    }

    // Job 10
    @Test
    public void thePolicyScreenShowsThePolicy() {
        PolicyActivity screen = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Reads the text view that is the first child of the content root's first child.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(screen.getString(R.string.policy_text), text.getText().toString());
        // The home arrow closes the policy screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    // Job 11
    @Test
    public void theSettingsScreenFromTheKeyboardMenuFlipsTheSameToggles() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // NEW_TASK is the flag needed to start a screen from outside an activity, as a start from
        // the keyboard's menu is.
        Intent fromKeyboard = new Intent(Host.app(), SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, fromKeyboard).setup().get();
        assertRowsFlip(screen);
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    // Job 12
    @Test
    public void theWheelSpinsToARandomSlotAndReportsIt() {
        SpinnerActivity screen = Robolectric.buildActivity(SpinnerActivity.class).setup().get();
        // Twelve slots, so each covers 360 / 12 = 30 degrees.
        assertEquals(12, screen.data.size());
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        List<Integer> reported = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(reported::add);
        screen.findViewById(R.id.play).performClick();
        // Advances ten seconds of looper time, so the spin animation ends and reports exactly one
        // slot.
        Host.idle(10_000);
        assertEquals(1, reported.size());
        int slot = reported.get(0);
        assertTrue(slot >= 0 && slot < 12);
        // Turns the wheel's rotation into the angle now at the top. For example, a rotation of 765
        // leaves 765 % 360 = 45, then (360 − 45) % 360 = 315, and 315 / 30 = 10.5, which truncates
        // to slot 10. A rotation of 0 gives 360 % 360 = 0, which is slot 0.
        float top = (360f - (wheel.getRotation() % 360f)) % 360f;
        assertEquals("the reported slot stands at the top", slot, (int) (top / 30f));
    }
}
