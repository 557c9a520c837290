package com.albeza.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** What the tests need of the system around the app: the input method settings and services. */
final class Host {

    /**
     * The default input method id that is stored when this keyboard is not the default.
     */
    static final String OTHER_KEYBOARD = "com.android.inputmethod.latin/.LatinIME";

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static InputMethodManager imm() {
        return (InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** This keyboard as the system reads it from the manifest and res/xml/method.xml. */
    static InputMethodInfo keyboardInfo() throws Exception {
        return new InputMethodInfo(app(), app().getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0));
    }

    /** A phone's state: this keyboard enabled or not, and it or another one the default. */
    static void keyboardState(boolean enabled, boolean isDefault) throws Exception {
        InputMethodInfo info = keyboardInfo();
        shadowOf(imm()).setEnabledInputMethodInfoList(
                enabled ? Collections.singletonList(info) : Collections.emptyList());
        // The subtype is set even when the keyboard is disabled, so every state has a current
        // subtype.
        shadowOf(imm()).setCurrentInputMethodSubtype(info.getSubtypeAt(0));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? info.getId() : OTHER_KEYBOARD);
    }

    /**
     * The window token that the system gives an input method (InputMethod.attachToken, less its
     * window-context step, which needs a display area that Robolectric does not model).
     */
    static void giveWindowToken(Object inputMethodService) {
        IBinder token = new Binder();
        // mToken, mWindow and setToken are the framework's private members. This breaks if the SDK
        // that Robolectric runs renames them.
        ReflectionHelpers.setField(inputMethodService, "mToken", token);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(inputMethodService, "mWindow"), "setToken",
                ReflectionHelpers.ClassParameter.from(IBinder.class, token));
    }

    /**
     * A phone's package manager answers for the app's own permissions as they were granted;
     * Robolectric's grants them all there, and only its contexts follow grantPermissions.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PhonePackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String permission, String packageName) {
            // Answers from the app context's grant state. A permission that a test denies is then
            // denied here too, and not granted as Robolectric's package manager would report.
            return app().checkSelfPermission(permission);
        }
    }

    /** Records the calls that reach the system's input method service (the picker among them). */
    static List<String> watchInputMethodService() throws Exception {
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        // The real service is fetched first, so recorded calls still reach it.
        Object real = ReflectionHelpers.callStaticMethod(invoker, "getService");
        List<String> calls = new ArrayList<>();
        // Every later call through the invoker's cache passes through the recorder.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache",
                recorder(Class.forName("com.android.internal.view.IInputMethodManager"), real, calls));
        return calls;
    }

    /** Records the calls that an input method makes to the system, such as hiding itself. */
    static List<String> watchPrivilegedOperations(Object inputMethodService) throws Exception {
        Class<?> type = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        List<String> calls = new ArrayList<>();
        // With no real target, these calls only get recorded, and each returns a default value.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(inputMethodService, "mPrivOps"), "set",
                ReflectionHelpers.ClassParameter.from(type, recorder(type, null, calls)));
        return calls;
    }

    private static Object recorder(Class<?> type, Object real, List<String> calls) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                // Futures passed in are completed, so a caller that waits on one does not block.
                if (arg instanceof CompletableFuture) {
                    ((CompletableFuture<?>) arg).complete(null);
                }
            }
            if (real != null) {
                return method.invoke(real, args);
            }
            Class<?> result = method.getReturnType();
            // A primitive result gets its zero value, such as 0 for int or false for boolean.
            // Objects and void get null.
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
