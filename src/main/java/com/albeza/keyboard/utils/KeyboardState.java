/*
 * Holds two static LatinKeyboard references that are shared process-wide.
 */
package com.albeza.keyboard.utils;

import com.android.keyboard.LatinKeyboard;

public class KeyboardState {

    public static LatinKeyboard phoneKeyboard,keyboard;


}
