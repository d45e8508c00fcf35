package com.moxtra.mepsdk;

import android.app.Application;

/**
 * Stand-in for the chat SDK's client, which no registry reached here serves: it only keeps the
 * application it is initialised with.
 */
public final class MEPClient {

    private static Application application;

    private MEPClient() {
    }

    public static void initialize(Application app) {
        application = app;
    }
}
