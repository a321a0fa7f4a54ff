package com.obvenix.cbxlib.crypto;

import com.obvenix.cbxlib.ad.DesUtils;

import java.util.UUID;

/**
 * One request's crypto: bodies and replies go through the library's DES (DesUtils), and the
 * handshake is this instance's own random token, encrypted the same way. A failed encryption or
 * decryption gives "".
 */
public class SessionCipher {

	/**
	 * This is a new random token for each instance, so each request's handshake differs. It stays
	 * fixed after construction.
	 */
	private final String token = UUID.randomUUID().toString();

	public String encrypt(String plaintext) {
		try {
			return DesUtils.encryptDes(plaintext);
		} catch (Exception e) {
			return "";
		}
	}

	public String decrypt(String ciphertext) {
		try {
			return DesUtils.decryptDes(ciphertext);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Gives "" when encryption fails, the same as encrypt.
	 */
	public String createHandshake() {
		return encrypt(token);
	}
}
