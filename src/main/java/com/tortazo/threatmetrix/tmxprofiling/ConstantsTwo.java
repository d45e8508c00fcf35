/*
 * Returns the fixed int 2 through getValue; the class has no instances.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * A fixed value used by the key management code.
 */
public final class ConstantsTwo
{
    private ConstantsTwo()
    {
    }

    public static int getValue()
    {
        return 2;
    }
}
