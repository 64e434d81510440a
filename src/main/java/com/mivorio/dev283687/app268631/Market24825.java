/*
 * Opens the app store entry named by the Market24825_sublink resource, picking the store by device
 * checks made in a fixed order: one vendor, then a second, then the default market scheme with a
 * web fallback. Each successful launch logs analytics events, and the page view and end of
 * tracking run on every branch.
 */
package com.mivorio.dev283687.app268631;

import android.content.Context;
import android.widget.Toast;

public class Market24825 {
    public void runIntent(Context context) {
    	Context appContext = context.getApplicationContext();
    	String sublink = appContext.getResources().getString(R.string.Market24825_sublink);
    	
    	if (MarketLauncher.isAmazonDevice()) {
    		String appId = MarketLauncher.getAmazonAppPath(sublink);
    		// An empty app id shows a toast and opens nothing; the tracking calls after the
    		// branches still run.
    		if (appId.length() > 0) {
    			String uri = "amzn://apps/" + appId;
    			MarketLauncher.openMarket(context, uri, "http://www.amazon.com/gp/mas/dl/" + appId);
    			
    			// Log a custom event.
    	    	Analytics.logEvent("Market", uri, null);
    	    	Analytics.trackEvent("Market", "Amazon", null);
    	    	Analytics.dispatch();
    		} else {
    			Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
    		}
    	} else if (MarketLauncher.isSamsungDevice()) {
    		String url = MarketLauncher.getSamsungAppsUrl(context, sublink);
    		// A null or empty URL opens nothing and shows no message.
    		if (url != null && !url.equals("")) {
    			MarketLauncher.openMarket(context, url, url);  
    			
    			// Log a custom event.
    	    	Analytics.logEvent("Market", url, null);
    	    	Analytics.trackEvent("Market", "Samsung Apps", null);
    	    	Analytics.dispatch();
    		}
    	} else {
	    	String uri = "market://" + sublink;
	        String uriMobile = "http://play.google.com/store/";
	
	        if (!(sublink.startsWith("details?") || sublink.startsWith("developer?")))
	            uriMobile += sublink;
	        else
	            uriMobile += "apps/" + sublink;
	
	        MarketLauncher.openMarket(context, uri, uriMobile);
	        
	    	// Log a custom event.
	    	Analytics.logEvent("Market", uri, null);
	    	Analytics.trackEvent("Market", "Google Play", null);
	    	Analytics.dispatch();
    	}
        Analytics.trackPageView("Market");
        Analytics.endTracking();
    }
}
