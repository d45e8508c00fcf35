/*
 * Keeps a device keystore key pair and uses it to sign profile text. isAvailable and signProfile
 * both go through prepareKeyPair. It loads the stored key, deletes it when checkKeyUsage fails,
 * and otherwise creates one through generateKeyPair. Each key must pass verifyKeyBinding, and the
 * result is cached in static fields with its creation time and an algorithm label. signProfile
 * then builds the signed text and hands it to signPayload. Every field is static and shared by all
 * callers; once keyRejected is set, both entry points fail without opening the keystore.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.content.Context;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.security.auth.x500.X500Principal;

/**
 * Class providing key management and signing processes.
 */
public class ProfileKeyManager
{
    // Values shuffled by the consistency checks spread through this class
    public static int stateSeed = 57;
    /**
     * Only stateSeed and stateTarget are reassigned in this class, so stateStep stays 1 and
     * stateModulus stays 2 here. That makes (seed + 1) * seed % 2 equal 0 for any seed, because
     * the product of two consecutive ints is even, and int overflow keeps that parity.
     */
    public static int stateStep = 1;
    public static int stateModulus = 2;
    /**
     * Starts at 0, which matches that remainder, so checks against stateTarget skip their block
     * until some branch sets it to a nonzero value such as 69. These blocks only rewrite the state
     * fields and never change a return value.
     */
    public static int stateTarget = 0;

    /**
     * All members are static, so no instance is ever created.
     */
    private ProfileKeyManager() {
    }

