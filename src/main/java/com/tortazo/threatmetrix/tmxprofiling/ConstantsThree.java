/*
 * Returns the fixed int 3 through getValue; the class has no instances.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * A fixed value used by the key management code.
 */
public final class ConstantsThree
{
    private ConstantsThree()
    {
    }

    public static int getValue()
    {
        return 3;
    }
}
