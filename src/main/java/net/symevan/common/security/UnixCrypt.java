/*
 * Re-hashes the plain text with the stored hash's salt and compares the two hashes as strings.
 */
package net.symevan.common.security;

/**
 * 校验Unix crypt(3)口令，由commons-codec的UnixCrypt完成。
 */
public class UnixCrypt {

	/**
	 * @param encrypted 加密后的口令，前两个字符为盐
	 * @param plain 明文口令
	 */
	public static boolean matches(String encrypted, String plain) {
		// Under two characters there is no salt to take.
		if (encrypted == null || encrypted.length() < 2 || plain == null) {
			return false;
		}
		return encrypted.equals(org.apache.commons.codec.digest.UnixCrypt.crypt(plain, encrypted.substring(0, 2)));
	}
}
