/*
 * Creates and inspects signing keys in a keystore provider through the API level 23 key specs:
 * generateKeyPair makes an alias-bound key pair for SHA-256 signing and verifying, and the checks
 * read a private key's KeyInfo from the same provider.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.util.Date;

/**
 * Keys through the keystore API of Android M and later.
 */
public final class KeyStoreHelper
{
    private KeyStoreHelper()
    {
    }

    public static KeyPair generateKeyPair(final String algorithm, final String provider, final String alias) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException
    {
        final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setDigests(KeyProperties.DIGEST_SHA256);
        // Only RSA gets a signature padding, PKCS#1; other algorithms such as EC have none to set.
        if (KeyProperties.KEY_ALGORITHM_RSA.equalsIgnoreCase(algorithm))
        {
            builder.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1);
        }
        final KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, provider);
        generator.initialize(builder.build());
        return generator.generateKeyPair();
    }

    public static boolean isKeyBound(final PrivateKey key, final String provider) throws GeneralSecurityException
    {
        // Throws when the KeyInfo cannot be read, unlike isKeyUsable, which turns such failures
        // into false.
        return keyInfo(key, provider).isInsideSecureHardware();
    }

    public static boolean isKeyUsable(final PrivateKey key, final String provider)
    {
        try
        {
            final Date end = keyInfo(key, provider).getKeyValidityForOriginationEnd();
            // No end date means signing never expires; otherwise the key is usable only while that
            // end lies after now.
            return end == null || end.after(new Date());
        }
        catch (GeneralSecurityException e)
        {
            return false;
        }
    }

    private static KeyInfo keyInfo(final PrivateKey key, final String provider) throws GeneralSecurityException
    {
        // A KeyFactory for the key's own algorithm from the given provider turns the key into its
        // KeyInfo spec.
        return KeyFactory.getInstance(key.getAlgorithm(), provider).getKeySpec(key, KeyInfo.class);
    }
}
