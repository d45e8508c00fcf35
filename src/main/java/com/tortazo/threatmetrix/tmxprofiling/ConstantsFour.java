/*
 * Returns the fixed int 4 through getValue; the class has no instances.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * A fixed value used by the key management code.
 */
public final class ConstantsFour
{
    private ConstantsFour()
    {
    }

    public static int getValue()
    {
        return 4;
    }
}
