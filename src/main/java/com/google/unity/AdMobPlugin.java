/*
 * Connects Unity scripts to Google Mobile Ads on Android through static methods that share one
 * lazily created instance, which holds the activity, a banner view, a rectangle view and an
 * interstitial. Each create call stores the activity and then, on the UI thread, builds its ad,
 * attaches a listener that logs and reports loads back through UnitySendMessage, adds the view as
 * an overlay and requests an ad. Request, show, hide and release calls post their work to the UI
 * thread through the stored activity, so a create call has to come first. The banner and rectangle
 * hide themselves whenever an ad loads, so Unity shows them after the OnReceiveAd message. The
 * interstitial is requested, polled and shown, and its field is cleared on close.
 */
package com.google.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdMobPlugin {

    /**
     * Shared by every static method; created on the first call to instance() and never replaced
     * after that.
     */
    private static AdMobPlugin instance;

	/**
	 * LOG_TAG is used by the listener callbacks and LOGTAG by setup and error messages, so filter
	 * on both to see all output.
	 */
	private static final String LOG_TAG = "unity AdMobPlugin";
	private static final String LOGTAG = "UnityAdMobPlugin";
  public static final String VERSION = "1.0";

  /**
   * Activity from the most recent create call. Every UI-thread post goes through it, and the
   * request, show and hide methods log an error and return while it is null.
   */
  private Activity activity;
  /**
   * Banner view. It is null until the createBannerView runnable runs and again after
   * releasaeAdView(0). While it is set, createBannerView returns without building another.
   */
  AdView adView = null;
  /**
   * Rectangle view, managed like adView but by createRectView and releasaeAdView(1).
   */
  AdView adView2 = null;
  /**
   * Set by createInterstitial and reset to null in onAdClosed. While it is set, createInterstitial
   * returns early.
   */
  InterstitialAd interstitialAd = null;
  /**
   * Volatile because it is written on the UI thread (listener, isReadyInterstitial runnable) and
   * read on the calling thread in isReadyInterstitial.
   */
  volatile boolean isInterstitialAdLoaded = false;
  /**
   * Target object name for UnitySendMessage. The banner and rectangle listeners skip the message
   * while it is null.
   */
  String callbackHandlerName;

  private AdMobPlugin() {
    // Exists to defeat instantiation.
  }

  /**
   * Lazily creates the instance on the first call, without locking.
   */
  public static AdMobPlugin instance() {
    if(instance == null) {
          instance = new AdMobPlugin();
    }
    return instance;
  }

  /**
	 * Creates a new banner view and places it at the top or bottom of the
	 * screen. The view is hidden once an ad has loaded.
	 * 
	 * @param publisherId
	 *            The AdMob publisher ID.
	 * @param adSizeString
	 *            The AdMob ad size to use. Must be one of "BANNER",
	 *            "IAB_MRECT", "IAB_BANNER", "IAB_LEADERBOARD", or
	 *            "SMART_BANNER".
	 * @param positionAtTop
	 *            If true, the banner is placed at the top of the screen,
	 *            otherwise at the bottom.
	 */

  public static void createBannerView(final Activity activity,
                                      final String publisherId,
                                      final String adSizeString,
                                      final boolean positionAtTop) {
    Log.d(LOGTAG, "called createBannerView in Java code");
    final AdMobPlugin plugin = AdMobPlugin.instance();
    // Stored before posting, so request, show and hide calls made right after this one already
    // have an activity, even if the runnable has not run yet.
    plugin.activity = activity;
    // View work runs on the UI thread and this method returns at once, so adView may still be null
    // when it returns.
    activity.runOnUiThread(new Runnable() {
      @SuppressLint("NewApi")
			public void run() {
        // If the ad view already exists, abort.
        if (plugin.adView != null) {
          
          return;
        }

        // An unknown size string yields null and stops here before any view exists, so adView
        // stays null and a later call can retry.
        AdSize adSize = adSizeFromSize(adSizeString);
        if (adSize == null) {
          Log.e(LOGTAG,
              "AdSize is null. Did you use an AdSize constant?");
          return;
        }

        // Create the ad view.
        plugin.adView = new AdView(activity);
        plugin.adView.setAdSize(adSize);
        // The publisherId argument is used as the ad unit id.
        plugin.adView.setAdUnitId(publisherId);

        plugin.adView.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
            Log.d(LOG_TAG, "onAdClosed");
          }

          @Override
					public void onAdFailedToLoad(int errorCode) {
						// getErrorReason returns an empty string for an unknown code, so the
						// message then ends right after the colon.
						final String message = "onAdFailedToLoad: "
								+ plugin.getErrorReason(errorCode);
						Log.d(LOG_TAG, message);

					}

          @Override
          public void onAdLeftApplication() {
            Log.d(LOG_TAG, "onAdLeftApplication");
          }

          @Override
          public void onAdOpened() {
            Log.d(LOG_TAG, "onAdOpened");
          }

          @Override
          public void onAdLoaded() {
            Log.d(LOG_TAG, "onAdLoaded");
            if (plugin.callbackHandlerName != null) {
              
              // The third argument tells the handler which view loaded: "banner" here and "box"
              // for the rectangle.
              UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnReceiveAd", "banner" );

            }

            // Runs on every load, including reloads, so the banner stays hidden until Unity calls
            // showBannerView.
            hideBannerView();
          }
        });

        // This is the outermost layer of the overlay we are constructing.
        LinearLayout outerLayout = new LinearLayout(activity);
        // The outer layout spans the full width and wraps its height, and its gravity pins it to
        // the top or bottom. addContentView stacks it over the existing content.
        FrameLayout.LayoutParams outerParams =
            new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        outerParams.gravity = (positionAtTop ? Gravity.TOP : Gravity.BOTTOM);
        activity.addContentView(outerLayout, outerParams);

        // These are the layout params we use for the ad.
        LinearLayout.LayoutParams adParams =
            new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The ad fills the outer layout, which wraps to the ad's height.
        adParams.gravity = Gravity.BOTTOM;

        // Add the ad to the layout.
        outerLayout.addView(plugin.adView, adParams);

        // Request an ad.
        requestBannerAd(true);
      }
    });
    
    
  }
  
  
  /*
   * type : 0 = banner
   *        1 = rect
   */
  
  public static void releasaeAdView (final int type) {
	    // type 0 destroys the banner and 1 the rectangle, each with its layout. Any other value does
	    // nothing. After a release, the matching create call can build a new view.
	    final AdMobPlugin plugin = AdMobPlugin.instance();

        plugin.activity.runOnUiThread(new Runnable() {
            public void run() {

            	if (type == 0){
		            if (plugin.adView != null)	{
		            	// The ad's parent is the layout added by createBannerView. Removing that
		            	// layout from its own parent detaches both in one step.
		            	ViewGroup outerLayout = (ViewGroup) plugin.adView.getParent();
		            	((ViewGroup) outerLayout.getParent()).removeView(outerLayout);
		            	// Destroyed and then cleared, so the null check in createBannerView passes
		            	// on the next call.
		            	plugin.adView.destroy(); 
		            	plugin.adView = null; 
		            	Log.d(LOGTAG, "destroy adview");  
		            }
            	}
            	else if (type == 1){
            		 if (plugin.adView2 != null)	{
 		            	// The parent is the full-screen layout built by createRectView. Removing
 		            	// it removes the positioned rectangle with it.
 		            	ViewGroup adLayout = (ViewGroup) plugin.adView2.getParent();
 		            	((ViewGroup) adLayout.getParent()).removeView(adLayout);
 		            	plugin.adView2.destroy(); 
 		            	plugin.adView2 = null; 
 		            	Log.d(LOGTAG, "destroy adview2");
 		            }
            	}
            }
        });
  }
  
	public static void createRectView(final Activity activity,
			         						 final String publisherId,
			         						 final String adSizeString,
			         						 final boolean positionAtTop) {  
		Log.d(LOGTAG, "called createBannerView in Java code");
		 
		final AdMobPlugin plugin = AdMobPlugin.instance();
		 
		// Stored before posting, for the same reason as in createBannerView.
		plugin.activity = activity;
		 
		activity.runOnUiThread(new Runnable() {
		    @SuppressLint("NewApi")
			public void run() {
		        // If the ad view already exists, abort.
		        if (plugin.adView2 != null) {
		            return;
		        }

		        AdSize adSize = adSizeFromSize(adSizeString);
		        if (adSize == null) {
		            Log.e(LOGTAG, "AdSize is null. Did you use an AdSize constant?");
		            return;
		        }
		        
		        // Create the ad view.
		        plugin.adView2 = new AdView(activity);
		        plugin.adView2.setAdSize(adSize);
		        plugin.adView2.setAdUnitId(publisherId);
		         
		        // Listener for the rectangle only; it mirrors the banner listener but reports
		        // "box".
		        plugin.adView2.setAdListener(new AdListener() {
		            @Override
		            public void onAdClosed() {
		                Log.d(LOG_TAG, "onAdClosed");
		             }

		             @Override
		             public void onAdFailedToLoad(int errorCode) {
		                 final String message = "onAdFailedToLoad: " + plugin.getErrorReason(errorCode);
		                 Log.d(LOG_TAG, message);
		                 
		             }

		             @Override
		             public void onAdLeftApplication() {
		                 Log.d(LOG_TAG, "onAdLeftApplication");
		             }

		             @Override
		             public void onAdOpened() {
		                 Log.d(LOG_TAG, "onAdOpened");
		             }

		             // Success!
		             @Override
		             public void onAdLoaded() {
		                 Log.d(LOG_TAG, "onAdLoaded rectangle banner");
		                 if (plugin.callbackHandlerName != null) {
		                	 
			                 UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnReceiveAd", "box" );
		                 }

		                 // Hide the AdMob ad view by default.
		                 hideRectView();
		             }
		        });
		        
		        
		        
		      //------------------------------- Screen size, ad size get
		        Display disp = activity.getWindowManager().getDefaultDisplay();
		        Point screenSize = new Point();
		        Point adSizePx = new Point();
		        // Positioning always uses MEDIUM_RECTANGLE's pixel size, whatever adSizeString
		        // picked for the view itself.
		        adSizePx.x = AdSize.MEDIUM_RECTANGLE.getWidthInPixels(activity);
		        adSizePx.y = AdSize.MEDIUM_RECTANGLE.getHeightInPixels(activity);
		        try{
        			// If the running platform lacks Display.getSize, the call throws
        			// NoSuchMethodError and the older getWidth and getHeight supply the size.
        			disp.getSize(screenSize);
        			Log.d(LOGTAG, "getSize");
        		}catch (NoSuchMethodError nme){
		            screenSize.x = disp.getWidth();
		            screenSize.y = disp.getHeight();
		            Log.d(LOGTAG, "exception getWidth, getHeight");
		        }
		        Log.d(LOGTAG, "screen size "+screenSize);
		        Log.d(LOGTAG, "ad size"+adSizePx);
		        
		        LinearLayout adLayout = new LinearLayout(activity);
		        // The layout fills the content area and the ad is its only child, placed at the
		        // top-left, so the setX and setY values below act as positions within the screen
		        // area.
		        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		        activity.addContentView(adLayout, adParams);
		        
		        adLayout.addView(plugin.adView2);
		        
		      //----------------------------------------------------  ad view position ( 1280 x 720 reference )
		        int viewX = 0;
		        int viewY = 0;
		        // Tests whether the ad still fits when its left edge sits at the horizontal
		        // center.
		        viewX = screenSize.x / 2 + adSizePx.x;
		        if(viewX > screenSize.x) { // draw in 37 right position
		        	// Example: screen 1280x720, ad 700x584 px: 640+700=1340 exceeds 1280, so viewX
		        	// = 1280-700-37 = 543, putting the right edge 37 reference pixels (scaled by
		        	// width/1280) from the right.
		        	viewX = screenSize.x - adSizePx.x - (int)(37.0f * ((float)(screenSize.x) / 1280.0f));
		        }
		        else {	// draw in center position
		        	// Example: screen 1920x1080, ad 600x500 px: 960+600=1560 fits, so the left
		        	// edge goes at 960.
		        	viewX = screenSize.x / 2;
		        }
		        float yRatio = (float)(screenSize.y) / 720.0f;
		        // Centers the ad vertically on 316 reference pixels of a 720-high screen. For
		        // 1280x720 with a 584 px ad: 316-292 = 24. For 1920x1080 with a 500 px ad:
		        // (int)474-250 = 224.
		        viewY = (int)(30.0f * yRatio + 286.0f * yRatio) - adSizePx.y / 2;
		        //-------------------------------------------------------------------------------------
		        
		        
		        try{
		            // setX and setY place the view without changing its layout params.
		            plugin.adView2.setX(viewX);
		            plugin.adView2.setY(viewY);
		        }
		        catch (NoSuchMethodError s){
		        	Log.d(LOGTAG, "adView setX Error "+screenSize);
		        	// If setX is missing on the platform, the same offsets are applied as margins
		        	// inside the LinearLayout.
		        	LinearLayout.LayoutParams lp2 =  new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        	lp2.leftMargin = viewX;
		        	lp2.topMargin = viewY;
		            plugin.adView2.setLayoutParams(lp2);
		        }
		       
		        // Request an AdMob ad.
		        requestRectAd(true);
		                
		    } 
		 }); 
	}
	 
    public static void createInterstitial(final Activity activity, final String publisherId) {
        final AdMobPlugin plugin = AdMobPlugin.instance();
        // Stored for requestInterstitial, isReadyInterstitial and showInterstitial, which post
        // through it.
        plugin.activity = activity;

        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // If the interstitial ad already exists, abort.
            if (plugin.interstitialAd != null) {
              return;
            }
            
            // Create the interstitial ad.
            plugin.interstitialAd = new InterstitialAd(activity);
            plugin.interstitialAd.setAdUnitId(publisherId);
            plugin.isInterstitialAdLoaded = false;
            
                        plugin.interstitialAd.setAdListener(new AdListener() {
              // Success!
              @Override
              public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
                // Written on the UI thread, then read by isReadyInterstitial on the caller's
                // thread.
                plugin.isInterstitialAdLoaded = true;
                UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnLoadedInterstitialAd", "");
              }

              @Override
							public void onAdFailedToLoad(int errorCode) {
								String message = String
											.format("onAdFailedToLoad (%s)", plugin.getErrorReason(errorCode));
								Log.d(LOG_TAG, message);
								// Failure reaches Unity with an empty message. The reason appears
								// only in the log.
								UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnFailedtoReceiveInterstitialAd", "");
							}

              @Override
              public void onAdClosed(){
            	  Log.d("UnityAdmobTest", "InterstitialAd OnClosed");
            	  if (plugin.callbackHandlerName != null) {
                    UnityPlayer.UnitySendMessage(plugin.callbackHandlerName, "OnClosedInterstitialAd", "");
                  }
            	  else {
            		  Log.d("UnityAdmobTest", "callbackhandlerName is Null");
            	  }
            	// Release the ad here:
                  plugin.interstitialAd = null;
              }

            });
          }
        });
      }

      public static void requestInterstitial() {
        final AdMobPlugin plugin = AdMobPlugin.instance();
        plugin.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            AdRequest adRequest = new AdRequest.Builder()
                      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                      .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                      .build();
            // Cleared before loading, so readiness waits for this request's onAdLoaded.
            plugin.isInterstitialAdLoaded = false;
            plugin.interstitialAd.loadAd(adRequest);
          }
        });
      }

      /**
       * Returns false when no interstitial exists. Otherwise it returns isInterstitialAdLoaded, which
       * onAdLoaded sets, and the loaded state is also read again on the UI thread.
       */
      public static boolean isReadyInterstitial() {
        final AdMobPlugin plugin = AdMobPlugin.instance();
        if (plugin.interstitialAd == null) {
          return false;
        }

        plugin.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Refreshes the flag from the ad itself. The refresh runs later on the UI thread, so a
            // subsequent call reads it.
            plugin.isInterstitialAdLoaded = plugin.interstitialAd.isLoaded();
          }
        });

        return plugin.isInterstitialAdLoaded;
      }

      public static void showInterstitial() {
        final AdMobPlugin plugin = AdMobPlugin.instance();

        plugin.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Nothing happens, and no message is sent, when the ad has not finished loading.
            if (plugin.interstitialAd.isLoaded()) {
              plugin.interstitialAd.show();
            }
          }
        });
      }
      
      public static void setCallbackHandlerName(final String name) {
        final AdMobPlugin plugin = AdMobPlugin.instance();
        // Can be set at any time. Listeners read the field when they fire, so a name set after a
        // create call still applies to later callbacks.
        plugin.callbackHandlerName = name;
      }
      
      /**
       * Requests an ad for the banner view.
       * 
       * @param isTesting
       *            Currently ignored; the emulator and the configured test
       *            device are always registered as test devices.
       */
      public static void requestBannerAd(final boolean isTesting) {
        // Delegates with null extras.
        requestBannerAd(isTesting, null);
      }

      /**
       * @param extrasJson
       *            Currently ignored.
       */
      public static void requestBannerAd(final boolean isTesting,
          final String extrasJson) {
        final AdMobPlugin instance = AdMobPlugin.instance();
        // Checked before posting, because runOnUiThread needs the activity.
        if (instance.activity == null) {
          Log.e(LOGTAG,
              "Activity is null. Call createBannerView before requestBannerAd.");
          return;
        }

        instance.activity.runOnUiThread(new Runnable() {
          public void run() {
            // If an ad view has not been created yet, abort.
            if (instance.adView == null) {
              Log.e(LOGTAG,
                  "AdView is null. Aborting requestBannerAd.");
              return;
            }

            // Create an ad request.
            AdRequest adRequest =
                new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                    .build();
            
            // Request an ad from AdMob.
            instance.adView.loadAd(adRequest);
          }
        });
      }

      /**
       * Shows the AdMob banner view.
       */
      public static void showBannerView() {
        final AdMobPlugin instance = AdMobPlugin.instance();
        if (instance.activity == null) {
          Log.e(LOGTAG,
              "Activity is null. Call createBannerView before showBannerView.");
          return;
        }

        instance.activity.runOnUiThread(new Runnable() {
          public void run() {
            // If an ad view has not been created yet, abort.
            if (instance.adView == null) {
              Log.e(LOGTAG,
                  "AdView is null. Aborting showBannerView.");
              return;
            }

            // Show the AdMob ad view.
            instance.adView.setVisibility(View.VISIBLE);
          }
        });
      }

      /**
       * Hides the AdMob banner view.
       */
      public static void hideBannerView() {
    	// Called from the banner's onAdLoaded as well as directly from Unity.
    	Log.d("AdMobPlugin", "called hideBannerView in Java code");
        final AdMobPlugin instance = AdMobPlugin.instance();
        if (instance.activity == null) {
          Log.e(LOGTAG,
              "Activity is null. Call createBannerView before hideBannerView.");
          return;
        }

        instance.activity.runOnUiThread(new Runnable() {
          public void run() {
            // If an ad view has not been created yet, abort.
            if (instance.adView == null) {
              Log.e(LOGTAG,
                  "AdView is null. Aborting hideBannerView.");
              return;
            }

            // Hide the Google ad view.
            instance.adView.setVisibility(View.GONE);
          }
        });
      }
      
      
      public static void requestRectAd(final boolean isTesting) {
          // Delegates with null extras.
          requestRectAd(isTesting, null);
        }

        /**
         * @param extrasJson
         *            Currently ignored.
         */
        public static void requestRectAd(final boolean isTesting,
            final String extrasJson) {
          final AdMobPlugin instance = AdMobPlugin.instance();
          // The log texts in this method and the rectangle methods below name the banner, but they
          // check and act on adView2.
          if (instance.activity == null) {
            Log.e(LOGTAG,
                "Activity is null. Call createBannerView before requestBannerAd.");
            return;
          }

          instance.activity.runOnUiThread(new Runnable() {
            public void run() {
              // If an ad view has not been created yet, abort.
              if (instance.adView2 == null) {
                Log.e(LOGTAG,
                    "AdView is null. Aborting requestBannerAd.");
                return;
              }

              // Create an ad request.
              AdRequest adRequest =
                  new AdRequest.Builder()
                      .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                      .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                      .build();
              
              // Request an ad from AdMob.
              instance.adView2.loadAd(adRequest);
            }
          });
        }

        /**
         * Shows the AdMob rectangle view.
         */
        public static void showRectView() {
          final AdMobPlugin instance = AdMobPlugin.instance();
          if (instance.activity == null) {
            Log.e(LOGTAG,
                "Activity is null. Call createBannerView before showBannerView.");
            return;
          }

          instance.activity.runOnUiThread(new Runnable() {
            public void run() {
              // If an ad view has not been created yet, abort.
              if (instance.adView2 == null) {
                Log.e(LOGTAG,
                    "AdView is null. Aborting showBannerView.");
                return;
              }

              // Show the AdMob ad view.
              instance.adView2.setVisibility(View.VISIBLE);
            }
          });
        }

        /**
         * Hides the AdMob rectangle view.
         */
        public static void hideRectView() {
        	Log.d("AdMobPlugin", "called hideBannerView in Java code");
          final AdMobPlugin instance = AdMobPlugin.instance();
          if (instance.activity == null) {
            Log.e(LOGTAG,
                "Activity is null. Call createBannerView before hideBannerView.");
            return;
          }

          instance.activity.runOnUiThread(new Runnable() {
            public void run() {
              // If an ad view has not been created yet, abort.
              if (instance.adView2 == null) {
                Log.e(LOGTAG,
                    "AdView is null. Aborting hideBannerView.");
                return;
              }

              // Hide the Google ad view.
              instance.adView2.setVisibility(View.GONE);
            }
          });
        }
      

	/**
	 * Returns an AdSize object corresponding to the specified size string.
	 * Valid values are: "BANNER", "IAB_MRECT", "IAB_BANNER", "IAB_LEADERBOARD",
	 * "SMART_BANNER".
	 */
	static AdSize adSizeFromSize(String size) {
		// Matching is exact and case-sensitive. A null or unknown string logs a warning and
		// returns null, which both create methods treat as a reason to stop. For example,
		// "IAB_MRECT" gives MEDIUM_RECTANGLE.
		if ("BANNER".equals(size)) {
			return AdSize.BANNER;
		} else if ("IAB_MRECT".equals(size)) {
			return AdSize.MEDIUM_RECTANGLE;
		} else if ("IAB_BANNER".equals(size)) {
			return AdSize.FULL_BANNER;
		} else if ("IAB_LEADERBOARD".equals(size)) {
			return AdSize.LEADERBOARD;
		} else if ("SMART_BANNER".equals(size)) {
			return AdSize.SMART_BANNER;
		} else {
			Log.w(LOGTAG,
					String.format("Unexpected ad size string: %s", size));
			return null;
		}
	}

	/**
	 * Readable texts that getErrorReason returns for the listener logs.
	 */
	static final String ERRORCODE_INTERNAL_ERROR = "Internal error";
	static final String ERRORCODE_INVALID_REQUEST = "Invalid request";
	static final String ERRORCODE_NETWORK_ERROR = "Network Error";
	static final String ERRORCODE_NO_FILL = "No fill";

	final String getErrorReason(int errorCode) {
		// Starts empty, so a code outside the four cases below returns "".
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = ERRORCODE_INTERNAL_ERROR;
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = ERRORCODE_INVALID_REQUEST;
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = ERRORCODE_NETWORK_ERROR;
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = ERRORCODE_NO_FILL;
			break;
		}
		return errorReason;
	}
}
