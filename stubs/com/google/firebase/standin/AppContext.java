// Helper of the Firebase stand-ins (no SDK counterpart): the application context of this process,
// for SDK calls that take no Context (Storage, Instance ID).
package com.google.firebase.standin;

import android.content.Context;

public final class AppContext {
    private AppContext() {
    }

    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app == null) {
                throw new IllegalStateException("No application in this process");
            }
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
