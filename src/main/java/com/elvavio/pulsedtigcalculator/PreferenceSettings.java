/*
 * Holds the six calculator inputs as strings and moves them between memory and the app's default
 * SharedPreferences. The constructor loads every value at once, and the getters and setters touch
 * only the in-memory copies. Nothing is written until SaveSettings puts all six values back under
 * the same keys and commits them. A key that was never saved loads as its empty default.
 */
package com.elvavio.pulsedtigcalculator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

public class PreferenceSettings {		
	
	/**
	 * Used both for the SharedPreferences lookup and for error toasts.
	 */
	private Context _context;
	
	/**
	 * Each key constant is used both to read and to write its value, so renaming one changes which
	 * stored value is found.
	 */
	public final static String PEAKAMPS_KEY = "prefPeakAmps";	
	public final static String PEAKAMPS_DEFAULT = "";
	/**
	 * Set in ReadSettings and changed only through the setter; the same pattern holds for the five
	 * fields below.
	 */
	private String _peakAmps;
	public String GetPeakAmps() { return _peakAmps; }
	public void SetPeakAmps(String value) { _peakAmps = value; }
	
	public final static String PEAKBACKGROUND_KEY = "prefPeakBackground";	
	public final static String PEAKBACKGROUND_DEFAULT = "";
	private String _peakBackground;
	public String GetPeakBackground() { return _peakBackground; }
	public void SetPeakBackground(String value) { _peakBackground = value; }
	
	public final static String PRIMARYVOLTAGE_KEY = "prefPrimaryVoltage";	
	public final static String PRIMARYVOLTAGE_DEFAULT = "";
	private String _primaryVoltage;
	public String GetPrimaryVoltage() { return _primaryVoltage; }
	public void SetPrimaryVoltage(String value) { _primaryVoltage = value; }
	
	public final static String HOTWIREAMPS_KEY = "prefHotWireAmps";	
	public final static String HOTWIREAMPS_DEFAULT = "";
	private String _hotWireAmps;
	public String GetHotWireAmps() { return _hotWireAmps; }
	public void SetHotWireAmps(String value) { _hotWireAmps = value; }
	
	public final static String HOTWIREVOLTS_KEY = "prefHotWireVolts";	
	public final static String HOTWIREVOLTS_DEFAULT = "";
	private String _hotWireVolts;
	public String GetHotWireVolts() { return _hotWireVolts; }
	public void SetHotWireVolts(String value) { _hotWireVolts = value; }
	
	public final static String TRAVELSPEED_KEY = "prefTravelSpeed";	
	public final static String TRAVELSPEED_DEFAULT = "";
	private String _travelSpeed;
	public String GetTravelSpeed() { return _travelSpeed; }
	public void SetTravelSpeed(String value) { _travelSpeed = value; }
	
	
	
	/**
	 * Reads storage right away, so a new instance reflects the last committed save; MainActivity
	 * creates one for every Setup and Calculate call.
	 */
	public PreferenceSettings(Context context)
    {
        _context = context;

        ReadSettings();
        
    }
	
	private void ReadSettings()
    {
        try
        {
             //get Shared Preference Handle
             SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
             
             // getString returns the default when the key is absent; a value stored under the key
             // as a non-string type throws ClassCastException, which lands in the catch and leaves
             // this and the later fields null.
             _peakAmps = prefs.getString(PEAKAMPS_KEY, PEAKAMPS_DEFAULT);
             _peakBackground = prefs.getString(PEAKBACKGROUND_KEY, PEAKBACKGROUND_DEFAULT);
             _primaryVoltage = prefs.getString(PRIMARYVOLTAGE_KEY, PRIMARYVOLTAGE_DEFAULT);
             _hotWireAmps = prefs.getString(HOTWIREAMPS_KEY, HOTWIREAMPS_DEFAULT);
             _hotWireVolts = prefs.getString(HOTWIREVOLTS_KEY, HOTWIREVOLTS_DEFAULT);
             _travelSpeed = prefs.getString(TRAVELSPEED_KEY, TRAVELSPEED_DEFAULT);
         
        }
        catch (Exception e)
        {
        	String methodName = "PersistanceSettings.ReadSettings";
			Toast.makeText(_context, methodName + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(methodName, e.getMessage());
        }
      
    }
	
	/**
	 * Writes all six values every time, including unchanged ones, so any value read in the
	 * constructor and not set since is written back as it was.
	 */
	public void SaveSettings()
    {
        try
        {
             //get prefs handle
             SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
             SharedPreferences.Editor edit;
             //get an "editor" in order to apply changes 
             edit = prefs.edit();
             
             edit.putString(PEAKAMPS_KEY, _peakAmps);
             edit.putString(PEAKBACKGROUND_KEY, _peakBackground);
             edit.putString(PRIMARYVOLTAGE_KEY, _primaryVoltage);
             edit.putString(HOTWIREAMPS_KEY, _hotWireAmps);
             edit.putString(HOTWIREVOLTS_KEY, _hotWireVolts);
             edit.putString(TRAVELSPEED_KEY, _travelSpeed);
             
             //Now save changes
             edit.commit();
        }
        catch (Exception e)
        {
        	String methodName = "PersistanceSettings.SaveSettings";
			Toast.makeText(_context, methodName + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(methodName, e.getMessage());
        }
      
    }
}
