/*
 * Wraps one parsed FLAPMessageData as an Android alert dialog and carries out the message's
 * action. show opens the dialog at most once per instance: it fills a builder on the calling
 * thread, then creates and shows the dialog on the UI thread. The confirm and cancel buttons route
 * to confirm and cancel, which may send a report to the message's click or view URI and then
 * notify the FLAPMessageDelegate. doAction either opens the action URI through a view intent or
 * hands the action to the delegate, and three flags record whether the message was shown, is
 * visible and has reported.
 */
package com.belrofen.flap.service.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrofen.flap.util.BitmapUtil;
import com.belrofen.flap.util.FLAPUtil;

import java.io.IOException;

public class FLAPMessage {
	private FLAPMessageDelegate messageDelegate;
	FLAPMessageData data;
	/**
	 * Optional custom content for the dialog: an image only for IMAGE style, replaced by a wrapper
	 * layout when an expiry countdown is added.
	 */
	View view = null;
	private boolean _hasShown = false;
	private boolean _isVisible = false;
	private boolean _hasReported = false;
	
	public FLAPMessage(FLAPMessageData messageData) {
		this.data = messageData;
		// Only IMAGE style builds extra content; SHORT, LONG and SYSTEM leave view null, so the
		// dialog shows just its title and text.
		switch (data.style) {
		case IMAGE:
			ImageView imageView = new ImageView(FLAPUtil.getRootActivity());
			try {
				imageView.setImageBitmap(BitmapUtil.loadBitmapFromURL(data.imageURI));
				imageView.setPadding(0, 0, 0, 0);
				imageView.setAdjustViewBounds(true);
				view = imageView;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}
	
	public void setMessageDelegate(FLAPMessageDelegate messageDelegate) {
		this.messageDelegate = messageDelegate;
	}
	
	public String getPlacement() {
		return this.data.placement;
	}
	
	public FLAPMessageActionType getActionType() {
		return this.data.actionType;
	}
	
	public String getAction() {
		return this.data.action;
	}
	
	public void show(final Activity activity) {
		// A forced action runs on every call to show, before and apart from the dialog; confirm
		// skips it so it does not run a second time.
		if(data.forceAction) {
			this.doAction(activity);
		}
		
		// The dialog is built at most once per instance; later calls only repeat the forced
		// action.
		if(!_hasShown) {
			_hasShown = true;
			this.showStyled(activity, this.data.style);
		}
	}
	
	private void showStyled(final Activity activity, FLAPMessageStyle style) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(data.titleString);
		builder.setMessage(data.textString);
		String confirmText = data.confirmString;
		// A button is added only for a non-null, non-empty label.
		if(data.confirmString != null && data.confirmString.length() != 0) {
			builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_isVisible = false;
					FLAPMessage.this.confirm(activity);
				}
			});
		}
		String cancelText = data.cancelString;
		if(data.cancelString != null && data.cancelString.length() != 0) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_isVisible = false;
					FLAPMessage.this.cancel(activity);
				}
			});
		}
		
		// A zero timestamp means no expiry. Otherwise any image view is stacked above a yellow
		// countdown line in a vertical layout, and that layout becomes the dialog's view.
		if(data.expiresUnixTimestamp != 0) {
			LinearLayout linearLayout = new LinearLayout(activity);  
			linearLayout.setPadding(0, 0, 0, 0);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT,
					1.0f);
			lp.setMargins(0, 0, 0, 0);
			linearLayout.setLayoutParams(lp);
			
			if(view != null) {
				view.setPadding(0, 0, 0, 0);
				linearLayout.addView(view);
			}
			TextView expiresView = new TextView(activity);
			expiresView.setText(this.expiryDateString());
			expiresView.setTextColor(Color.YELLOW);
			expiresView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			expiresView.setTextSize(14);
			expiresView.setPadding(0, 0, 0, 0);
			linearLayout.addView(expiresView);
			
			view = linearLayout;
		}
		
		// Not cancelable, so the dialog closes only through its buttons, which also clear
		// _isVisible.
		builder.setCancelable(false);
		
		// The builder is filled on the calling thread, but creating and showing the dialog is
		// posted to the UI thread, so _isVisible turns true only once that runs.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = builder.create();
				if(FLAPMessage.this.view != null) {
					dialog.setView(FLAPMessage.this.view, 0, 0, 0, 0);
				}
				dialog.show();
				_isVisible = true;
				// The standard message TextView is shrunk and unpadded after show; findViewById
				// may return null, hence the check.
				TextView msg = (TextView) dialog.findViewById(android.R.id.message);
				if(msg != null) {
					msg.setTextSize(12);
					msg.setPadding(0, 0, 0, 0);
				}
			}
		});
	}
	
	
	/**
	 * Builds the countdown from the seconds left until expiresUnixTimestamp. For 10 hours left
	 * there are 36000 seconds, so days is 0 and hours is 10, giving "Expires in 10 hours!". For 25
	 * hours left, days is 1, which leaves 3600 seconds, giving "Expires in 1 day, 1 hour!". With
	 * under an hour and no whole day left, including any time already past, it returns "Expires
	 * soon!".
	 */
	private String expiryDateString() {
		int secondsLeft = (int) (data.expiresUnixTimestamp - (System.currentTimeMillis()/1000L));
		int days, hours;
		StringBuilder stringBuilder = new StringBuilder("Expires in ");
		days = secondsLeft/(24*3600);
		if(1 < days) {
			secondsLeft -= days*(24*3600);
			stringBuilder.append(days).append(" days, ");
		} else if(1 == days) {
			secondsLeft -= days*(24*3600);
			stringBuilder.append(days).append(" day, ");
		}
		
		hours = secondsLeft/(3600);
		if(1 < hours) {
			stringBuilder.append(hours).append(" hours!");
		} else if(1 == hours) {
			stringBuilder.append(hours).append (" hour!");
		} else if(days <= 0) {
			return "Expires soon!";
		}
		
		return stringBuilder.toString();
	}
	
	
	/**
	 * Cancel always reports a view, then tells the delegate.
	 */
	void cancel(Activity activity) {
		this.reportView();
		
		this.messageDelegate.messageCancelled();
	}
	
	void confirm(Activity activity) {
		// Only app-specific actions report the click here, and only when the delegate does not
		// report them itself; confirm sends no click report for browser actions.
		if(data.actionType == FLAPMessageActionType.APP_SPECIFIC && !this.messageDelegate.handlesActionReporting()) {
			this.reportClick();
		}
		if(!data.forceAction) {
			this.doAction(activity);
		}
		this.messageDelegate.messageConfirmed();
	}
	
	void doAction(Activity activity) {
		// Both browser types open the action the same way, through an ACTION_VIEW intent;
		// app-specific actions pass the raw action string to the delegate.
		switch(data.actionType) {
		case EXTERNAL_BROWSER:
		case INTERNAL_BROWSER:
			this.browserAction(activity);
			break;
		case APP_SPECIFIC:
			this.delegateAction();
			break;
		}
	}
	
	void browserAction(Activity activity) {
		// A null or empty action does nothing rather than start an activity.
		if(data.action != null && data.action.length() != 0) {
			Uri uri = Uri.parse(data.action);
			Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			activity.startActivity(myIntent);
		}
	}
	
	void delegateAction() {
		this.messageDelegate.handleAction(data.action);
	}
	
	public void reportView() {
		// The flag is set before the request is sent, so it records that a report was started, not
		// that it succeeded.
		_hasReported = true;
		FLAPMessageReportService reportService = new FLAPMessageReportService();
		reportService.reportAtURI(data.viewURI);
	}
	
	public void reportClick() {
		_hasReported = true;
		FLAPMessageReportService reportService = new FLAPMessageReportService();
		reportService.reportAtURI(data.clickURI);
	}
	
	public boolean hasReportedAction() {
		return _hasReported;
	}
	
	public boolean hasShown() {
		return _hasShown;
	}
	
	public boolean isVisible() {
		return _isVisible;
	}
}
