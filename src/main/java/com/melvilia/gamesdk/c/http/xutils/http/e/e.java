package com.melvilia.gamesdk.c.http.xutils.http.e;

import android.text.TextUtils;

import com.melvilia.gamesdk.c.http.xutils.http.b.g;
import com.melvilia.gamesdk.c.http.xutils.http.e_2;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Picks the loader for a request from its URI scheme and can create a fresh instance of the
 * configured class a.
 */
public final class e {

    private final static HashMap<String, Class<? extends d>> b = new HashMap<String, Class<? extends d>>();
    private static Class<? extends g> a;

    public static g a() {
        try {
            // Returns null when no class is set, or when creating the instance fails (the failure
            // is logged), so callers must handle null.
            return (a == null) ? null : a.newInstance();
        } catch (Throwable e) {
            com.melvilia.gamesdk.c.http.xutils.common.a.e.b(e.getMessage(), e);
            return null;
        }
    }

    public static d a(e_2 request, Type loadType) {

        String uriString = request.g();

        String scheme = null;
        int colonPos = uriString.indexOf(":");
        if (colonPos > 0) {
            scheme = uriString.substring(0, colonPos);
        } else {
            // a path without a scheme is treated as a local file
            if (uriString.startsWith("/")) {
                // So "/sdcard/a.txt" resolves to the "file" scheme. Any other input without a
                // colon is rejected below.
                scheme = "file";
            }
        }
        if (TextUtils.isEmpty(scheme)) {
            throw new IllegalArgumentException("The url not be support: " + uriString);
        }

        // An entry registered in b wins over the built-in choices. It must have a public (e_2,
        // Class) constructor.
        Class<? extends d> clazz = b.get(scheme);

        try {
            if (clazz != null) {
                return clazz.getConstructor(e_2.class, Class.class).newInstance(request, loadType);
            } else if (scheme.startsWith("http")) {
                return new b(request, loadType);
            } else if (scheme.equals("assets")) {
                return new a(request, loadType);
            } else if (scheme.equals("file")) {
                return new c(request, loadType);
            } else {
                throw new IllegalArgumentException("The url not be support: " + uriString);
            }
        } catch (Throwable ex) {
            // Rethrows unchanged, including the IllegalArgumentException above and any reflection
            // failure.
            throw e.<RuntimeException>sneakyThrow(ex);
        }
    }

    // rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
