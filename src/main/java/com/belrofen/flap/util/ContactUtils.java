package com.belrofen.flap.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtils {

	/**
	 * Returns a JSON array of contacts, each with id, name, emailAddresses and phoneNumbers when
	 * it has a phone number; an empty contact list gives "[]".
	 */
	static String getSimpleContactList() throws JSONException
	{
		
		final JSONArray jsonArray = new JSONArray();
		
		// Needs a root activity to be set first, otherwise there is no resolver to query.
		final ContentResolver cr = FLAPUtil.getRootActivity().getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if(cur.getCount() > 0)
		{
			while(cur.moveToNext())
			{
				JSONObject jsonContactObject = new JSONObject();
				String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
				jsonContactObject.accumulate("id", id);
				String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				jsonContactObject.accumulate("name", name);
				// HAS_PHONE_NUMBER is stored as a string such as "1", hence the parse; the phone
				// query runs only for contacts that have one.
				if(Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
				{
					// A separate query per contact, so the cost grows with the number of contacts.
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
							new String[] {id}, null);
					JSONArray jsonPhoneArray = new JSONArray();
					while(pCur.moveToNext())
					{
						JSONObject jsonPhoneObject = new JSONObject();
						String phoneType = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						jsonPhoneObject.accumulate("phoneType", phoneType);
						String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						jsonPhoneObject.accumulate("phone", phone);
						
						jsonPhoneArray.put(jsonPhoneObject);
					}
					jsonContactObject.accumulate("phoneNumbers", jsonPhoneArray);
					pCur.close();
				}
				//email
				Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[]{id},null);
				JSONArray jsonEmailArray = new JSONArray();
				while(emailCur.moveToNext())
				{
					JSONObject jsonEmailObject = new JSONObject();
					
					String emailType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
					jsonEmailObject.accumulate("emailType", emailType);
					String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					jsonEmailObject.accumulate("email", email);
					
					jsonEmailArray.put(jsonEmailObject);
				}
				emailCur.close();
				// Unlike phoneNumbers, emailAddresses is always present, holding an empty array
				// when the contact has no email.
				jsonContactObject.accumulate("emailAddresses", jsonEmailArray);
				
				jsonArray.put(jsonContactObject);
			}
		}
		cur.close();
		
		return jsonArray.toString();
	}
	
}
