/*
 * Renders each Flurry offer as a list row built in code: an image on the left, with a title, a
 * two-line description and a reward label stacked to its right. getView reuses a recycled row or
 * asks getNewView for a new one, then fills its four children by finding them under the ids 1 to 4
 * that getNewView assigns, so those ids must stay the same in both methods. The reward strings
 * come from the constructor and are chosen for each offer by whether its price is above zero.
 */
package com.belrofen.flurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrofen.unityplugin.multiwall.Util;
import com.belrofen.util.Trace;
import com.flurry.android.Offer;

import java.util.List;

public class OfferListAdapter extends ArrayAdapter<Offer> {

	private String _freePrice = null;
	private String _paidPrice = null;
	private String _currencyName = null;
	
	/**
	 * textViewResourceId is not used by this class's getView, which builds its own rows; the
	 * activity passes -1.
	 */
	public OfferListAdapter(Context context, int textViewResourceId, List<Offer> objects , String freePrice, String paidPrice, String currencyName) {
		super(context, textViewResourceId, objects);
		_freePrice = freePrice;
		_paidPrice = paidPrice;
		_currencyName = currencyName;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		RelativeLayout row = null;
		if(convertView == null)
		{
			row = getNewView();
		}
		else
		{
			// A recycled row is cast straight to RelativeLayout because every row this adapter
			// returns comes from getNewView.
			row = (RelativeLayout)convertView;
		}
		
		//get the offer from the row.
		Offer activeOffer = getItem(position);
		
		//Image
		ImageView img = (ImageView)row.findViewById(1);
		// The image bytes are decoded again on every bind, including bindings to reused rows.
		byte[] data = activeOffer.getImage().getImageData();
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		img.setImageBitmap(bmp);

		//Title
		TextView title = (TextView)row.findViewById(2);
		title.setText(activeOffer.getName());
		
		//Desc
		TextView desc = (TextView)row.findViewById(3);
		desc.setText(activeOffer.getDescription());

		//Price
		TextView price = (TextView)row.findViewById(4);
		boolean paidApp = activeOffer.getPrice() > 0;
		// Example: with free "5", paid "10" and currency "coins", a price of 0 shows "5 coins" and
		// any positive price shows "10 coins"; an empty currency name leaves a trailing space.
		price.setText(paidApp ? _paidPrice+" "+_currencyName : _freePrice + " " + _currencyName);
		
		Trace.i("TEST", "row item");
		return row;
	}
	
	private RelativeLayout getNewView()
	{
		// Padding, row height and image size come from Util.getAsDIPixels for 5, 80 and 70, and
		// are worked out again each time a row is built.
		int padding = Util.getAsDIPixels(getContext(), 5);
		int rowHeight = Util.getAsDIPixels(getContext(), 80);
		int imageSize = Util.getAsDIPixels(getContext(), 70);
		
		//Base Layout
		RelativeLayout base = new RelativeLayout(getContext());
		base.setPadding(padding, padding, padding, padding);
		base.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, rowHeight));
		
		//Add Background colour to cell
		int[] colors={Color.GRAY, 0xFFEEEEEE, 0xFFEEEEEE, 0xFFEEEEEE,
				0xFFEFEFEF, 0xFFEEEEEE, 0xFFEEEEEE, 0xFFEEEEEE, Color.GRAY};
		// Top-to-bottom gradient with Color.GRAY at both ends and light stops between them.
		GradientDrawable gradient=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		base.setBackgroundDrawable(gradient);

		
		// Image
		ImageView img = new ImageView(getContext());
		// The child is added before its params are read because RelativeLayout.addView gives a
		// child without params default RelativeLayout.LayoutParams, and the cast below relies on
		// that; reading them first would return null.
		base.addView(img);
		// Ids 1 to 4 are the keys getView passes to findViewById, and the three text views are
		// placed RIGHT_OF this id.
		img.setId(1);
		RelativeLayout.LayoutParams imgLayout = (RelativeLayout.LayoutParams)img.getLayoutParams();
		imgLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		imgLayout.height = imageSize;
		imgLayout.width = imageSize;
		img.setLayoutParams(imgLayout);
		
		
		// Title
		TextView txtTitle = new  TextView(getContext());
		txtTitle.setPadding(padding,  0, 0, 0);
		base.addView(txtTitle);
		txtTitle.setId(2);
		RelativeLayout.LayoutParams txtTitleLayout = (RelativeLayout.LayoutParams)txtTitle.getLayoutParams();
		txtTitleLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		txtTitleLayout.addRule(RelativeLayout.RIGHT_OF, img.getId());
		txtTitle.setLayoutParams(txtTitleLayout);
		//Style
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		txtTitle.setTypeface(null, Typeface.BOLD);
		txtTitle.setTextColor(Color.BLACK);

		//Secondary Text
		TextView txtDesc = new TextView(getContext());
		txtDesc.setPadding(padding,  0, 0, 0);
		base.addView(txtDesc);
		txtDesc.setId(3);
		RelativeLayout.LayoutParams txtDescLayout = (RelativeLayout.LayoutParams)txtDesc.getLayoutParams();
		txtDescLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		txtDescLayout.addRule(RelativeLayout.RIGHT_OF, img.getId());
		txtDesc.setLayoutParams(txtDescLayout);
		//Style
		txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		txtDesc.setLines(2);
		txtDesc.setTextColor(0xFF333333);
		
		//Price text
		TextView txtPrice = new TextView(getContext());
		txtPrice.setPadding(padding, 0, 0, 0);
		base.addView(txtPrice);
		txtPrice.setId(4);
		RelativeLayout.LayoutParams txtPriceLayout = (RelativeLayout.LayoutParams)txtPrice.getLayoutParams();
		txtPriceLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		txtPriceLayout.addRule(RelativeLayout.RIGHT_OF, img.getId());
		txtPrice.setLayoutParams(txtPriceLayout);
		//Style
		txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		txtPrice.setTypeface(null, Typeface.BOLD);
		txtPrice.setTextColor(Color.BLACK);
		
		return base;
	}

}
