/*
 * Drives MainActivity in Robolectric through its calculator, saved preferences, toolbar menu and
 * keyboard handling, asserting on the text of the views it finds by id. Helpers fill the six
 * inputs in a fixed order and read back inputs or outputs as one "|"-joined string, so one
 * assertion checks a whole screen. Preferences live in the shared application context, so a value
 * saved by one activity is read by the next one built in the same test. Menu actions are fired
 * only after the main looper is idled, and keyboard visibility is read from the input method
 * manager's shadow.
 */
package com.elvavio.pulsedtigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Order matters: type() fills inputs by position and texts() joins them in this order, so
	 * expected strings such as "||200|50|10|10" follow it.
	 */
	private static final int[] INPUTS = { R.id.etHotWireAmps, R.id.etHotWireVolts, R.id.etPeakAmps,
			R.id.etPeakBackground, R.id.etPrimaryVoltage, R.id.etTravelSpeed };
	/**
	 * Primary, secondary and total columns, first in one unit and then in the Wps unit; texts()
	 * joins them in this order.
	 */
	private static final int[] OUTPUTS = { R.id.tvPrimary, R.id.tvSecondary, R.id.tvTotalL1,
			R.id.tvPrimaryWps, R.id.tvSecondaryWps, R.id.tvTotalWps };

	/**
	 * setup() carries the activity through create, start and resume, so it has already restored
	 * preferences and computed outputs when returned.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Fills only the first values.length inputs, leaving the rest as they were; more than six
	 * values would run past INPUTS.
	 */
	private void type(MainActivity activity, String... values) {
		for (int i = 0; i < values.length; i++)
			((EditText) activity.findViewById(INPUTS[i])).setText(values[i]);
	}

	/**
	 * Six empty views join to "|||||", which is how the blank-screen assertions are written.
	 */
	private String texts(MainActivity activity, int[] ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
		return String.join("|", texts);
	}

	/**
	 * Runs whatever is queued on the main looper before the toolbar's menu is read, so posted work
	 * from setup has finished.
	 */
	private Menu menu(MainActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
	}

	private ShadowInputMethodManager keyboard(MainActivity activity) {
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
	}

	/** Focuses an input and shows the keyboard for it, as a tap on the input does. */
	private void showKeyboard(MainActivity activity, int id) {
		View input = activity.findViewById(id);
		input.requestFocus();
		((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, 0);
		// Guards the later assertFalse checks: a keyboard that was never shown could not prove it
		// was hidden.
		assertTrue(keyboard(activity).isSoftInputVisible());
	}

	@Test
	public void startRestoresInputsComputesOutputsAndShowsAds() {
		// commit() writes synchronously before the activity is built; the two hot-wire inputs are
		// left unsaved.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefPeakAmps", "200").putString("prefPeakBackground", "50")
				.putString("prefPrimaryVoltage", "10").putString("prefTravelSpeed", "10").commit();
		MainActivity activity = start();

		assertEquals("Pulsed TIG Calculator", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		assertEquals("||200|50|10|10", texts(activity, INPUTS));
		// With both hot-wire inputs blank the secondary columns read 0.00 and each total equals
		// its primary value.
		assertEquals("9000.00|0.00|9000.00|9900.00|0.00|9900.00", texts(activity, OUTPUTS));
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad_view)).getText().toString());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void calculateRecomputesAllSixOutputsOnEdit() {
		MainActivity activity = start();
		type(activity, "100", "20", "200", "50", "10", "10");
		// Totals are the sums of the two columns: 9000 + 12000 = 21000 and 9900 + 13200 = 23100.
		assertEquals("9000.00|12000.00|21000.00|9900.00|13200.00|23100.00", texts(activity, OUTPUTS));
	}

	@Test
	public void calculateCountsNonNumericAsZeroAndBlanksOnZeroSpeed() {
		MainActivity activity = start();
		// "." and "" both count as zero; with the background current at zero the primary drops
		// from 9000.00 to 6000.00.
		type(activity, ".", "20", "200", "", "10", "10");
		assertEquals("6000.00|0.00|6000.00|6600.00|0.00|6600.00", texts(activity, OUTPUTS));

		type(activity, "100", "20", "200", "50", "10", "0");
		// A travel speed of zero blanks all six outputs instead of showing a number.
		assertEquals("|||||", texts(activity, OUTPUTS));
	}

	@Test
	public void inputsAreSavedAndShownOnTheNextStart() {
		// The preference is read with no pause or stop in between, so inputs are saved as they are
		// edited.
		type(start(), "100", "20", "200", "50", "10", "10");
		assertEquals("200", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("prefPeakAmps", null));

		MainActivity second = start();
		assertEquals("100|20|200|50|10|10", texts(second, INPUTS));
		assertEquals("9000.00|12000.00|21000.00|9900.00|13200.00|23100.00", texts(second, OUTPUTS));
	}

	@Test
	public void menuHoldsHelpEmailResetAndVersion() {
		Menu menu = menu(start());
		assertEquals(4, menu.size());
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			titles += menu.getItem(i).getTitle() + "|";
		assertEquals("Help|Email|Reset|Version 1.1.8|", titles);
	}

	@Test
	public void helpOpensWebViewActivity() {
		MainActivity activity = start();
		menu(activity).performIdentifierAction(R.id.action_help, 0);
		// Robolectric records the started intent rather than launching it, so its target and flags
		// can be checked.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
	}

	@Test
	public void emailOpensChooserForFeedback() {
		MainActivity activity = start();
		menu(activity).performIdentifierAction(R.id.action_email, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send mail...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the mail intent, which carries the recipient and subject.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Comment on Pulsed Tig Calculator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void emailWithoutMailAppToasts() {
		// With activity checking on, an intent that no installed activity resolves fails to start,
		// which is what sends the menu action to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity activity = start();
		menu(activity).performIdentifierAction(R.id.action_email, 0);
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetClearsInputsOutputsAndPreferencesAndHidesKeyboard() {
		MainActivity activity = start();
		type(activity, "100", "20", "200", "50", "10", "10");
		showKeyboard(activity, R.id.etPeakAmps);

		menu(activity).performIdentifierAction(R.id.action_reset, 0);
		assertEquals("|||||", texts(activity, INPUTS));
		assertEquals("|||||", texts(activity, OUTPUTS));
		// Reset stores an empty string rather than removing the key; a removed key would return
		// the null default here.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("prefTravelSpeed", null));
		assertFalse(keyboard(activity).isSoftInputVisible());
	}

	@Test
	public void untakenTouchOrOutputTapHidesKeyboard() {
		MainActivity activity = start();
		showKeyboard(activity, R.id.etTravelSpeed);
		// Below the outputs, where only the plain layouts lie
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 400, 0));
		assertFalse(keyboard(activity).isSoftInputVisible());

		showKeyboard(activity, R.id.etTravelSpeed);
		// Tapping an output also hides the keyboard, not only a touch that no view takes.
		activity.findViewById(R.id.tvTotalWps).performClick();
		assertFalse(keyboard(activity).isSoftInputVisible());
	}
}
