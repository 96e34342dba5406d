package com.belrofen.flap.messaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.belrofen.flap.util.FLAPUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FLAPMessagingTest.DividingSmsManager.class)
public class FLAPMessagingTest {

	/**
	 * Android's SMS stack under Robolectric has no service to divide a message: 153 characters a
	 * part here, on a default manager made under this shadow (the platform's may predate it).
	 */
	@Implements(SmsManager.class)
	public static class DividingSmsManager extends ShadowSmsManager {
		/**
		 * Cached so that every getDefault returns the same manager, and the shadow read in the
		 * test sees what FLAPSendSMS sent.
		 */
		static SmsManager manager;

		@Implementation
		protected static SmsManager getDefault() {
			// The instance is made through its non-public constructor, so it is created under this
			// shadow.
			if (manager == null)
				manager = ReflectionHelpers.callConstructor(SmsManager.class,
						ClassParameter.from(Context.class, null), ClassParameter.from(int.class, Integer.MAX_VALUE));
			return manager;
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<String>();
			// A 161-character text splits into parts of 153 and 8.
			for (int i = 0; i < text.length(); i += 153)
				parts.add(text.substring(i, Math.min(text.length(), i + 153)));
			return parts;
		}
	}

	@Test
	public void sendMailtoStartsSendTo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FLAPUtil.setRootActivity(activity);
		FLAPSendEmail.sendMailto("mailto:ann@example.com?subject=Hi");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("mailto:ann@example.com?subject=Hi", sent.getDataString());
		FLAPSendEmail.sendMailto(null); // printed, not thrown
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sendSMStoSendsOneTextUpTo160AndMultipartPast() {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// 160 characters, the longest text still sent as a single message.
		String text160 = new String(new char[160]).replace('\0', 'a');
		FLAPSendSMS.sendSMSto("5551234", text160);
		assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(text160, sms.getLastSentTextMessageParams().getText());
		assertNull(sms.getLastSentMultipartTextMessageParams());

		// 161 characters must go multipart. Rejoined, the parts equal the text.
		FLAPSendSMS.sendSMSto("5559876", text160 + "b");
		ShadowSmsManager.TextMultipartParams multi = sms.getLastSentMultipartTextMessageParams();
		assertEquals("5559876", multi.getDestinationAddress());
		assertTrue(multi.getParts().size() > 1);
		assertEquals(text160 + "b", String.join("", multi.getParts()));
	}
}
