/*
 * Checks ProfileKeyManager's profile signing and key checks under Robolectric, where the in-memory
 * AndroidKeyStoreProvider stands in for the device keystore. That provider is installed before
 * each test, and every call names it through KEYSTORE.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devicekeystore.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ProfileKeyManagerTest
{
    private static final String KEYSTORE = AndroidKeyStoreProvider.NAME;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installDeviceKeystore()
    {
        // Running this before every test does no harm. If a provider of the same name is already
        // registered, Security.addProvider returns -1 and keeps the one already installed.
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    @Test
    public void signProfileWithoutProfileOrConfigGivesAnError()
    {
        // Each call breaks one input only: the blank profile comes with a real config, and the
        // usable profile comes with a null config.
        final SignatureResult blank = ProfileKeyManager.signProfile(" ", new ProfileConfig(context), "");
        final SignatureResult noConfig = ProfileKeyManager.signProfile("profile", null, "");

        assertNotNull(blank.error);
        assertNull(blank.signature);
        assertNotNull(noConfig.error);
        assertNull(noConfig.signature);
    }

    @Test
    public void generatedKeyIsBoundAndUsable()
    {
        final KeyPair keyPair = ProfileKeyManager.generateKeyPair("EC", context, KEYSTORE, "profile-key");

        assertNotNull(keyPair);
        assertTrue(ProfileKeyManager.verifyKeyBinding(keyPair.getPrivate(), KEYSTORE));
        assertTrue(ProfileKeyManager.checkKeyUsage(keyPair.getPrivate(), KEYSTORE));
        assertNull(ProfileKeyManager.generateKeyPair("DSA", context, KEYSTORE, "profile-key"));
    }

    @Test
    public void keysOutsideTheKeystoreOrPastTheirEndAreRefused() throws Exception
    {
        final KeyPair outside = KeyPairGenerator.getInstance("EC").generateKeyPair();
        assertFalse(ProfileKeyManager.verifyKeyBinding(outside.getPrivate(), KEYSTORE));
        assertFalse(ProfileKeyManager.checkKeyUsage(outside.getPrivate(), KEYSTORE));

        final KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", KEYSTORE);
        generator.initialize(new KeyGenParameterSpec.Builder("expired-key", KeyProperties.PURPOSE_SIGN)
                .setKeyValidityForOriginationEnd(new Date(System.currentTimeMillis() - 1000)).build());
        assertFalse(ProfileKeyManager.checkKeyUsage(generator.generateKeyPair().getPrivate(), KEYSTORE));
    }
}
