/*
 * Tests WebViewActivity: which asset page it opens from its startPage extra, and how its
 * WebViewClient treats each link clicked. click() calls the client directly and reads the WebView
 * shadow's last loaded URL, so routing is seen as the page it loads, as a started intent, or as
 * the activity finishing. Links that start activities are read from the activity shadow, and the
 * resolver setup in the last test makes the first intent unresolvable so the fallback is taken.
 */
package com.elvavio.pulsedtigcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String ASSET = "file:///android_asset/";

	/**
	 * Passing null leaves the extra out altogether, unlike an empty string.
	 */
	private WebViewActivity start(String startPage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		if (startPage != null)
			intent.putExtra("startPage", startPage);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private ShadowWebView web(WebViewActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	/** Clicks a link: the WebView hands it to the activity's client. */
	private String click(WebViewActivity activity, String url) {
		WebView view = activity.findViewById(R.id.webView1);
		// Every link tested must be taken by the client; the URL returned is unchanged when a link
		// finishes the activity or starts another one.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, url));
		return web(activity).getLastLoadedUrl();
	}

	@Test
	public void helpShowsAboutPageWhoseCloseLinkClosesIt() throws Exception {
		WebViewActivity activity = start(null);
		assertEquals(ASSET + "about.html", web(activity).getLastLoadedUrl());
		try (InputStream page = activity.getAssets().open("about.html")) {
			// The "\\A" delimiter reads the whole asset as one token, proving the page links to
			// the "close" URL that is tested below.
			assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("href=\"close\""));
		}
		click(activity, ASSET + "close");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startPageExtraOpensThatPageAndEmptyFallsBack() {
		assertEquals(ASSET + "Help/Chart.html", web(start("Help/Chart.html")).getLastLoadedUrl());
		// An empty extra falls back to the about page just as a missing one does.
		assertEquals(ASSET + "about.html", web(start("")).getLastLoadedUrl());
	}

	@Test
	public void routesHelpKeysLikeTheirPlainKeysAndLoadsUnknownUrls() {
		WebViewActivity activity = start(null);
		// A key under Help/ routes as its plain key does, so "howto" opens the how-to page.
		assertEquals(ASSET + "Help/HowToPlay.html", click(activity, ASSET + "Help/howto"));
		assertEquals(ASSET + "about.html", click(activity, ASSET + "home"));
		// A URL that matches no key is loaded as given.
		assertEquals("https://example.com/", click(activity, "https://example.com/"));
	}

	@Test
	public void fileManagerOpensMarketListingOrElseTheWebListing() {
		WebViewActivity activity = start(null);
		click(activity, ASSET + "filemanager");
		assertEquals("market://details?id=org.openintents.filemanager",
				shadowOf(activity).getNextStartedActivity().getDataString());

		String web = "https://play.google.com/store/apps/details?id=org.openintents.filemanager";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web listing gets a resolver; once checking is on, the market intent fails and
		// the web URL is started instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(activity, ASSET + "Help/filemanager");
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
