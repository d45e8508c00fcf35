/*
 * Carries the Android Context that profile signing needs, in a public mutable field.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;

/**
 * What profile signing needs from the app.
 */
public class ProfileConfig
{
    public Context context;

    public ProfileConfig(final Context context)
    {
        this.context = context;
    }
}
