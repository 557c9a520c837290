package com.albeza.keyboard.utils;

/******************************************************************************
 * This class is used to store all constants
 *********************************************************************************/
public class Constants {

    /**
     * Mutable static shared by every class in the process; a write anywhere is seen everywhere,
     * and it resets to "eng" when the process restarts.
     */
    public static String input = "eng";
    public static boolean isFromKeyboard;
    public static int viewFlag=1;

}
