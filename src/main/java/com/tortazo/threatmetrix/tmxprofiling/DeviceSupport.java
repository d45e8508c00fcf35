/*
 * Compares the running device's API level with two fixed levels: from 23 keys are made through
 * KeyStoreHelper, and from 18 the keystore, key profiling and signing checks pass.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.os.Build;

/**
 * What the device's Android version offers for keys and signing.
 */
public final class DeviceSupport
{
    /** First version with the Android keystore. */
    private static final int KEYSTORE_LEVEL = 18;

    private DeviceSupport()
    {
    }

    /**
     * Version levels.
     */
    public static final class Versions
    {
        private Versions()
        {
        }

        /** The device's version. */
        public static final class Current
        {
            /**
             * SDK_INT is read at run time, not inlined at build, so this is the running device's
             * level, fixed once Current is initialized.
             */
            public static final int level = Build.VERSION.SDK_INT;

            private Current()
            {
            }
        }

        /** Android M: from here keys are made through KeyStoreHelper. */
        public static final class Threshold
        {
            public static final int level = 23;

            private Threshold()
            {
            }
        }
    }

    /**
     * Feature checks.
     */
    public static final class Checks
    {
        private Checks()
        {
        }

        public static boolean usesKeyHelper()
        {
            // Example: on level 22 this gives false while the three level 18 checks give true.
            return Versions.Current.level >= Versions.Threshold.level;
        }

        public static boolean isKeyChainSupported()
        {
            return Versions.Current.level >= KEYSTORE_LEVEL;
        }

        public static boolean isKeyProfilingSupported()
        {
            return Versions.Current.level >= KEYSTORE_LEVEL;
        }

        public static boolean isSigningSupported()
        {
            return Versions.Current.level >= KEYSTORE_LEVEL;
        }
    }
}
