package com.belrofen.flap.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

	/** The contacts provider: Ann with two phones and an email, Bob with neither. */
	public static class Provider extends ContentProvider {
		/**
		 * Static, so each test must set it before querying.
		 */
		static boolean empty;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER });
				if (!empty) {
					c.addRow(new Object[] { "1", "Ann", "1" });
					c.addRow(new Object[] { "2", "Bob", "0" });
				}
				return c;
			}
			boolean phones = uri.equals(Phone.CONTENT_URI);
			// Phone and email rows must both be filtered by contact id with one bound argument.
			assertEquals((phones ? Phone.CONTACT_ID : Email.CONTACT_ID) + " = ?", selection);
			// In ContactsContract, Phone.TYPE and Email.TYPE are both the data2 column, and NUMBER
			// and Email.ADDRESS are both data1. One cursor therefore answers both queries.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.TYPE, Phone.NUMBER });
			// Only contact 1 has phones or emails.
			if (args[0].equals("1")) {
				if (phones) {
					c.addRow(new Object[] { "2", "555-1" });
					c.addRow(new Object[] { "1", "555-2" });
				} else {
					c.addRow(new Object[] { "1", "ann@example.com" });
				}
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void simpleContactListAsJson() throws Exception {
		FLAPUtil.setRootActivity(Robolectric.buildActivity(Activity.class).setup().get());
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		Provider.empty = false;
		JSONArray list = new JSONArray(ContactUtils.getSimpleContactList());
		assertEquals(2, list.length());
		JSONObject ann = list.getJSONObject(0);
		assertEquals("1", ann.getString("id"));
		assertEquals("Ann", ann.getString("name"));
		assertEquals("[{\"phoneType\":\"2\",\"phone\":\"555-1\"},{\"phoneType\":\"1\",\"phone\":\"555-2\"}]",
				ann.getJSONArray("phoneNumbers").toString());
		assertEquals("[{\"emailType\":\"1\",\"email\":\"ann@example.com\"}]", ann.getJSONArray("emailAddresses").toString());
		JSONObject bob = list.getJSONObject(1);
		assertEquals("Bob", bob.getString("name"));
		// Bob's HAS_PHONE_NUMBER is "0", so he gets no phone key. The email array is still
		// present, just empty.
		assertFalse(bob.has("phoneNumbers"));
		assertEquals(0, bob.getJSONArray("emailAddresses").length());

		Provider.empty = true;
		// No contacts gives an empty JSON array, not null.
		assertEquals("[]", ContactUtils.getSimpleContactList());
	}
}
