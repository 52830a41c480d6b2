/*
 * Supplies the process Application to code that has no Context of its own. The first non-null
 * value stored wins, and later setApplication calls are ignored. When nothing was stored,
 * getApplication finds the Application through the hidden ActivityThread API and caches it.
 */
package com.melvilia.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    private static Application application; //全局的

    public static Application getApplication() {
        if (AppContext.application != null) {
            return AppContext.application;
        } else {
            Application application = loadApplication();
            AppContext.setApplication(application);
            return application;
        }
    }
    public static void setApplication(Application application) {
        if (AppContext.application == null) {
            if (application == null) {
                // Passing null still fills the field, by looking the Application up.
                AppContext.application = loadApplication();
            } else {
                AppContext.application = application;
            }
        }
    }
    private static Application loadApplication() {
        Application app = null;
        try {
            final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            final Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            // Invoked statically to get the process's ActivityThread, which is then asked for its
            // Application.
            final Object at = currentActivityThread.invoke(null);
            final Method getApplication = activityThreadClass.getMethod("getApplication");
            final Object o = getApplication.invoke(at);
            if (o == null) {
                throw new NullPointerException("u should init first");
            }
            app = (Application) o;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reflection failures are only printed, so both they and a missing Application end in the
        // same NullPointerException for the caller.
        if (app != null) return app;
        throw new NullPointerException("u should init first");
    }
}
