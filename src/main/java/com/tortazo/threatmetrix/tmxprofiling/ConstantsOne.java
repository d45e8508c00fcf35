/*
 * Returns the fixed int 1 through getValue; the class has no instances.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * A fixed value used by the key management code.
 */
public final class ConstantsOne
{
    private ConstantsOne()
    {
    }

    public static int getValue()
    {
        return 1;
    }
}