    /**
     * Each text value in this class is built one character at a time: the low 16 bits of a
     * ConstantsN value XORed with a fixed mask, joined by CharTextBuilder.
     */
    private static final String signingKeyAlias = CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A23), (char)(ConstantsTwo.getValue() ^ 0xD940B30E));

    private static final String providerName = CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B39F), (char)(ConstantsFour.getValue() ^ 0x871B8E2D), (char)(ConstantsFour.getValue() ^ 0x871B8E3A));

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private static final String logTag = LogUtil.tagFor(ProfileKeyManager.class);

    private static final String keyAlias = CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59AF5), (char)(ConstantsOne.getValue() ^ 0xC4B59AF6));

    /**
     * Set by prepareKeyPair from the keystore creation date, capped at cutoffTimeMillis, and 0
     * until then. signProfile puts it both into the signed text and into the result.
     */
    public static long keyCreationTime = 0L;

    /**
     * Null until prepareKeyPair finishes; signProfile refuses to sign while it is null.
     */
    @Nullable
    private static String keyAlgorithmLabel = null;

    /**
     * Set together with privateKey by prepareKeyPair; once both are non-null, prepareKeyPair
     * returns true without opening the keystore.
     */
    @Nullable
    private static PublicKey publicKey = null;

    /**
     * Besides prepareKeyPair, signPayload may also fill this from the keystore when it is null,
     * leaving publicKey unchanged.
     */
    @Nullable
    public static PrivateKey privateKey = null;

    /**
     * Set when a stored or generated key fails verifyKeyBinding and never cleared in this class,
     * so the rejection lasts as long as the class stays loaded.
     */
    private static boolean keyRejected = false;

    /**
     * Set when a stored key failed checkKeyUsage and was deleted; signProfile then returns a
     * non-empty replacedMarker.
     */
    private static boolean storedKeyReplaced = false;

    /**
     * Upper bound for keyCreationTime, in epoch milliseconds as returned by Date.getTime.
     */
    private static final long cutoffTimeMillis = 1656633600000L;

    /**
     * Reports whether a signing key is ready. It returns false at once once a key has been
     * rejected; otherwise it delegates to prepareKeyPair, which may load, delete or generate a key
     * as a side effect.
     */
    public static boolean isAvailable(@Nonnull Context context)
    {
        if (keyRejected)
        {
            // (69 + 1) * 69 = 4830, and 4830 % 2 is 0, so this block runs only when stateTarget is
            // nonzero, and it then sets it to 1.
            if ((getSixtyNine() + getOne()) * getSixtyNine() % stateModulus != stateTarget) {
                stateSeed = getSixtyNine();
                stateTarget = getOne();
            }
            return false;
        }
        // With the initial values, (57 + 1) * 57 = 3306, which is even, so the block is skipped
        // while stateTarget is 0.
        if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
            stateSeed = getSixtyNine();
            stateTarget = getSixtyNine();
        }
        return prepareKeyPair(context);
    }

    /**
     * Deletes one alias entry from the given store and ignores a null store. A KeyStoreException
     * is logged and swallowed, so the caller goes on to generate a new key either way.
     */
    private static void clearKeyEntry(KeyStore keyStore)
    {
        if (keyStore == null)
        {
            return;
        }
        try
        {
            keyStore.deleteEntry(CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11499), (char)(ConstantsOne.getValue() ^ 0xC4B59AF0)));
        }
        catch (KeyStoreException e)
        {
            // Whichever path runs, the block ends with stateSeed 69 and stateTarget 0, because the
            // last two assignments overwrite the inner ones.
            if ((stateSeed + stateStep) * stateSeed % stateModulus != getZero()) {
                if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
                    stateSeed = getSixtyNine();
                    stateTarget = 99;
                }
                stateSeed = getSixtyNine();
                stateTarget = 0;
            }
            LogUtil.Logger.logFailure(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A4B), (char)(ConstantsTwo.getValue() ^ 0xD940B302)), e.toString());
            return;
        }
    }

    /**
     * Returns false when the device lacks support or a key was rejected, and true at once when
     * both cached keys exist. Otherwise it reads the stored key and deletes it if checkKeyUsage
     * fails. A remaining stored key must pass verifyKeyBinding, or keyRejected is set. Without
     * one, generation is tried with one argument set and, if that yields no pair or an unbound
     * one, with a second set. It then records the creation time and algorithm label. Every
     * exception is logged and gives false.
     */
    private static boolean prepareKeyPair(@Nonnull Context context)
    {
        KeyStore keyStore = null;
        // The device check comes first, so unsupported devices never touch the keystore.
        if (!DeviceSupport.Checks.isKeyProfilingSupported())
        {
            LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B37B), (char)(ConstantsFour.getValue() ^ 0x871B8E3A)));
            return false;
        }
        if (keyRejected)
        {
            LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3E8), (char)(ConstantsThree.getValue() ^ 0xC7C114C7), (char)(0x871B8E3C ^ ConstantsFour.getValue())));
            return false;
        }
        // The early return keeps keyCreationTime and keyAlgorithmLabel from the earlier run; if
        // that run failed after caching the keys, the label can still be null.
        if (privateKey != null && publicKey != null)
        {
            LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C114CE), (char)(ConstantsFour.getValue() ^ 0x871B8EC9), (char)(ConstantsTwo.getValue() ^ 0xD940B304)));
            return true;
        }
        try
        {
            keyStore = KeyStore.getInstance(CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C114E0), (char)(ConstantsFour.getValue() ^ 0x871B8E85), (char)(ConstantsOne.getValue() ^ 0xC4B59AF1)));
            // The store must be loaded before getKey; a null parameter means no input stream and
            // no password.
            keyStore.load(null);
            // getKey returns null when the alias is absent, so both instanceof checks fail and
            // control reaches the generation branch.
            Key key = keyStore.getKey(CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E59), (char)(ConstantsThree.getValue() ^ 0xC7C11468)), null);
            if (key instanceof PrivateKey)
            {
                if ((stateSeed + stateStep) * stateSeed % stateModulus != 0) {
                    stateSeed = getSixtyNine();
                    stateTarget = 90;
                }
                // An unusable stored key is deleted so that a new one gets generated
                if (!checkKeyUsage((PrivateKey)key, CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8EF0), (char)(ConstantsTwo.getValue() ^ 0xD940B3F5), (char)(ConstantsFour.getValue() ^ 0x871B8E3D))))
                {
                    if ((stateSeed + getOne()) * stateSeed % stateModulus != 0) {
                        stateSeed = 61;
                        stateTarget = getSixtyNine();
                    }
                    LogUtil.Logger.logNotice(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C1146B), (char)(ConstantsTwo.getValue() ^ 0xD940B349), (char)(ConstantsOne.getValue() ^ 0xC4B59AF6)));
                    storedKeyReplaced = true;
                    clearKeyEntry(keyStore);
                    // Clearing the local makes the next instanceof check fail, so a replaced key
                    // falls through to generation.
                    key = null;
                }
            }
            if (key instanceof PrivateKey)
            {
                LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C1145E), (char)(ConstantsFour.getValue() ^ 0x871B8E3B)));
                final PrivateKey storedKey = (PrivateKey)key;
                // A stored key that is not bound is rejected for good, with no regeneration,
                // unlike the generation path, which gets a second attempt.
                if (!verifyKeyBinding(storedKey, CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11415), (char)(ConstantsThree.getValue() ^ 0xC7C11468))))
                {
                    LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11444), (char)(ConstantsTwo.getValue() ^ 0xD940B30F)));
                    keyRejected = true;
                    return false;
                }
                // If no certificate is stored under this alias, getCertificate returns null and
                // the resulting NullPointerException ends in the Throwable catch, returning false.
                publicKey = keyStore.getCertificate(CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B36E), (char)(ConstantsThree.getValue() ^ 0xC7C11439), (char)(0xC7C1146D ^ ConstantsThree.getValue()))).getPublicKey();
                privateKey = storedKey;
            }
            else
            {
                LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3D9), (char)(ConstantsFour.getValue() ^ 0x871B8E96), (char)(ConstantsFour.getValue() ^ 0x871B8E3D)));
                // First generation attempt; a null pair or a key that fails verifyKeyBinding leads
                // to the second attempt.
                KeyPair keyPair = generateKeyPair(CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3E7), (char)(ConstantsThree.getValue() ^ 0xC7C1146E)), context, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3BF), (char)(ConstantsThree.getValue() ^ 0xC7C1146F)), CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E5C), (char)(ConstantsOne.getValue() ^ 0xC4B59AFD), (char)(ConstantsThree.getValue() ^ 0xC7C1146A)));
                if (keyPair == null || !verifyKeyBinding(keyPair.getPrivate(), CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59AEF), (char)(ConstantsThree.getValue() ^ 0xC7C11462))))
                {
                    LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(0x871B8E3C ^ ConstantsFour.getValue()), (char)(ConstantsThree.getValue() ^ 0xC7C1146D)));
                    // Second attempt with a different algorithm, provider and alias; if this also
                    // fails, keyRejected is set.
                    keyPair = generateKeyPair(CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A92), (char)(ConstantsFour.getValue() ^ 0x871B8E3D)), context, CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A63), (char)(ConstantsFour.getValue() ^ 0x871B8E3F)), CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E19), (char)(ConstantsThree.getValue() ^ 0xC7C114B8), (char)(ConstantsOne.getValue() ^ 0xC4B59AF3)));
                    if (keyPair == null || !verifyKeyBinding(keyPair.getPrivate(), CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E4C), (char)(ConstantsThree.getValue() ^ 0xC7C11463))))
                    {
                        LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3CC), (char)(ConstantsOne.getValue() ^ 0xC4B59AD6), (char)(ConstantsThree.getValue() ^ 0xC7C1146F)));
                        keyRejected = true;
                        return false;
                    }
                }
                privateKey = keyPair.getPrivate();
                publicKey = keyPair.getPublic();
            }
            if (privateKey == null)
            {
                return false;
            }
            if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
                stateSeed = 23;
                stateTarget = 56;
            }
            // A missing creation date throws here after the keys were already cached. A later call
            // then returns true early with the label unset, and signProfile reports an error.
            final long creationTime = keyStore.getCreationDate(CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C1149F), (char)(ConstantsOne.getValue() ^ 0xC4B59AF1))).getTime();
            // A creation time above cutoffTimeMillis is replaced by cutoffTimeMillis; a time at or
            // below it is kept as is.
            if (creationTime > cutoffTimeMillis) {
                keyCreationTime = cutoffTimeMillis;
            } else {
                keyCreationTime = creationTime;
            }
            // A fixed prefix followed by either a fixed substitute, when the key algorithm equals
            // a fixed name ignoring case, or getAlgorithm() itself. It is lowercased with
            // Locale.US so the result does not depend on the device locale.
            keyAlgorithmLabel = CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B336), (char)(ConstantsOne.getValue() ^ 0xC4B59A9B), (char)(ConstantsTwo.getValue() ^ 0xD940B301)).concat((CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C114A6), (char)(ConstantsThree.getValue() ^ 0xC7C1147C), (char)(ConstantsOne.getValue() ^ 0xC4B59AF1)).equalsIgnoreCase(privateKey.getAlgorithm()) ? CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C1149B), (char)(ConstantsTwo.getValue() ^ 0xD940B3E9), (char)(ConstantsThree.getValue() ^ 0xC7C1146B)) : privateKey.getAlgorithm())).toLowerCase(Locale.US);
        }
        catch (IOException | CertificateException e)
        {
            // Failures from load; like every catch here, it returns false and keeps whatever keys
            // were cached before the failure.
            LogUtil.logException(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B37C), (char)(ConstantsTwo.getValue() ^ 0xD940B30E)), e.toString());
            return false;
        }
        catch (NoSuchAlgorithmException | KeyStoreException e)
        {
            LogUtil.logException(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8ED9), (char)(ConstantsTwo.getValue() ^ 0xD940B30E)), e.toString());
            return false;
        }
        catch (Throwable t)
        {
            // Catches anything else, including the NullPointerException cases noted above.
            if ((stateSeed + stateStep) * stateSeed % stateModulus != getZero()) {
                stateSeed = getSixtyNine();
                stateTarget = getSixtyNine();
            }
            LogUtil.logThrowable(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B3A7), (char)(ConstantsOne.getValue() ^ 0xC4B59AFF)), t.toString());
            return false;
        }
        return true;
    }

    /**
     * Checks whether the given key is still usable; true when the key helper is not in use.
     */
    public static boolean checkKeyUsage(@Nullable final PrivateKey key, final String provider)
    {
        // Only when the key helper is in use does the check delegate to KeyStoreHelper; otherwise
        // any key, even null, counts as usable.
        if (DeviceSupport.Checks.usesKeyHelper())
        {
            if ((stateSeed + stateStep) * stateSeed % stateModulus != 0) {
                stateSeed = getSixtyNine();
                stateTarget = getSixtyNine();
            }
            // 4830 % 2 is 0, so this runs only while stateTarget is nonzero.
            if ((getSixtyNine() + stateStep) * getSixtyNine() % stateModulus != stateTarget) {
                stateSeed = getSixtyNine();
                stateTarget = getSixtyNine();
            }
            return KeyStoreHelper.isKeyUsable(key, provider);
        }
        return true;
    }

    /**
     * Signs a random value, the profile, the key creation time, the key algorithm label and the extra input.
     *
     * @return the encoded signature parts, or an error text when signing is not possible
     */
    public static SignatureResult signProfile(@Nonnull final String profile, @Nullable final ProfileConfig profileConfig, @Nonnull final String extraInput)
    {
        // Fields not assigned stay at their defaults; a null error marks success.
        final SignatureResult result = new SignatureResult();
        // A null config or blank profile yields an error result before any key work.
        if (profileConfig == null || TextUtil.isBlank(profile))
        {
            result.error = CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59AC5), (char)(ConstantsFour.getValue() ^ 0x871B8E35));
            return result;
        }
        // keyRejected is checked first, so prepareKeyPair is skipped once a key was rejected.
        if (!keyRejected && prepareKeyPair(profileConfig.context))
        {
            if (privateKey != null && publicKey != null) {
                if (keyAlgorithmLabel != null)
                {
                    // A new 10-character random value each call, so signing the same profile twice
                    // gives different signed text.
                    final String nonce = TextUtil.randomString(10);
                    // Joined with no separators in the order nonce, profile, creation time, label,
                    // extra input. For example "abcdefghij" + "p" + 1000 + "x" + "e" gives
                    // "abcdefghijp1000xe". A verifier must rebuild the same order, which is why
                    // the nonce, time and label are returned.
                    final String signedText = nonce.concat(profile).concat(String.valueOf(keyCreationTime)).concat(keyAlgorithmLabel).concat(extraInput);
                    final byte[] signatureBytes = signPayload(signedText);
                    // Remains null on success, so result.error is assigned null in that case.
                    String error = null;
                    if (signatureBytes != null)
                    {
                        final String base64Signature = TextUtil.encodeBytes(signatureBytes);
                        // getTwo() gives the same result as stateModulus while stateModulus stays
                        // 2.
                        if ((stateSeed + stateStep) * stateSeed % getTwo() != stateTarget) {
                            stateSeed = 27;
                            stateTarget = getSixtyNine();
                        }
                        LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B36F), (char)(ConstantsOne.getValue() ^ 0xC4B59AF0)) + signedText + CharTextBuilder.fromTwoChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A51), (char)(ConstantsFour.getValue() ^ 0x871B8E3D)) + base64Signature);
                        result.signature = base64Signature;
                        result.nonce = TextUtil.encodeString(nonce);
                        result.timestamp = TextUtil.encodeString(String.valueOf(keyCreationTime));
                        result.algorithm = TextUtil.encodeString(keyAlgorithmLabel);
                        result.publicKey = TextUtil.encodeBytes(publicKey.getEncoded());
                        String marker;
                        // The marker is non-empty only after a stored key was deleted and replaced
                        // while the class has been loaded.
                        if (storedKeyReplaced)
                        {
                            marker = CharTextBuilder.fromThreeChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59AAA), (char)(ConstantsOne.getValue() ^ 0xC4B59A7F), (char)(ConstantsTwo.getValue() ^ 0xD940B307));
                        }
                        else
                        {
                            marker = "";
                        }
                        result.replacedMarker = marker;
                    }
                    else
                    {
                        error = CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11423), (char)(ConstantsTwo.getValue() ^ 0xD940B359), (char)(ConstantsFour.getValue() ^ 0x871B8E39));
                    }
                    result.error = error;
                    return result;
                }
            }
            // Reached when preparation succeeded but a key or the algorithm label is still
            // missing.
            LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B32C), (char)(ConstantsFour.getValue() ^ 0x871B8EBA), (char)(0xD940B305 ^ ConstantsTwo.getValue())));
            result.error = CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E53), (char)(ConstantsOne.getValue() ^ 0xC4B59A4E), (char)(ConstantsFour.getValue() ^ 0x871B8E3B));
            return result;
        }
        // Reached when a key was rejected or preparation returned false.
        LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C114C6), (char)(ConstantsFour.getValue() ^ 0x871B8E11), (char)(0xD940B305 ^ ConstantsTwo.getValue())));
        result.error = CharTextBuilder.fromThreeChars("", (char)(ConstantsOne.getValue() ^ 0xC4B59A22), (char)(ConstantsThree.getValue() ^ 0xC7C114D0), (char)(ConstantsFour.getValue() ^ 0x871B8E3B));
        return result;
    }

    /**
     * @param key private key
     * @param provider keystore provider that holds the key
     * @return true if the key is bound to the device
     */
    public static boolean verifyKeyBinding(@Nullable final PrivateKey key, final String provider)
    {
        // A null key is never bound.
        if (key == null)
        {
            return false;
        }
        try
        {
            // With the key helper, binding is decided by KeyStoreHelper for this key and provider.
            if (DeviceSupport.Checks.usesKeyHelper())
            {
                return KeyStoreHelper.isKeyBound(key, provider);
            }
            // Below the threshold level with KeyChain support, the answer concerns the key's
            // algorithm on this device rather than this particular key.
            if (DeviceSupport.Versions.Current.level < DeviceSupport.Versions.Threshold.level && DeviceSupport.Checks.isKeyChainSupported())
            {
                return KeyChain.isBoundKeyAlgorithm(key.getAlgorithm());
            }
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8EB7), (char)(ConstantsTwo.getValue() ^ 0xD940B305)), t.toString());
            if ((stateSeed + stateStep) * stateSeed % stateModulus != 0) {
                stateSeed = 46;
                stateTarget = 94;
            }
        }
        // Reached at or above the threshold level without the helper, when KeyChain is
        // unsupported, or after an exception.
        return false;
    }

    /**
     * Signs the payload with privateKey and returns the raw signature bytes, or null when signing
     * is unsupported, no private key entry exists, or any step throws. signProfile turns null into
     * an error result.
     */
    @Nullable
    private static byte[] signPayload(@Nonnull final String payload)
    {
        try
        {
            if (!DeviceSupport.Checks.isSigningSupported())
            {
                LogUtil.Logger.logMessage(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11461), (char)(ConstantsFour.getValue() ^ 0x871B8E35)));
                return null;
            }
            if ((getSixtyNine() + stateStep) * getSixtyNine() % stateModulus != stateTarget) {
                stateSeed = getSixtyNine();
                stateTarget = 31;
            }
            // In the signProfile path privateKey is already set; this branch loads and caches it
            // only when it is still null.
            if (privateKey == null)
            {
                final KeyStore keyStore = KeyStore.getInstance(CharTextBuilder.fromThreeChars("", (char)(ConstantsThree.getValue() ^ 0xC7C11435), (char)(ConstantsFour.getValue() ^ 0x871B8E34), (char)(ConstantsFour.getValue() ^ 0x871B8E3E)));
                keyStore.load(null);
                if ((getSixtyNine() + stateStep) * getSixtyNine() % getTwo() != stateTarget) {
                    stateSeed = getSixtyNine();
                    stateTarget = 86;
                }
                final KeyStore.Entry entry = keyStore.getEntry(CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8EF7), (char)(ConstantsTwo.getValue() ^ 0xD940B39B), (char)(ConstantsOne.getValue() ^ 0xC4B59AF6)), null);
                // A missing alias or an entry of another kind gives null, not an exception.
                if (!(entry instanceof KeyStore.PrivateKeyEntry))
                {
                    return null;
                }
                privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
            }
            // Picks one fixed signature algorithm when the key algorithm equals a fixed name
            // ignoring case, and another otherwise.
            final Signature signature = Signature.getInstance(CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B34D), (char)(ConstantsOne.getValue() ^ 0xC4B59A9D), (char)(ConstantsTwo.getValue() ^ 0xD940B301)).equalsIgnoreCase(privateKey.getAlgorithm()) ? CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B37F), (char)(ConstantsThree.getValue() ^ 0xC7C1145E), (char)(ConstantsOne.getValue() ^ 0xC4B59AF1)) : CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8EA1), (char)(ConstantsOne.getValue() ^ 0xC4B59A11), (char)(ConstantsTwo.getValue() ^ 0xD940B306)));
            signature.initSign(privateKey);
            // getBytes() uses the platform default charset, which on Android is UTF-8; a verifier
            // must encode the text the same way.
            signature.update(payload.getBytes());
            return signature.sign();
        }
        catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException | CertificateException | KeyStoreException | IOException | UnrecoverableEntryException e)
        {
            // Checked failures are logged and fall through to return null.
            LogUtil.logException(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E7A), (char)(ConstantsOne.getValue() ^ 0xC4B59AEE), (char)(0xC4B59AF1 ^ ConstantsOne.getValue())), e.toString());
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E3A), (char)(ConstantsTwo.getValue() ^ 0xD940B303)), t.toString());
        }
        return null;
    }

    /**
     * Generates an asymmetric key pair with the given algorithm, provider and alias.
     *
     * @return the key pair, or null when it cannot be generated
     */
    public static KeyPair generateKeyPair(@Nonnull final String keyAlgorithm, @Nonnull final Context context, final String keyProvider, final String signingKeyAlias)
    {
        // An algorithm that KeyChain reports as unsupported yields null before any provider work.
        if (!KeyChain.isKeyAlgorithmSupported(keyAlgorithm))
        {
            return null;
        }
        try
        {
            // Without the key helper, generation happens only below the threshold level with
            // KeyChain support; otherwise it returns null without a fallback.
            if (!DeviceSupport.Checks.usesKeyHelper())
            {
                if (DeviceSupport.Versions.Current.level < DeviceSupport.Versions.Threshold.level && DeviceSupport.Checks.isKeyChainSupported())
                {
                    final Calendar startDate = Calendar.getInstance();
                    final Calendar endDate = Calendar.getInstance();
                    // The certificate is valid from now until 99 years later.
                    endDate.add(Calendar.YEAR, 99);
                    // Every generated certificate gets the same subject and serial number 10; the
                    // spec builder needs a Context.
                    final KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context).setAlias(signingKeyAlias).setSubject(new X500Principal(CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E3B), (char)(ConstantsFour.getValue() ^ 0x871B8E3D)))).setSerialNumber(BigInteger.TEN).setStartDate(startDate.getTime()).setEndDate(endDate.getTime()).setKeyType(keyAlgorithm);
                    // Throws NoSuchProviderException when the named provider is absent, which the
                    // first catch logs before returning null.
                    final KeyPairGenerator generator = KeyPairGenerator.getInstance(keyAlgorithm, keyProvider);
                    generator.initialize(builder.build());
                    return generator.generateKeyPair();
                }
                return null;
            }
        }
        catch (InvalidAlgorithmParameterException | NoSuchProviderException e)
        {
            LogUtil.logException(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B377), (char)(ConstantsTwo.getValue() ^ 0xD940B3E7), (char)(ConstantsThree.getValue() ^ 0xC7C11469)), e.toString());
            return null;
        }
        catch (NoSuchAlgorithmException e)
        {
            if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
                stateSeed = getSixtyNine();
                stateTarget = 59;
            }
            LogUtil.Logger.logWarning(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E26), (char)(ConstantsOne.getValue() ^ 0xC4B59AF4)), e.toString());
            return null;
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B330), (char)(ConstantsFour.getValue() ^ 0x871B8E3A)), t.toString());
            return null;
        }
        // Reached only when the key helper is in use, because the other path returns inside the
        // try.
        if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
            stateSeed = getSixtyNine();
            stateTarget = getSixtyNine();
        }
        try
        {
            // Failures here are logged as in the first block and end at the null return below.
            return KeyStoreHelper.generateKeyPair(keyAlgorithm, keyProvider, signingKeyAlias);
        }
        catch (InvalidAlgorithmParameterException | NoSuchProviderException e)
        {
            LogUtil.logException(logTag, CharTextBuilder.fromThreeChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B377), (char)(ConstantsTwo.getValue() ^ 0xD940B3E7), (char)(ConstantsThree.getValue() ^ 0xC7C11469)), e.toString());
        }
        catch (NoSuchAlgorithmException e)
        {
            if ((stateSeed + stateStep) * stateSeed % stateModulus != stateTarget) {
                stateSeed = getSixtyNine();
                stateTarget = 59;
            }
            LogUtil.Logger.logWarning(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsFour.getValue() ^ 0x871B8E26), (char)(ConstantsOne.getValue() ^ 0xC4B59AF4)), e.toString());
        }
        catch (Throwable t)
        {
            LogUtil.logThrowable(logTag, CharTextBuilder.fromTwoChars("", (char)(ConstantsTwo.getValue() ^ 0xD940B330), (char)(ConstantsFour.getValue() ^ 0x871B8E3A)), t.toString());
        }
        return null;
    }

    /**
     * These fixed-value getters are used in the state checks next to the fields of the same
     * values.
     */
    public static int getSixtyNine() {
        return 69;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getOne() {
        return 1;
    }

    public static int getZero() {
        return 0;
    }
}
