/*
 * Concatenates a prefix with two or three chars into a new string.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * Builds short texts from a prefix and single chars.
 */
public final class CharTextBuilder
{
    private CharTextBuilder()
    {
    }

    public static String fromTwoChars(final String prefix, final char first, final char second)
    {
        // As the prefix is a String, chars append as characters: prefix ab with c and d gives
        // abcd.
        return prefix + first + second;
    }

    public static String fromThreeChars(final String prefix, final char first, final char second, final char third)
    {
        return prefix + first + second + third;
    }
}
