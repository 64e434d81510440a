/*
 * Hosts a WebView screen whose first page comes from a bundled asset named in an intent extra,
 * from saved WebView state, or from a URL in a string resource, in that order of preference.
 * onCreate wires the page, chrome and download clients and applies the zoom, storage and plugin
 * settings from the fields at the end of the class. The lifecycle callbacks forward to
 * LifecycleTracker and Analytics and pause or resume the WebView and cookie syncing in pairs. The
 * back key walks web history before leaving, and showProgress decides whether the refresh item
 * shows a spinner when the menu is built.
 */
package com.mivorio.dev283687.app268631;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook40998 extends SherlockActivity {
    /**
     * Created once in the static block and shared by every instance; onCreate asks it whether the
     * action bar should show home-as-up.
     */
    private static HomeAsUpHelper homeAsUpHelper;
    WebView webView;

    private MenuItem refreshItem;

    static {
        homeAsUpHelper = new HomeAsUpHelper();
    }
    /**
     * -1 means not yet resolved: onCreate resolves it once, and onStart applies the same value
     * again on every start.
     */
    int theme = -1;
    private int savedTheme = -1;

    @Override
	public void onBackPressed() {
		LifecycleTracker.onBackPressed(this);
		super.onBackPressed();
	}

    /**
     * Show an indeterminate loading indicator in the action bar.
     */
    protected final void showLoadingIndicator() {
        // refreshItem stays null until onCreateOptionsMenu runs, so calls made before then do
        // nothing; onCreateOptionsMenu re-shows the spinner from the showProgress flag.
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    /**
     * Hide the loading indicator.
     */
    protected final void hideLoadingIndicator() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.facebook40998);

        Analytics.init(this);

        if (theme == -1)
            theme = ActionBarHelper.resolveTheme(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	ActionBarHelper.setupActionBar(actionBar, false, homeAsUpHelper.shouldUseHomeAsUp(this, "gallery"));
        	ActionBarHelper.applyTheme(actionBar, theme);
        }

        // The CookieSyncManager instance must exist before onResume and onPause call getInstance()
        // to start and stop syncing.
        CookieSyncManager.createInstance(this);
        webView = (WebView) findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient(this));
        if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // The path is built from the package name: package "a.b" gives
        // "/data/data/a.b/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);

        // Above ECLAIR_MR1 means API 8 or later, where setPluginState is available.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1){
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }


        // One flag drives all four settings, so zoom controls, zoom support, overview mode and
        // wide viewport are switched on or off together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled );

        webView.setDownloadListener(new DownloadHandler(this));

        String startPage = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent; the test below treats null and
            // "" alike.
            startPage = intent.getStringExtra("com.mivorio.dev283687.app268631.NAVIGATION_PAGE");
        }

        if (startPage != null && !startPage.equals("")) {
            String url = "file:///android_asset/Facebook40998" + startPage;
            webView.loadUrl(url);
        } else if (b != null)
            webView.restoreState(b);
        else
            webView.loadUrl( getString(R.string.Facebook40998_webview_content));

        LifecycleTracker.attach(this, (LinearLayout)findViewById(R.id.contentLayout), AdPosition.NONE);
        AudioServiceHelper.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        ActionBarHelper.inflateCommonItems(inflater, menu);

        // Restore the loading indicator if a page is still loading.
		refreshItem = menu.findItem(R.id.refresh);
		// Covers a page that started loading before the menu existed, when showLoadingIndicator
		// had no item to act on.
		if (showProgress) {
			showLoadingIndicator();
		}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	LifecycleTracker.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while history remains means onBackPressed, and its tracker call,
        // runs only once the WebView has no page to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.refresh:
            if (webView != null) webView.reload();
            break;
        default:
            // Items other than refresh go to ActionBarHelper first, and to the superclass only if
            // it does not handle them.
            result = ActionBarHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
    	LifecycleTracker.beforePause();
        LifecycleTracker.onPause();
        super.onPause();
        // The WebView is paused through reflection after super.onPause; stopSync below pairs with
        // startSync in onResume.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleTracker.onStart();
		ActionBarHelper.updateTheme(getSupportActionBar(), theme);
		Analytics.startSession(this, "Website");
	}

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleTracker.onStop();
        Analytics.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
		LifecycleTracker.onResume(this);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
		// Stores the WebView history in the bundle that onCreate restores when no start page extra
		// is given.
		webView.saveState(outState);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        // Dialog id 0 is built and refreshed by DialogFactory; onCreateDialog sends every other id
        // to the superclass.
        case 0:
            DialogFactory.prepareDialog(dialog);
        	break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog result;
        switch (id) {
        case 0:
        	result = DialogFactory.createDialog(this);
                break;
        default:
        	result = super.onCreateDialog(id);
        }
        return result;
    }

    // Calls a WebView method that may not exist on older platforms.
    private void invokeWebViewMethod(String name) {
        // A missing method, a refused call, or an exception thrown by the method itself is
        // swallowed, so the call quietly does nothing in those cases.
        if (webView != null) {
            try {
                final Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException ignored) {

            } catch (IllegalAccessException ignored) {

            } catch (InvocationTargetException ignored) {

            }
		}
    }

    boolean enabledFlag = false;
    /**
     * Read in onCreateOptionsMenu to restore the loading spinner when the menu is recreated.
     */
    boolean showProgress = false;
	/**
	 * Read once in onCreate; changing it later has no effect on a WebView already set up.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
}
