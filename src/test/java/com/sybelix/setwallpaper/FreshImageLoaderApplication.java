package com.sybelix.setwallpaper;

import android.app.Application;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;

/**
 * The tests' application (robolectric.properties). Glide's singleton outlives each test, but the
 * main looper that its loads answer on is emptied between tests: a load still running when a test
 * ends never finishes, and a later load of the same image would wait on it forever. So each test
 * starts with a new Glide.
 */
public class FreshImageLoaderApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
