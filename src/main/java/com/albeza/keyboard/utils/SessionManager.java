/*
 * Wraps one private SharedPreferences file, keyboard_prefs, with typed getters and setters for
 * keyboard settings, theme colors, purchase flags and usage flags. Each getter reads straight from
 * prefs with a default, so an unset key yields that default. Most setters reuse one shared editor
 * and apply asynchronously. saveArray/loadArray and the selected-language pair flatten a list into
 * a size key plus indexed keys, while saveMap/loadMap store a whole map as one JSON string.
 */
package com.albeza.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SessionManager {

    public SharedPreferences prefs;
    /**
     * One editor shared by most setters, created once in the constructor. Each apply() on it
     * writes every edit still pending on that editor.
     */
    public SharedPreferences.Editor editor;
    /**
     * Cached copy of the remove-ads flag, set by getRemoveAds and setRemoveAds. It stays null
     * until one of them runs.
     */
    public Boolean removeAds;
    public String removeAdsKey = "REMOVE_ADS";

    public String keyboardKey = "KEYBOARD";

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    public Boolean isSuggestionEnabled() {
        return prefs.getBoolean("suggestion", true);
    }

    /**
     * apply() makes the new value visible to getters at once, while the disk write happens later
     * in the background.
     */
    public void setSuggestion(Boolean status) {
        editor.putBoolean("suggestion", status);
        editor.apply();

    }

    public Boolean getTransliteration() {
        return prefs.getBoolean("transliteration", false);
    }


    public void setTransliteration(Boolean status) {
        editor.putBoolean("transliteration", status);
        editor.apply();

    }

    public Boolean getKeyboard() {
        return prefs.getBoolean(keyboardKey, false);
    }


    public void setKeyboard(Boolean status) {
        editor.putBoolean(keyboardKey, status);
        editor.apply();

    }


    public Boolean getVibration() {
        return prefs.getBoolean("vibration", false);
    }


    public void setVibration(Boolean status) {
        editor.putBoolean("vibration", status);
        editor.apply();

    }


    public Boolean getSound() {
        return prefs.getBoolean("sound", false);
    }


    public void setSound(Boolean status) {
        editor.putBoolean("sound", status);
        editor.apply();

    }

    /**
     * Stored under the key "enable". It defaults to true, so a fresh install counts as a first run
     * until setFirstRun(false) is called.
     */
    public Boolean getFirstRun() {
        return prefs.getBoolean("enable", true);
    }


    public void setFirstRun(Boolean status) {
        editor.putBoolean("enable", status);
        editor.apply();

    }

    /**
     * Defaults to 230 when unset. Any int passed to the setter is stored as given, with no range
     * check.
     */
    public int getBackgroundOpecity() {
        return prefs.getInt("background_opecity", 230);
    }


    public void setBackgroundOpecity(int opacity) {
        editor.putInt("background_opecity", opacity);
        editor.apply();

    }

    public int getForgroundOpecity() {
        return prefs.getInt("forground_opecity", 250);
    }


    public void setForgroundOpecity(int opacity) {
        editor.putInt("forground_opecity", opacity);
        editor.apply();

    }
    public String getForegroundColor() {
        return prefs.getString("foreground_color", "#ffffff");
    }
    public void setForegroundColor(String color) {
        editor.putString("foreground_color", color);
        editor.apply();

    }
    
    public String getBackgroundType() {
        return prefs.getString("background_type", "color_background");
    }


    public void setBackgroundType(String type) {
        editor.putString("background_type", type);
        editor.apply();

    }
    
    public String getBackgroundColor() {
        return prefs.getString("background_color", "#141414");
    }

    public void setBackgroundColor(String background) {
        editor.putString("background_color", background);
        editor.apply();

    }

    public String getNormalKeyColor() {
        // The default here is a name string, not a hex color like the foreground values above.
        return prefs.getString("normal_key_color", "key_normal_theme_blue");
    }
    public void setNormalKeyColor(String color) {
        editor.putString("normal_key_color", color);
        editor.apply();

    }

    public String getPressedKeyColor() {
        return prefs.getString("pressed_key_color", "key_pressed_theme_blue");
    }
    public void setPressedKeyColor(String color) {
        editor.putString("pressed_key_color", color);
        editor.apply();

    }

    public String getSpecialKeyForegroundColor() {
        return prefs.getString("special_foreground_color", "#00c5ff");
    }
    public void setSpecialKeyForegroundColor(String color) {
        editor.putString("special_foreground_color", color);
        editor.apply();

    }
    public String getSpecialNormalKeyColor() {
        return prefs.getString("special_normal_key_color", "key_normal_theme_blue");
    }
    public void setSpecialNormalKeyColor(String color) {
        editor.putString("special_normal_key_color", color);
        editor.apply();

    }

    public String getSpecialPressedKeyColor() {
        return prefs.getString("special_pressed_key_color", "key_pressed_theme_blue");
    }
    public void setSpecialPressedKeyColor(String color) {
        editor.putString("special_pressed_key_color", color);
        editor.apply();

    }
    public String getFont() {
        // Defaults to a relative font path. The setter stores any string without checking that the
        // font exists.
        return prefs.getString("key_font", "fonts/default.ttf");
    }

    public void setFont(String font) {
        editor.putString("key_font", font);
        editor.apply();
    }
    public Boolean getPopup() {
        return prefs.getBoolean("popup", false);
    }


    public void setPopup(Boolean status) {
        editor.putBoolean("popup", status);
        editor.apply();

    }

    public void setAutoCapitalize(Boolean status) {
        editor.putBoolean("auto_capitalize", status);
        editor.apply();

    }

    public Boolean isAutoCapitalize() {

        return prefs.getBoolean("auto_capitalize", true);
    }
    public void setSpeechToText(Boolean status) {
        editor.putBoolean("speech_to_text", status);
        editor.apply();

    }

    public Boolean isSpeechToText() {

        return prefs.getBoolean("speech_to_text", false);
    }
    /**
     * Reads the stored flag, not the isRequestCompleted field, which only reflects the last
     * setRequestCompleted call on this instance.
     */
    public boolean isRequestCompleted() {
        return prefs.getBoolean("IS_REQUEST_COMPLETED", false);
    }
    public boolean isRequestCompleted = false;
    public void setRequestCompleted(boolean requestCompleted) {
        // Uses a fresh editor instead of the shared one, so apply() here writes only this change.
        SharedPreferences.Editor editor = prefs.edit();
        isRequestCompleted = requestCompleted;
        editor.putBoolean("IS_REQUEST_COMPLETED", isRequestCompleted);
        editor.apply();
    }

    public Boolean getRemoveAds() {
        // Refreshes the cached removeAds field from prefs on each read, so the field matches the
        // stored value after this call.
        removeAds = prefs.getBoolean(removeAdsKey, false);
        return removeAds;
    }

    public void setRemoveAds(Boolean status) {

        this.removeAds = status;
        editor.putBoolean(removeAdsKey, status);
        editor.apply();

    }


    /**
     * Writes arrayName_size plus arrayName_0 up to arrayName_(n-1). For example, ["a","b"] saved
     * as "words" sets words_size=2, words_0="a" and words_1="b". commit() writes synchronously and
     * returns whether the write succeeded.
     */
    public boolean saveArray(ArrayList<String> array, String arrayName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.size());
        for (int i = 0; i < array.size(); i++)
            editor.putString(arrayName + "_" + i, array.get(i));
        return editor.commit();
    }

    public ArrayList<String> loadArray(String arrayName) {
        // A missing size key gives 0 and therefore an empty list. A missing element key puts null
        // in that slot.
        int size = prefs.getInt(arrayName + "_size", 0);
        ArrayList<String> array = new ArrayList<String>();
        for (int i = 0; i < size; i++)
            array.add(prefs.getString(arrayName + "_" + i, null));
        return array;
    }

    public Map<String, String> loadMap(String key) {
        Map<String, String> outputMap = new HashMap<String, String>();
        try {
            if (prefs != null) {
                // A missing key defaults to "{}", so the loop sees no keys and an empty map is
                // returned.
                String jsonString = prefs.getString(key, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String k = keysItr.next();
                    // The cast expects every value to be a string. A non-string value throws, the
                    // exception is caught below, and the result keeps only the entries read before
                    // it.
                    String v = (String) jsonObject.get(k);
                    outputMap.put(k, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    public void saveMap(Map<String, String> inputMap, String key) {
        try {
            if (prefs != null) {
                // The whole map is serialized into one JSON string stored under key, replacing any
                // earlier value there.
                JSONObject jsonObject = new JSONObject(inputMap);
                String jsonString = jsonObject.toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, jsonString);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Flattens the list into a size key plus indexed ints and writes it with commit() on the
     * shared editor. For example, [3, 7] gives Languages_size=2, Languages_0=3 and Languages_1=7.
     */
    public void setSelectedLanguagesList(ArrayList<Integer> language) {

        editor.putInt("Languages_size", language.size());

        for (int i = 0; i < language.size(); i++) {
            editor.remove("Languages_" + i);
            editor.putInt("Languages_" + i, language.get(i));
        }

        editor.commit();
    }

    public ArrayList<Integer> getSelectedLanguagesList() {
        ArrayList<Integer> languages = new ArrayList<>();
        int size = prefs.getInt("Languages_size", 0);
        for (int i = 0; i < size; i++) {
            // Any missing index reads as 0.
            languages.add(prefs.getInt("Languages_" + i, 0));
        }
        return languages;

    }
    public String getBtnOnForegroundColor() {
        return prefs.getString("transliteration_on_color", "#09eeb6");
    }
    public String getBtnOffForegroundColor() {
        return prefs.getString("transliteration_off_color", "#F94541");
    }
    public void setBtnOnForegroundColor(String color) {
        editor.putString("transliteration_on_color", color);
        editor.apply();
    }
    public void setBtnOffForegroundColor(String color) {
        editor.putString("transliteration_off_color", color);
        editor.apply();
    }

    public String getSoundName(){
        return prefs.getString("sound_name","default_sound");
    }
    public void setSoundName(String name){
        editor.putString("sound_name", name);
        editor.apply();
    }

    /**
     * No increment happens here. setOpenCount overwrites the stored count with whatever value is
     * passed.
     */
    public int getOpenCount() {

        return prefs.getInt("open_count", 0);
    }

    public void setOpenCount(int count) {

        editor.putInt("open_count", count);
        editor.apply();

    }
}
