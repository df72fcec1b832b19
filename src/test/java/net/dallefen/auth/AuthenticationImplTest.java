/*
 * Runs the licence flow against the real system Preferences node of this package, which each test
 * empties first. The tests cover install and the trial, expiry and rejected keys, and release with
 * a new ID.
 */
package net.dallefen.auth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.time.LocalDate;
import java.util.prefs.Preferences;

import net.dallefen.auth.AuthenticationImpl.Auth;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Licence records live in this package's system node (under target/, set by the build).
 */
class AuthenticationImplTest {
	static {
		// The system root is used only when its .systemPrefs folder already exists.
		new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs();
	}
	/**
	 * The same node that auth writes, because both come from this test class's package.
	 */
	private final Preferences node = Preferences.systemNodeForPackage(AuthenticationImplTest.class);
	private final AuthenticationImpl auth = new AuthenticationImpl(AuthenticationImplTest.class);

	@BeforeEach
	void clear() throws Exception {
		// Clearing removes the ID as well, so every test begins at NEED_INSTALL.
		node.clear();
		node.flush();
	}

	@Test
	void installStartsTrial() throws Exception {
		assertEquals(Auth.NEED_INSTALL, auth.check(30, "InDesign2025"));
		assertTrue(auth.install("kl-"));
		String id = auth.getId();
		assertTrue(id.startsWith("kl-"));
		assertEquals(Auth.TRIAL, auth.check(30, "InDesign2025"));
		// A repeated install returns false and keeps the first ID.
		assertFalse(auth.install("kl-"));
		assertEquals(id, auth.getId());
	}

	@Test
	void trialEndsAndMadeUpKeyStaysNG() throws Exception {
		auth.install("kl-");
		// An install date 30 days back with trialDays 30 gives days 30, which is not below 30, so
		// NG.
		node.put("installDate", LocalDate.now().minusDays(30).toString());
		assertEquals(Auth.NG, auth.check(30, "InDesign2025"));
		// A made-up Base64 signature fails verification, and the next key is not Base64 at all;
		// both stay NG.
		auth.regist("MEUCIQCaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		assertEquals(Auth.NG, auth.check(30, "InDesign2025"));
		auth.regist("not a key");
		assertEquals(Auth.NG, auth.check(30, "InDesign2025"));
		// A date moved ahead does not stretch the trial.
		node.put("installDate", LocalDate.now().plusDays(1).toString());
		assertEquals(Auth.NG, auth.check(30, "InDesign2025"));
	}

	@Test
	void unregistReleasesId() throws Exception {
		auth.install("kl-");
		// With no key, unregist returns "" and keeps the current ID.
		assertEquals("", auth.unregist("kl-"));
		String id = auth.getId();
		auth.regist("key");
		// Releasing returns the ID that the key belonged to.
		assertEquals(id, auth.unregist("kl-"));
		assertNotEquals(id, auth.getId());
		assertTrue(auth.getId().startsWith("kl-"));
		assertEquals("", auth.unregist("kl-"));
	}
}
