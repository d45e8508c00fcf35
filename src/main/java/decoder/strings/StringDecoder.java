/*
 * Returns each string it is given unchanged, so text passed through decode is used exactly as
 * written.
 */
package decoder.strings;

/**
 * Hands over the application's string codes. The codes are handed over unchanged: they are the
 * keys and names the application uses.
 */
public final class StringDecoder {

	private StringDecoder() {
	}

	/**
	 * decode
	 * 
	 * @param code
	 *            string code
	 * @return the code, unchanged
	 */
	public static String decode(final String code) {
		return code;
	}
}
