/*
 * Shows the app's bundled HTML help pages in a WebView and handles the links clicked inside them.
 * onCreate inflates the layout and calls Setup. Setup reads an optional "startPage" extra, enables
 * JavaScript, loads that asset page or the default about page, and then installs a WebViewClient.
 * The client intercepts each navigation and matches its URL by prefix against a fixed chain of
 * keywords. A match closes the activity, loads a specific help page, or opens a store listing for
 * a file manager; any other URL is loaded in the same view.
 */
package com.elvavio.pulsedtigcalculator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends AppCompatActivity {

	/**
	 * Assigned in Setup before the client is installed; the anonymous client loads pages through
	 * it.
	 */
	private WebView _webView = null;
	/**
	 * Kept so the anonymous client can finish the activity when a close link is followed.
	 */
	private Activity _me = null;
	private WebViewClient _webClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web_view);
		// Setup must run after setContentView, because it looks the web view up in the inflated
		// layout.
		Setup();
	}

	private void Setup() {
	    String startPage = null;
	    // getExtras returns null when the launching intent carries no extras, so it is checked
	    // before the key is read.
	    Bundle b = this.getIntent().getExtras();
	    if (b != null) {
	        if (b.containsKey("startPage")) {
	            startPage = b.getString("startPage");
            }

        }

	    // Define global acivity
		_me = this;

		// Link webView
        _webView = findViewById(R.id.webView1);

        _webView.getSettings().setJavaScriptEnabled(true);
		_webView.setScrollbarFadingEnabled(false);

        // A missing or empty start page falls back to about.html. A value such as
        // "Help/Chart.html" is resolved against the asset root.
        if (startPage != null && startPage.length() > 0) {
			_webView.loadUrl("file:///android_asset/" + startPage);
		} else {
			_webView.loadUrl("file:///android_asset/about.html");
		}

		//Wire up custom WebViewClient
		SetupWebViewClient();
	}

	/**
	 * The client holds the routing for every link in the help pages and is attached to the view at
	 * the end of this method.
	 */
	private void SetupWebViewClient() {
		String tag = "AboutActivity.SetupWebVeiwClient";

		try {
			_webClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String tag = "AboutActivity.SetupWebVeiwClient.WebViewClient";
					try {
						Log.d(tag, url);
						// The first matching prefix wins. Because matching uses startsWith, a link
						// like ".../Help/chart#top" still routes to Chart.html. The general topics
						// accept both the bare and the Help-prefixed form, since a relative link
						// on a page inside Help resolves under Help/.
						if (url.startsWith("file:///android_asset/close"))
							_me.finish();
						else if (url.startsWith("file:///android_asset/home") || url.startsWith("file:///android_asset/Help/home"))
							_webView.loadUrl("file:///android_asset/about.html");
						else if (url.startsWith("file:///android_asset/filemanager") || url.startsWith("file:///android_asset/Help/filemanager"))
							GooglePlayFileManager();
						else if (url.startsWith("file:///android_asset/howto") || url.startsWith("file:///android_asset/Help/howto"))
							_webView.loadUrl("file:///android_asset/Help/HowToPlay.html");
						else if (url.startsWith("file:///android_asset/gametype") || url.startsWith("file:///android_asset/Help/gametype"))
							_webView.loadUrl("file:///android_asset/Help/GameType.html");
						else if (url.startsWith("file:///android_asset/settings") || url.startsWith("file:///android_asset/Help/settings"))
							_webView.loadUrl("file:///android_asset/Help/Settings.html");
						else if (url.startsWith("file:///android_asset/import") || url.startsWith("file:///android_asset/Help/import"))
							_webView.loadUrl("file:///android_asset/Help/ImportGames.html");
						else if (url.startsWith("file:///android_asset/download") || url.startsWith("file:///android_asset/Help/download"))
							_webView.loadUrl("file:///android_asset/Help/DownloadGames.html");
						else if (url.startsWith("file:///android_asset/chart") || url.startsWith("file:///android_asset/Help/chart"))
							_webView.loadUrl("file:///android_asset/Help/Chart.html");
						else if (url.startsWith("file:///android_asset/filter") || url.startsWith("file:///android_asset/Help/filter"))
							_webView.loadUrl("file:///android_asset/Help/FilterHelp.html");
						else if (url.startsWith("file:///android_asset/analyzing") || url.startsWith("file:///android_asset/Help/analyzing"))
							_webView.loadUrl("file:///android_asset/Help/Analyzing.html");
						else if (url.startsWith("file:///android_asset/Help/consecutive"))
							_webView.loadUrl("file:///android_asset/Help/FilterConsecutive.html");
						else if (url.startsWith("file:///android_asset/Help/averagefilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterAverage.html");
						else if (url.startsWith("file:///android_asset/Help/firstlastdigitfilter"))
							_webView.loadUrl("file:///android_asset/Help/FirstLastDigitFilter.html");
						else if (url.startsWith("file:///android_asset/Help/mirrorfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterMirror.html");
						else if (url.startsWith("file:///android_asset/Help/doubledigitfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterDoubleDigit.html");
						else if (url.startsWith("file:///android_asset/Help/oddevenfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterOddEven.html");
						else if (url.startsWith("file:///android_asset/Help/primefilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterPrimeNumber.html");
						else if (url.startsWith("file:///android_asset/Help/sumfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterSum.html");
						else if (url.startsWith("file:///android_asset/Help/widthfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterWidth.html");
						else if (url.startsWith("file:///android_asset/Help/rookfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterRook.html");
						else if (url.startsWith("file:///android_asset/Help/neighborfilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterNeighbor.html");
						else if (url.startsWith("file:///android_asset/Help/castlefilter"))
							_webView.loadUrl("file:///android_asset/Help/FilterCastle.html");
						else if (url.startsWith("file:///android_asset/Help/lowhigh"))
							_webView.loadUrl("file:///android_asset/Help/FilterLowHigh.html");
						else
							view.loadUrl(url);
					} catch (Exception e) {
						// Routing failures are shown and logged instead of thrown, so a broken
						// link leaves the current page on screen.
						Toast.makeText(getApplicationContext(), tag + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
						Log.e(tag, e.getMessage());
					}
					// Returning true means the app handled the navigation itself, which is why the
					// fallback branch loads the URL explicitly.
					return true;
				}
			};
			_webView.setWebViewClient(_webClient);
		} catch (Exception e) {
			Toast.makeText(this, tag + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			Log.e(tag, e.getMessage());
		}

	}

	/**
	 * Tries the store app's market scheme first. If no activity handles it, the
	 * ActivityNotFoundException branch opens the same listing by its web address. An exception
	 * from that second start is not caught here and reaches the caller's handler.
	 */
	private void GooglePlayFileManager() {
		String tag = "AboutActivity.GooglePlayFileManager";
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.openintents.filemanager")));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.openintents.filemanager")));
		} catch (Exception e) {
			Toast.makeText(this, tag + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			Log.e(tag, e.getMessage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
