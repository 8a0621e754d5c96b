/*
 * Exercises DatabaseHelper directly on Robolectric's SQLite: binary entries by domain and key, and
 * text entries with a value and date, checking that saving a key again replaces it, that lookups
 * stay within their domain, and what the text queries answer for odd arguments.
 */
package com.evbebex.taiwanzone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	@Test
	public void binaryEntriesReplaceAndDeleteByDomain() {
		// Saving key a twice leaves only the second bytes.
		db.vcookieSave("pic.zoneno.com", "a", "1", new byte[] { 1 });
		db.vcookieSave("pic.zoneno.com", "a", "2", new byte[] { 2, 3 });
		assertArrayEquals(new byte[] { 2, 3 }, db.vcookiecheck("pic.zoneno.com", "a"));
		assertNull(db.vcookiecheck("audio.zoneno.com", "a"));
		assertFalse(db.vcookiedelall("audio.zoneno.com"));
		assertTrue(db.vcookiedelall("pic.zoneno.com"));
		assertNull(db.vcookiecheck("pic.zoneno.com", "a"));
	}

	@Test
	public void textEntriesReplaceStayInDomainAndMatchLiterally() {
		assertTrue(db.cookieSave("a", "k", "50%", "1"));
		assertTrue(db.cookieSave("a", "k", "5_0", "2"));
		db.cookieSave("b", "k", "x", "1");
		assertEquals("##k#5_0#2", db.cookiecheckall("a"));
		// After the replace no value contains %, so % finds nothing, while _ finds 5_0 only
		// because that value holds the character; both are matched as plain text, and ASC is
		// accepted like asc.
		assertEquals("0", db.cookiechecklike("a", "value", "%", "asc", "5"));
		assertEquals("##k#5_0#2", db.cookiechecklike("a", "value", "_", "ASC", "5"));
		// An unknown order or a non-numeric limit answers 0.
		assertEquals("0", db.cookiechecklist("a", "0", "9", "sideways", "5"));
		assertEquals("0", db.cookiechecklist("a", "0", "9", "asc", "all"));
		assertTrue(db.cookiedelall("a"));
		assertEquals("x", db.cookiecheck("b", "k"));
	}
}
