/*
 * Produces random salts and MD5-based secrets as lowercase hex strings; getEncryptSalt and
 * getSecret both hash through doMD5, which pads the digest to 32 characters.
 */
package com.zaltavo.lsmobileappbase.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtils {
	public static String getSalt() {
		int min = 1;
		SecureRandom rand = new SecureRandom();
		// nextInt(99) gives 0 to 98, so the salt is a number from 1 to 99.
		int val = rand.nextInt(99) + min;
		return String.valueOf(val);
	}

	public static String getEncryptSalt(String salt) {
		// Keeps the first 24 of the 32 hex characters.
		return doMD5(salt).subSequence(0, 24).toString();
	}
	
	/* secret = MD5(clientCode + "+" + timestamp + "+" + encryptSalt) */
	public static String getSecret(String clientCode, String timestamp, String encryptsalt) {
		String join = clientCode + "+" + timestamp + "+" + encryptsalt;
		return doMD5(join);
	}

	public static String doMD5(String input) {
		String result = input;
		if (input != null) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				md.update(input.getBytes());
				BigInteger hash = new BigInteger(1, md.digest());
				// The positive BigInteger drops leading zero digits, so the loop pads back to 32.
				// A null input is returned as null, and a missing MD5 algorithm gives "". getBytes
				// uses the platform charset.
				result = hash.toString(16);
				while (result.length() < 32) {
					result = "0" + result;
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				result = "";
			}
		}
		return result;
	}
}
