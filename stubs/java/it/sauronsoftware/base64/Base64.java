/*
 * Stand-in for the Base64 class of the sauronsoftware javabase64 library (not served by a registry here):
 * encode(String, charset) hands on to the JDK's java.util.Base64.
 */
package it.sauronsoftware.base64;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/** The Base64 of str's bytes in charset; an unknown charset throws RuntimeException. */
	public static String encode(String str, String charset) {
		try {
			return java.util.Base64.getEncoder().encodeToString(str.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
}
