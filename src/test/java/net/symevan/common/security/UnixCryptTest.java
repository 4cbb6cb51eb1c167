package net.symevan.common.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UnixCryptTest {

	@Test
	void matchesOnlyTheRightPassword() {
		// crypt("secret", "ab"), as the crypt(3) of glibc gives it
		String encrypted = "abNANd1rDfiNc";
		assertTrue(UnixCrypt.matches(encrypted, "secret"));
		// DES crypt reads up to eight characters, so the changed sixth one counts.
		assertFalse(UnixCrypt.matches(encrypted, "secreT"));
	}
}
