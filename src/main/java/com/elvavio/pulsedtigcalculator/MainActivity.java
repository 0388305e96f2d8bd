/*
 * Turns six numeric input fields into six derived values shown in text views, and recalculates
 * them on every keystroke. Setup loads the stored field text through PreferenceSettings, attaches
 * one shared TextWatcher and one focus listener to each field, runs Calculate once and then
 * requests ads. Calculate reads the fields, saves them back through a new PreferenceSettings
 * instance and writes the results. The focus listener records the last focused field in
 * _currentEt, which CloseKeyboard needs in order to hide the soft keyboard after a reset, a
 * background touch or a click. Each entry point catches its own exceptions and reports them in a
 * toast and the log.
 */
package com.elvavio.pulsedtigcalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
	 
	/**
	 * Created and loaded in SetupAdMob; it stays null if that method fails before construction,
	 * and ShowInterstitial checks for that.
	 */
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// If inflating the layout or any later setup step throws, the catch only reports it,
			// so the activity stays open with whatever views were set up.
			setContentView(R.layout.activity_main);
			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			Setup();
		}
		catch (Exception e)
		{
			String methodName = "onCreate";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		try
		{
			// Expects the menu resource to declare at least four items, because the fourth one, at
			// index 3, has its title replaced; a shorter menu ends up in the catch below.
			MenuItem verItem = menu.getItem(3);
			verItem.setTitle("Version 1.1.8");
		}
		catch (Exception e)
		{
			String methodName = "onCreateOptionsMenu";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
				
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try
		{
			// Handle action bar item clicks here.
			int id = item.getItemId();
			// Ids not matched here are left alone and go only to the superclass call below.
			if(id == R.id.action_help)
			{
				ShowHelp();
			}
			else if(id == R.id.action_email)
			{
				SendEmail();
			}
			else if(id == R.id.action_reset)
			{
				ClearDisplay();
			}
			
		}
		catch (Exception e)
		{
			String methodName = "onOptionsItemSelected";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}

		// This result is returned for every item, including those already handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Order matters: the fields get their saved text before Calculate reads them, and ads are
	 * requested only after the first results are shown.
	 */
	public void Setup()
	{
		try
		{
			PreferenceSettings pref = new PreferenceSettings(this);
			
			// SetupEditText sets the text before it attaches the watcher, so these initial values
			// do not trigger Calculate; the explicit call below does that.
			SetupEditText(R.id.etHotWireAmps, pref.GetHotWireAmps());
			SetupEditText(R.id.etHotWireVolts, pref.GetHotWireVolts());
			SetupEditText(R.id.etPeakAmps, pref.GetPeakAmps());
			SetupEditText(R.id.etPeakBackground, pref.GetPeakBackground());
			SetupEditText(R.id.etPrimaryVoltage, pref.GetPrimaryVoltage());
			SetupEditText(R.id.etTravelSpeed, pref.GetTravelSpeed());
			
			Calculate();
			
			SetupAdMob();
		}
		catch (Exception e) 
		{
			String methodName = "MainActivity.Setup";
			
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
		}
	}
		
	/**
	 * Makes two ad requests: an interstitial whose listener shows it as soon as it loads, and a
	 * banner in the ad_view layout view.
	 */
	private void SetupAdMob() {
		try {
			// Prepare the Interstitial Ad Activity
			mInterstitialAd = new InterstitialAd(this);
	
			// Insert the Ad Unit ID
			mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
	
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	
			// Set the AdListener.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Because it shows on load, the interstitial appears once per Setup, whenever
					// the ad response arrives.
					ShowInterstitial();
				}
	
				@Override
				public void onAdClosed() {
	
				}
			});
	
			// Request new Ad for Interstitial
			mInterstitialAd.loadAd(adRequestBuilder.build());
			
			AdView mAdView = findViewById(R.id.ad_view);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
		    
		} catch (Exception ex) {
			String method = "SetupAdMob";
			String mess = ex.getMessage();
			if (mess == null)
				mess = "Unexpected Error";
			Toast.makeText(this, method + ": " + mess, Toast.LENGTH_LONG).show();
			Log.e(method, mess);
		}
	}
	
	/**
	 * Called from onAdLoaded, so isLoaded is normally true; the toast branch covers an ad that is
	 * null or not yet loaded.
	 */
	private void ShowInterstitial() {
		// Show the ad if it's ready. Otherwise toast.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			// toast the fact that it's not ready
			Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Every field gets the same shared watcher and focus listener, so editing any field
	 * recalculates all the outputs.
	 */
	private void SetupEditText(int id, String initText)
	{
		try
		{
			EditText et = findViewById(id);
			et.setText(initText);
			et.addTextChangedListener(_tw);
			et.setOnFocusChangeListener(myEditTextFocus);
		}
		catch (Exception e)
		{
			String methodName = "SetupEditText";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on every text change in any field and once in Setup. It reads all six fields, stores
	 * their text, saves the preferences, then derives primary, secondary, their sum, and each of
	 * those scaled by 1.1. Each result is shown with two decimals, or left blank if it is infinite
	 * or NaN.
	 */
	private void Calculate()
	{	
		try
		{			
			// A fresh instance loads all stored values, and each is then overwritten from its
			// field before SaveSettings, so storage always mirrors the current field text.
			PreferenceSettings pref = new PreferenceSettings(this);
			
			EditText et = findViewById(R.id.etHotWireAmps);
			String str = et.getText().toString();
			pref.SetHotWireAmps(str);
			// Empty or non-numeric text becomes 0 instead of stopping the calculation, so partial
			// input still gives results or blanks.
			float hotWireAmps = TryParseFloat(str);
			
			EditText et1 = findViewById(R.id.etHotWireVolts);
			str = et1.getText().toString();
			pref.SetHotWireVolts(str);
			float hotWireVolts = TryParseFloat(str);
			
			EditText et2 = findViewById(R.id.etPeakAmps);
			str = et2.getText().toString();
			pref.SetPeakAmps(str);
			float peakVal = TryParseFloat(str);
			
			EditText et3 = findViewById(R.id.etPeakBackground);
			str = et3.getText().toString();
			pref.SetPeakBackground(str);
			// The field is entered as a percentage: 50 becomes 0.5.
			float peakBkgVal = TryParseFloat(str) / 100F;
			
			EditText et4 = findViewById(R.id.etPrimaryVoltage);
			str = et4.getText().toString();
			pref.SetPrimaryVoltage(str);
			float primaryVoltage = TryParseFloat(str);
			
			EditText et5 = findViewById(R.id.etTravelSpeed);
			str = et5.getText().toString();
			pref.SetTravelSpeed(str);
			float travelSpeed = TryParseFloat(str);
			
			pref.SaveSettings();
			
			// Example: peak 200, background 50 (0.5), voltage 12 and travel speed 10 give (200 +
			// 100) / 2 = 150, times 12 = 1800, times 60 = 108000, divided by 10 = 10800.00. A
			// travel speed of 0 gives Infinity, or NaN if the numerator is also 0, and the view is
			// blanked below.
			float primary = (peakVal + (peakVal * peakBkgVal)) / 2 * primaryVoltage * 60 / travelSpeed;
			TextView tv = findViewById(R.id.tvPrimary);
			// String.format uses the default locale, so the decimal separator follows the device
			// settings.
			if(Float.isInfinite(primary) || Float.isNaN(primary))
				tv.setText("");
			else
				tv.setText(String.format("%.2f", primary));
			
					
			// Example: 100 A at 10 V with travel speed 10 gives 100 * 10 * 60 / 10 = 6000.00.
			float secondary = hotWireAmps * hotWireVolts * 60 / travelSpeed;
			TextView tv1 = findViewById(R.id.tvSecondary);
			if(Float.isInfinite(secondary) || Float.isNaN(secondary))
				tv1.setText("");
			else
				tv1.setText(String.format("%.2f",secondary));
			
			// If either part is infinite or NaN, the sum is too, so the total blanks together with
			// its parts.
			float totalL1 = primary + secondary;
			tv1 = findViewById(R.id.tvTotalL1);
			if(Float.isInfinite(totalL1) || Float.isNaN(totalL1))
				tv1.setText("");
			else
				tv1.setText(String.format("%.2f", totalL1));
			
			// Continuing the examples, 10800 becomes 11880.00 and 6000 becomes 6600.00, for a
			// total of 18480.00.
			float primaryWps = primary * 1.1F;
			tv1 = findViewById(R.id.tvPrimaryWps);
			if(Float.isInfinite(primaryWps) || Float.isNaN(primaryWps))
				tv1.setText("");
			else
				tv1.setText(String.format("%.2f", primaryWps));
			
			float secondaryWps = secondary * 1.1F;
			tv1 = findViewById(R.id.tvSecondaryWps);
			if(Float.isInfinite(secondaryWps) || Float.isNaN(secondaryWps))
				tv1.setText("");
			else
				tv1.setText(String.format("%.2f", secondaryWps));
			
			float totalWps = primaryWps + secondaryWps;
			tv1 = findViewById(R.id.tvTotalWps);
			if(Float.isInfinite(totalWps) || Float.isNaN(totalWps))
				tv1.setText("");
			else
				tv1.setText(String.format("%.2f", totalWps));
		}
		catch (Exception e)
		{
			String methodName = "Calculate";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 for any text Float.parseFloat rejects, such as an empty field or a lone minus
	 * sign. Text like Infinity or NaN does parse, and it flows through to the blanking checks in
	 * Calculate.
	 */
	private float TryParseFloat(String value)
	{
		float f = 0F;
		try
		{
			f = Float.parseFloat(value);
		}
		catch(NumberFormatException nfe)
		{
			f = 0F;
		}
		return f;
	}
	
	/**
	 * Each setText fires the shared watcher, so Calculate runs after every clear and saves the
	 * emptied fields to storage; the outputs are still blanked explicitly afterwards.
	 */
	private void ClearDisplay()
	{
		try
		{
			EditText et = findViewById(R.id.etHotWireAmps);
			et.setText("");
			et = findViewById(R.id.etHotWireVolts);
			et.setText("");
			et = findViewById(R.id.etPeakAmps);
			et.setText("");
			et = findViewById(R.id.etPeakBackground);
			et.setText("");
			et = findViewById(R.id.etPrimaryVoltage);
			et.setText("");
			et = findViewById(R.id.etTravelSpeed);
			et.setText("");
			TextView tv = findViewById(R.id.tvPrimary);
			tv.setText("");
			tv = findViewById(R.id.tvSecondary);
			tv.setText("");
			tv = findViewById(R.id.tvTotalL1);
			tv.setText("");
			tv = findViewById(R.id.tvPrimaryWps);
			tv.setText("");
			tv = findViewById(R.id.tvSecondaryWps);
			tv.setText("");
			tv = findViewById(R.id.tvTotalWps);
			tv.setText("");
			
			// Hides the keyboard for the last focused field so the whole cleared form is visible.
			CloseKeyboard();
		}
		catch (Exception e)
		{
			String methodName = "ClearDisplay";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
	}
	
	public void ShowHelp()
	{
		try
		{
			Intent myIntent = new Intent(MainActivity.this, WebViewActivity.class);
			// FLAG_ACTIVITY_SINGLE_TOP reuses a WebViewActivity that is already at the top of the
			// task instead of stacking another one.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(myIntent);
		}
		catch (Exception e) 
		{
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			String methodName = "MainActivity.Show Help";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
		}
	}
	
	private void CloseKeyboard() 
	{				
		try
		{
			// Hiding the keyboard needs a window token, so this does nothing until some field has
			// gained focus and set _currentEt.
			if (_currentEt != null) 
			{ 
				InputMethodManager mgr = 
						(InputMethodManager)getSystemService(
								Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(_currentEt.getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
			String methodName = "CloseKeyboard";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a chooser for a prefilled feedback message. The inner catch handles the case where no
	 * app can take the intent, and the outer catch handles any other failure.
	 */
	protected void SendEmail()
	{
		try
		{
			String[] TO = {"feedback@mail.example"};
			String[] CC = {""};
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("message/rfc822");
			
			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			emailIntent.putExtra(Intent.EXTRA_CC, CC);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Comment on Pulsed Tig Calculator");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			
			try
			{
			    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			  
			} 
			catch (ActivityNotFoundException ex) 
			{
				Toast.makeText(this, "There is no email client installed.", 
					Toast.LENGTH_SHORT).show();
			}	
		}
		catch (Exception e) 
		{
			String methodName = "Send Email";
			e.printStackTrace();
			String message = e.getMessage();
			if (message == null) 
				message = "Unexpected Error";
			Toast.makeText(this, methodName + ": " + message, 
					Toast.LENGTH_LONG).show();
			Log.e(methodName, message);
			e.printStackTrace();
		}
	}
	
     /**
      * Touches that reach the activity, meaning no child view consumed them, dismiss the keyboard
      * before the normal handling runs.
      */
     @Override
    public boolean onTouchEvent(MotionEvent event) {
    	 
    	 try
    	 {
    		 CloseKeyboard();
    	 }
 		catch (Exception e)
 		{
 			e.printStackTrace();
 			String methodName = "MainActivity.onTouchEvent";
 			Toast.makeText(getApplicationContext(), 
 					methodName + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
 		}
    	 
         return super.onTouchEvent(event);
     }
     
     /**
      * Shared by all six fields; only onTextChanged does anything, and it recalculates after every
      * character typed or removed.
      */
     private TextWatcher _tw = new TextWatcher() {
 		 @Override
 		public void afterTextChanged(Editable s) {
 		 }
 		 
 		 @Override
 		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
 		 }
 		 
 		 @Override
 		public void onTextChanged(CharSequence s, int start, int before, int count) {
 			String methodName = "TextWatcher.onTextChanged";
 			try {
 				Calculate();
 			}
 			catch (Exception ex)
 			{
 				String mess = ex.getMessage();
 				if (mess == null) mess = "Unexpected Error";
 				Toast.makeText(getApplicationContext(), 
 						methodName + ": " + mess, Toast.LENGTH_LONG).show();
 				Log.e(methodName, mess);
 			}
 		}
    };
    
    /**
     * Records a field when it gains focus; losing focus changes nothing, so _currentEt keeps
     * pointing at the most recently focused field.
     */
    private View.OnFocusChangeListener myEditTextFocus = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        	if(hasFocus) {
        		try {
        			_currentEt = (EditText)view;
        		} catch (Exception ex) {
        			ex.printStackTrace();
        		}
        	}
        }
	 };
	 
	 /**
	  * Written only by the focus listener and read by CloseKeyboard; it stays null until a field
	  * first gains focus.
	  */
	 EditText _currentEt;
	 
	 public void myClickHandler(View src) {
			try
			{
			    // The switch has only a default branch, so a click from any view closes the
			    // keyboard.
			    switch (src.getId())
			    {
			       
			       default:
			    	   CloseKeyboard();
			          break;
			    }
			}
			catch (Exception e)
			{
				String mess = e.getMessage();
				if (mess == null) mess = "Unexpected Error";
				String methodName = "myClickHandler";
				Toast.makeText(this, methodName + ": " + mess, 
					Toast.LENGTH_LONG).show();
				Log.e(methodName, mess);
			}
		}
}
