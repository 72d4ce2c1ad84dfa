/*
 * Hosts a single WebView page and chooses its first content: a bundled asset page named by an
 * intent extra, saved WebView state, or a URL from resources. PageChromeClient grants database
 * quota and answers the page's geolocation prompts. A pending prompt is kept in geoCallback and
 * geoOrigin until the runtime permission reply arrives in onRequestPermissionsResult.
 * PageWebViewClient routes each navigation by scheme, either to an external app or back to the
 * WebView, and records currentUrl and lastUrl. Those two fields drive refresh, retry after a
 * connection error, and replay of a link when the page navigates to about:blank. The pause and
 * resume hooks forward to the WebView and stop or start cookie syncing.
 */
package breaking.news.world;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import breaking.news.world.ads.AdUnitIds;

import java.lang.reflect.InvocationTargetException;

public class Custompage738430 extends AndromoActivity {
	
	/**
	 * Both location permissions are requested together under request code 1, the only code
	 * onRequestPermissionsResult treats as a geolocation reply.
	 */
	private static String[] locationPermissions = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION };

	// Feature checker 
	private static FeatureChecker featureChecker = new FeatureChecker();
	
	/**
	 * Assigned in onCreate; onKeyDown and onSaveInstanceState dereference it without a null check,
	 * so they rely on onCreate having run first.
	 */
	WebView webView;
	/**
	 * Starts as white so that onCreate replaces it with the color from ActivityIntents; any other
	 * starting value would be kept as is.
	 */
	int windowColor = Color.WHITE;

	private int savedIndex = -1;
	/**
	 * While true, every scheme not caught earlier in handleUrl falls into the external-browser
	 * branch, so the sms/smsto branch, which needs this to be false, is skipped.
	 */
	private boolean openExternally = true;
	/**
	 * Set in onPageStarted and cleared in onPageFinished; onCreateOptionsMenu reads it so a menu
	 * built in the middle of a load still gets the loading state.
	 */
	private boolean pageLoading = false;
	/**
	 * While false, onCreate leaves WebView geolocation off and every geolocation prompt is
	 * answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One flag drives built-in zoom, zoom support, overview mode and wide viewport together in
	 * onCreate.
	 */
	private boolean zoomEnabled = true;
    /**
     * Last page URL that started loading other than about:blank; refresh and the connection-error
     * retry both reload it.
     */
    private String currentUrl;

	/**
	 * Holds a geolocation prompt across the asynchronous permission request; set before requesting
	 * and cleared once the reply is passed on.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection; if the method is
     * missing, inaccessible or throws, the exception is swallowed and nothing happens.
     */
    private void invokeWebViewMethod(String method) {
		if (webView != null) {
	    	try {
				java.lang.reflect.Method m = WebView.class.getMethod(method);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
	    }
	}

    /**
     * Returns false when any path segment is "..", so a requested page can't climb out of the
     * asset folder. For example, "/a/../b.html" gives false, while "/b.html?x=.." gives true
     * because the ".." sits in the query, which is cut off first.
     */
    private static boolean isAssetPage(String page) {
		String path = page;
		// end shrinks to the earliest '?' or '#', so both query and fragment are dropped before
		// the path is checked.
		int end = path.length();
		int query = path.indexOf('?');
		if (query >= 0) {
			end = Math.min(end, query);
		}
		int fragment = path.indexOf('#');
		if (fragment >= 0) {
			end = Math.min(end, fragment);
		}
		// Decoding after the cut and mapping backslashes to slashes means encoded forms such as
		// "%2E%2E" or "..\" are caught too, while an encoded %3F stays part of the path.
		path = Uri.decode(path.substring(0, end)).replace('\\', '/');
		for (String segment : path.split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

    MenuItem refreshItem;

	/**
	 * Does nothing until onCreateOptionsMenu has stored refreshItem; onPageStarted calls it each
	 * time a load begins.
	 */
	protected final void refreshMenuItemState() {
		if (refreshItem != null) {
			android.support.v4.view.g.b(refreshItem);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage738430_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
    }

    @Override
    public String [] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Whether the parent is reachable is looked up through the feature checker under the key
		// "material".
		return featureChecker.isReachable(this, "material");
	}

    @Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		if (windowColor == Color.WHITE) {
			// Only runs while the field still holds its default white.
			windowColor = ActivityIntents.resolveWindowColor(this);
		}

	    setToolbarTitle(R.string.Custompage738430_activity_title);

	    // The CookieSyncManager instance must exist before onPause, onResume and onPageFinished
	    // call getInstance on it.
	    CookieSyncManager.createInstance(this);

	    webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient());

	    if (geolocationEnabled) {
	    	webView.getSettings().setGeolocationEnabled(true);
	    }

		webView.setWebViewClient(new PageWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database files go under the app's own data directory, which is built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

		// Mixed-content mode and the third-party cookie setting exist only from Lollipop (API 21)
		// on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		// Plugin state is set only on API 8 and later, the levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// Built-in zoom is enabled but its on-screen controls are hidden, so zooming is by gesture
		// only.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is handed to any app that views the URL with its served MIME type; if none
		// exists, the URL goes to BrowserUtils.openInBrowser.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
 
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);

				try {
					startActivity(i);
				}
				catch (ActivityNotFoundException e) {
					BrowserUtils.openInBrowser(webView.getContext(), url);
				}
			}
		});
 
		// Start content is chosen in priority order: a valid asset page from the intent, then
		// restored state, then the configured URL. A null, empty or rejected page falls through.
		String page = "";

		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getStringExtra("breaking.news.world.NAVIGATION_PAGE");
		}

		if (page != null && !page.equals("") && isAssetPage(page)) {
		    String url = "file:///android_asset/Custompage738430" + page;
		    webView.loadUrl(url);
		} else if (savedInstanceState != null) {
		    webView.restoreState(savedInstanceState);
		} else {
			String url = getString(R.string.Custompage738430_webview_content);
			webView.loadUrl(url);
        }

		// Load bottom ads
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdUnitIds.DEFAULT, false);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
      	// Kept so that page start and finish callbacks can update the item later; if a load is
      	// already running, its state is applied at once.
      	refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			refreshMenuItemState();
		}
		return super.onCreateOptionsMenu(menu);
	}
    
    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Load the bottom ads
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdUnitIds.DEFAULT, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; the activity handles back only when
		// there is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				// currentUrl is loaded instead of calling reload because after a connection error
				// the WebView shows about:blank, and reload would only reload that. reload is used
				// only before any page has started.
				if (currentUrl != null) {
					webView.loadUrl(currentUrl);
				} else {
					webView.reload();
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		// Cookie syncing pauses together with the WebView and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only code 1 while a prompt is pending; any other result goes to the superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
        	// An empty result array, as from an interrupted request, counts as a denial, and a
        	// single denied entry denies all; for example, granted plus denied gives false.
        	boolean allPermissionsAllowed = false;
        	if (grantResults.length > 0) {
        		allPermissionsAllowed = true;
	        	for (int result : grantResults) {
		        	if (result != PackageManager.PERMISSION_GRANTED) {
		                allPermissionsAllowed = false;
		                break;
	        		}
	        	}
        	}
            // The last argument false tells the WebView not to remember the decision; clearing the
            // fields afterwards keeps a later reply from being applied to the same prompt again.
            geoCallback.invoke(geoOrigin, allPermissionsAllowed, false);
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Only the WebView's navigation state is written here; onCreate restores it when no asset
	    // page is requested.
	    webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
	protected void setContentView() {
	    setContentView(R.layout.webview_main);
    }

	/**
	 * Answers the page's storage-quota and geolocation requests for the WebView.
	 */
	private final class PageChromeClient extends WebChromeClient {

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
			long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {

			// Request twice the estimated size
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Outcomes: geolocation disabled means deny; both permissions already held means
			// allow; otherwise the prompt is stored and answered later through the permission
			// reply or the rationale dialog.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Custompage738430.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
						PackageManager.PERMISSION_GRANTED &&
						ContextCompat.checkSelfPermission(Custompage738430.this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
						PackageManager.PERMISSION_GRANTED) {
					// Server can use location information
					callback.invoke(origin, true, false);
				} else {

					// Stored before any request, because the answer arrives later in
					// onRequestPermissionsResult or a dialog listener.
					geoCallback = callback;
					geoOrigin = origin;
					
					// The explanation dialog is shown if the system flags either permission for a
					// rationale.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(
							Custompage738430.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
						!ActivityCompat.shouldShowRequestPermissionRationale(
							Custompage738430.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(
							Custompage738430.this, locationPermissions, 1);

					} else {

						String message = getString(R.string.location_permission_request);

						// Show explanation and request permission accordingly
						final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// OK starts the system request, whose reply is handled in
								// onRequestPermissionsResult; Cancel denies right away.
								switch (whichButton) {
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(
										Custompage738430.this, locationPermissions, 1);
									break;
								case DialogInterface.BUTTON_NEGATIVE:
									geoCallback.invoke(geoOrigin, false, false);
									break;
								default:
									break;
								}
							}
						};
						
						// Dismissing the dialog with back or a touch outside it counts as a
						// denial.
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};

						AlertDialog.Builder createBuilder = new AlertDialog.Builder(
							Custompage738430.this).setMessage(message);
						createBuilder.setPositiveButton(android.R.string.ok, listener);
						createBuilder.setNegativeButton(android.R.string.cancel, listener);
						createBuilder.setOnCancelListener(cancelListener);
						createBuilder.create().show();

					}
				}
			} else {
				// Geolocation is disabled
				callback.invoke(origin, false, false);
			}
		}
	}

	/**
	 * Decides for each navigation whether an external app handles it or the WebView loads it, and
	 * shows a retry dialog when the main page fails.
	 */
	private final class PageWebViewClient extends WebViewClient {

		/**
		 * Last URL handled or attempted, including ones sent to external apps; an about:blank
		 * navigation replays it.
		 */
		String lastUrl = "";

		/**
		 * Returns true only if the activity started; any exception counts as failure and shows the
		 * toast unless the message id is 0.
		 */
		private boolean launchIntent(String activityAction, Uri uri, int noAppMessageId) {
            lastUrl = uri.toString();

			try {
				Intent intent = new Intent(activityAction, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if (noAppMessageId != 0) {
					Toast.makeText(getApplicationContext(), noAppMessageId, Toast.LENGTH_SHORT).show();
				}
			}

			return false;
		}

		/**
		 * Like launchIntent but builds the intent with BrowserUtils.createIntent and always shows
		 * the no-app toast on failure.
		 */
		private boolean launchIntentForUri(Uri uri, String uriScheme) {
            lastUrl = uri.toString();

			boolean returnValue = false;
			try {
				Intent intent = BrowserUtils.createIntent(uri, uriScheme);
				startActivity(intent);
				returnValue = true;
			} catch (Exception e) {
		    	Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
			}
			return returnValue;
		}

		/**
		 * Returns true when the app consumed the navigation and false to let the WebView load it.
		 * Checks run in order, so internal links win over every scheme test and the openExternally
		 * branch only sees schemes not matched before it.
		 */
		private boolean handleUrl(final WebView view, Uri uri) {
			final String uriScheme = uri.getScheme();
			String rawUrl = uri.toString();
			// Internal links are always consumed; a toast is shown only when BrowserUtils.openUri
			// reports failure.
			if (UrlSchemeUtils.isInternalLink(uri)) {
				if (!BrowserUtils.openUri(Custompage738430.this, uri)) {
					String failedMessage = getString(R.string.failed_to_open_url, UrlSchemeUtils.toDisplayString(uri));
					Toast.makeText(getApplicationContext(), failedMessage, Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(uriScheme)) {
				// Dial a number
				launchIntent(
					Intent.ACTION_DIAL, 
					ExternalIntentBuilder.withFlags(UrlSchemeUtils.toDialUri(uri), 5432),
					R.string.dialer_not_available);
                // Return true even if launchIntent fails
				return true;
			} else if (!openExternally && ("sms".equals(uriScheme) || "smsto".equals(uriScheme))) {
				// SMS
		        launchIntentForUri(ExternalIntentBuilder.withFlags(uri, 5432), uriScheme);
				// Return true even if launchIntentForUri fails
				return true;
			} else if ("mailto".equals(uriScheme)) {
				// Email
				launchIntent(
					Intent.ACTION_VIEW, 
					ExternalIntentBuilder.withFlags(uri, 5418),
					R.string.no_email_clients_configured);
                // Return true even if launchIntent fails
				return true;
			} else if ("geo".equals(uriScheme)) {
				// Map
				launchIntent(
					Intent.ACTION_VIEW, 
					ExternalIntentBuilder.withFlags(uri, 5418),
					R.string.no_app_found_to_open_map_location);
                // Return true even if launchIntent fails
				return true;
			} else if ("market".equals(uriScheme)) {
				// Google Play Store
				launchIntent(
					Intent.ACTION_VIEW, 
					ExternalIntentBuilder.withFlags(uri, 5432),
					R.string.no_app_found_to_open_market_link);
                // Return true even if launchIntent fails
				return true;
			} else if ("vnd.youtube".equals(uriScheme)) {
				// YouTube
				launchIntent(
					Intent.ACTION_VIEW, 
					ExternalIntentBuilder.withFlags(uri, 5383), 
					R.string.no_app_found_to_open_url);
                // Return true even if launchIntent fails
				return true;
			} else if (openExternally) {
				// Declared outside the try so the catch can tell whether unwrapping already
				// succeeded.
				Uri externalUri = null;
				String externalUrl = null;
				try {
					if (UrlSchemeUtils.isWebUrl(uri)) {
						// Web URLs stay in the WebView; every other URI is unwrapped and sent to a
						// browser.
						lastUrl = rawUrl;
						// Webview will handle it
						return false;
					} else {
						externalUri = ExternalIntentBuilder.unwrap(uri);
						externalUrl = externalUri.toString();
						try {
							BrowserUtils.openInBrowser(view.getContext(), externalUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						// Return true even if no app was found
						lastUrl = externalUrl;
						// Consumed even when no browser was found, so the WebView never tries to
						// load the raw external URI.
						return true;
					}
				} catch (Exception e) {
					// The failure message uses the best available form of the URI; when unwrapping
					// had succeeded, the unwrapped form is shown and recorded in lastUrl.
					String failedMessage = null;
					if (UrlSchemeUtils.isWebUrl(uri)) {
						failedMessage = getString(R.string.failed_to_open_url, 
							UrlSchemeUtils.formatDisplayString(UrlSchemeUtils.toDisplayString(uri)));
					} else if (externalUri != null) {
						// We already unwrapped the uri, so pass it instead
						failedMessage = getString(R.string.failed_to_open_url, 
							UrlSchemeUtils.toDisplayString(externalUri));
						Toast.makeText(getApplicationContext(), failedMessage, Toast.LENGTH_SHORT).show();
						lastUrl = externalUrl;
						return true;
					} else {
						failedMessage = getString(R.string.failed_to_open_url, UrlSchemeUtils.toDisplayString(uri));
					}
					Toast.makeText(getApplicationContext(), failedMessage, Toast.LENGTH_SHORT).show();
					// Return true even if failed
					lastUrl = rawUrl;
					return true;
				}
			} else {

				// Reached only when openExternally is false; this internal asset URL passes
				// straight to the WebView.
				if ("file:///android_asset/webkit/".equals(rawUrl)) {
					return false;
				} else if ("about:blank".equalsIgnoreCase(rawUrl)) {
					// Blank screen navigation: handle the last URL again if it used
					// an external scheme, otherwise reload it
					boolean loadAgain = false;
					// uri is reassigned here, so the recursive handleUrl call below works on the
					// replayed URL rather than about:blank.
					uri = Uri.parse(lastUrl);
					if (uri != null) {
						String scheme = uri.getScheme();
						// These are the schemes the earlier branches send to external apps, so
						// they are dispatched again instead of loaded.
						if ("andromo".equals(scheme) ||
								"tel".equals(scheme) ||
								"mailto".equals(scheme) ||
								"geo".equals(scheme) ||
								"market".equals(scheme) ||
								"vnd.youtube".equals(scheme) ||
								"sms".equals(scheme) ||
								"smsto".equals(scheme)) {
							loadAgain = true;
						}
					}
					if (loadAgain) {
						handleUrl(view, uri);
					} else {
						view.loadUrl(lastUrl);
					}
					return true;
				} else {
					// Any other URL is recorded and loaded by the WebView.
					lastUrl = rawUrl;
					return false;
				}
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		    // WebViewClient default implementation does nothing
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
	   		pageLoading = false;

			if (refreshItem != null) {
				android.support.v4.view.g.a(refreshItem);
			}

			CookieSyncManager.getInstance().sync();

		    // Clearing history on the blank page shown after a connection error leaves canGoBack
		    // false, so back then leaves the activity.
		    if (url.equals("about:blank")) {
		    	view.clearHistory();
		    }
	    }

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    // about:blank is skipped so that the error page never replaces the URL that refresh
		    // and Retry reload.
		    if (!url.equals("about:blank")) {
	            currentUrl = url;
		    }

    		pageLoading = true;

			refreshMenuItemState();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error callbacks end in showConnectionError with the failing URL as a string.
			showConnectionError(view, failingUrl);
	    }

	    @TargetApi(Build.VERSION_CODES.N)
	    @Override
	    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
	        showConnectionError(view, request.getUrl().toString());
	    }

	    private void showConnectionError(final WebView view, String failingUrl) {
            // Only a failure of the main page, whose URL matches currentUrl, shows the dialog;
            // errors on other resources are ignored. The blank page replaces the browser's own
            // error page.
            if (currentUrl != null && currentUrl.equals(failingUrl) ) {
                view.loadUrl("about:blank");

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Custompage738430.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (currentUrl != null) {
                            // The retried load starts with a real URL, so onPageStarted keeps
                            // currentUrl unchanged.
                            view.loadUrl(currentUrl);
                        }
                    }
                });
                
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }

		@Override
	    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
	        return super.shouldInterceptRequest(view, url);
	    }

	    // Since API 24
	    @TargetApi(Build.VERSION_CODES.N)
	    @Override
	    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
		   // Newer overload; it passes the request's Uri straight to handleUrl.
		   return handleUrl(view, request.getUrl());
	    }

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String urlString) {
			// Don't handle empty or null urls
			if (urlString != null && !urlString.equals("")) {
				Uri uri = Uri.parse(urlString);
				return handleUrl(view, uri);
			} else {
				// A null or empty URL is consumed without loading, and lastUrl takes that value.
				lastUrl = urlString;
				return true;
			}
		}
	}
}
