/*
 * Mutable holder of a signature's encoded parts or an error; each public field stays null until a
 * caller sets it.
 */
package com.tortazo.threatmetrix.tmxprofiling;

/**
 * The encoded parts of a profile signature, or the error why there is none.
 */
public class SignatureResult
{
    public String error;
    public String signature;
    public String nonce;
    public String timestamp;
    public String algorithm;
    public String publicKey;
    public String replacedMarker;
}
