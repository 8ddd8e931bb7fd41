/*
 * Encrypts and decrypts byte arrays with AES, using the mode and padding named in CIPHER. The
 * static encrypt and decrypt build a new Cipher on every call. getEncryptor and getDecryptor
 * instead return an AES object that holds one initialised Cipher for reuse across many inputs, or
 * null if that setup failed.
 */
package com.lansavia.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	public static final String ALGORITHM = "AES";
	public static final String CIPHER = "AES/ECB/PKCS5Padding";
	public static final int KEY_LEN = 16; 
	
	
	public static byte[] decrypt(byte[] src, byte[] key16) throws Exception {
		return process(src, key16, Cipher.DECRYPT_MODE);
	}
	
	public static byte[] encrypt(byte[] src, byte[] key16) throws Exception {
		return process(src, key16, Cipher.ENCRYPT_MODE);
	}
	
	private static byte[] process(byte[] src, byte[] key16, int mode) throws Exception {
		// Null or empty input is returned as is, so encrypting an empty array yields an empty
		// array rather than a padded block; a key length that AES rejects makes init throw.
		if ( null == src || src.length == 0) {
			return src;
		}
		SecretKeySpec spec = new SecretKeySpec(key16, ALGORITHM);
		
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(mode, spec);
		
		return cipher.doFinal(src);
	}
	
	
	public static AES getDecryptor(byte[] key16) {
		AES aes = new AES(key16, Cipher.DECRYPT_MODE);
		return aes.isValid() ? aes : null;
	}
	
	public static AES getEncryptor(byte[] key16) {
		AES aes = new AES(key16, Cipher.ENCRYPT_MODE);
		return aes.isValid() ? aes : null;
	}
	

	public static class AES {
		private Cipher _cipher = null;
		private int _mode = 0;
		
		protected AES(byte[] key16, int mode) {
			try {
				SecretKeySpec spec = new SecretKeySpec(key16, ALGORITHM);
				Cipher cipher = Cipher.getInstance(CIPHER);
				cipher.init(mode, spec);
				_cipher = cipher;
				
				_mode = mode;
			}
			catch (Exception e) {
				// On failure the exception is only printed and _cipher stays null, which isValid
				// reports and the factory methods turn into a null result.
				e.printStackTrace();
			}
		}
		
		
		public int mode() {
			return _mode;
		}
		
		
		public boolean isValid() {
			return null != _cipher;
		}
		
		
		public byte[] process(byte[] src) throws Exception {
			if ( null == src || src.length == 0) {
				return src;
			}
			
			return ( null != _cipher) ? _cipher.doFinal(src) : null;
		}
		
		
		public byte[] process(byte[] src, int offset, int length) throws Exception {
			if ( null == src || src.length == 0) {
				return src;
			}
			
			// Example: offset 4 and length 8 on a 10-byte array gives 12 > 10, so the range is
			// rejected.
			if ( offset < 0 || length <= 0 || length + offset > src.length) {
				throw new IllegalArgumentException();
			}
			
			return ( null != _cipher) ? _cipher.doFinal(src, offset, length) : null;
		}
	}
}
