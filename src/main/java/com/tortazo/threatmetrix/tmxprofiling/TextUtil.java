/*
 * Text helpers for profile signing: blank checks, random letters and digits from one shared
 * SecureRandom, and single-line Base64.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Text helpers for profile signing.
 */
public final class TextUtil
{
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom random = new SecureRandom();

    private TextUtil()
    {
    }

    public static boolean isBlank(final String text)
    {
        return text == null || text.trim().isEmpty();
    }

    public static String randomString(final int length)
    {
        final StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++)
        {
            // Each char is drawn uniformly from the 62 letters and digits, so randomString(8)
            // gives 8 such chars; a negative length throws from the StringBuilder.
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    public static String encodeBytes(final byte[] bytes)
    {
        // NO_WRAP keeps the Base64 text on one line, without the breaks the default flags add.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encodeString(final String text)
    {
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
