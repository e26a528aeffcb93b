/*
 * Shows a full-screen pop-up activity that loads one url from its launching intent and sends every
 * link clicked inside it to an external app. A spinner dialog is shown at each page start and
 * dismissed at each page finish. The checked flag, flipped by the stop-one-day button, is sent as
 * "true" or "false" to UILogin's OnCloseInhouse when the user presses cancel or back. After that,
 * the activity returns RESULT_OK with its own intent. A static helper, given any activity, asks
 * for a market review and reports "ok" or "cancel" to UILobby as JSON.
 */
package com.ixvivan.webviewtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Event_WebView extends Activity {
	
	
	private WebView m_webView; // 웹뷰 객체
	ProgressDialog loadingDialog;	
	public static Activity actInstance;
	boolean move;
	static final String LOGTAG = "UnityWebView";
	
	/**
	 * State of the stop-one-day toggle: set false in onCreate, flipped on each press of that
	 * button, and read whenever the pop-up closes.
	 */
	boolean checked;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		checked = false;
		
		// Window features must be requested before any content view is set, so this has to run
		// before displayWebView calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Built before displayWebView starts loading, because the web view client shows and
		// dismisses this same dialog. It is not cancelable, so only onPageFinished dismisses it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("loading...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(false);
		
		move = false;
		
		displayWebView();
		
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public void displayWebView( )
	{
		Log.d("UnityTest","enter displaywebView 0341");
		// The page address is read from the "url" string extra of the intent that started this
		// activity.
		String url = getIntent().getStringExtra("url");
		
		Log.d("UnityTest","get string url");
		setContentView(R.layout.webpopup2);
				
		Log.d("UnityTest","set contentView");
		m_webView = (WebView) findViewById(R.id.webview2);
				
		Log.d("UnityTest","get webview2 " + m_webView);
		
		
		// Both buttons share one listener, which tells them apart by view id.
		findViewById(R.id.btn_cancel).setOnClickListener( mClickListener);
		findViewById(R.id.btn_stoponeday).setOnClickListener( mClickListener);
	
	

		m_webView.setWebViewClient(new WebViewClient() {
			
			// Every link is opened outside the web view
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("UnityWebView", "URL: " + url);
				
			    Uri uri = Uri.parse(url);  
			    Intent it  = new Intent(Intent.ACTION_VIEW,uri);  
			    try {
			    	Event_WebView.this.startActivity(it);
			    } catch (ActivityNotFoundException e) {
			    	Log.d("UnityWebView", "No app for URL: " + url);
			    }
				
				// Returning true stops the WebView from loading the link itself, so only the
				// initial url is shown in-app and every later link goes to an external app, if one
				// handles it.
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d("UnityWebView", "onReceivedError: " + errorCode + " " + description
						+ " url: " + failingUrl );
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			// Every page start shows the spinner, and the matching onPageFinished dismisses it.
			public void onPageStarted (WebView view, String url, Bitmap favicon)
			{
				Log.d("UnityWebView", "onPageStarted");
				loadingDialog.show();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d("UnityWebView", "onPageFinished");
				
				loadingDialog.dismiss();
			}

		}); // m_webView.setWebViewClient(new WebViewClient() {
		

		m_webView.setWebChromeClient(new WebChromeClient() {
			// The page's alert text is not shown. A fixed toast appears, confirm() lets the script
			// continue, and returning true keeps the WebView from showing its own dialog.
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				Toast.makeText(
						Event_WebView.this.getApplicationContext(),
						"Jscript Call : onJsAlert()",
						Toast.LENGTH_SHORT).show(); 
				result.confirm();
				
				return true;
			}
			
			@Override
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
				Event_WebView.this.finish();
			}
		});

		
		m_webView.loadUrl(url);
	} // public void displayWebView( )
	

	OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Log.d("WebViewTest", "OnClickEvent");
			
			if ( v.getId() == R.id.btn_cancel )
			{
				Log.d("UnityWebViewTest", "OnClick btn cancel check");
				
				
				// Example: pressing stop-one-day once and then cancel sends "true"; pressing it
				// twice and then cancel sends "false".
				UnityPlayer.UnitySendMessage("UILogin", "OnCloseInhouse", (  (checked == true) ? "true" : "false" ) );
				setResult(RESULT_OK, getIntent());
        		finish();
        		
			}
		
			else if ( v.getId() == R.id.btn_stoponeday )
			{
				
				Log.d("UnityWebViewTest", "OnClick btn stoponeday");
				// The check image is only shown or hidden, so its layout space stays reserved
				// while it is hidden.
				ImageView check = (ImageView)findViewById(R.id.check_image);
				
				// toggle checked
				checked = (checked == true) ? false : true;
				
			
				if ( checked == true)
				{
					check.setVisibility(View.VISIBLE);
				}
				else
				{
					check.setVisibility(View.INVISIBLE);
				}
			} 
		} // onClick
	};
	

	// 자동 로그인 없고,, 그냥 ..나가기  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as cancel. Returning true consumes the key so the default
		// back handling does not also run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			UnityPlayer.UnitySendMessage("UILogin", "OnCloseInhouse", (  (checked == true) ? "true" : "false" ) );
			setResult(RESULT_OK, getIntent());
    		finish();
			
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	static String market_url = "market://details?id=com.example.reviewapp";
	
	/**
	 * The dialog is built inside a Runnable posted to the given activity's UI thread, so this
	 * static method can be called from a thread other than that UI thread.
	 */
	public static void AskForAppMarketReview_U(final Activity activity) {
		Log.d(LOGTAG, "in AskForAppMarketReview_U");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dlg_alert = new AlertDialog.Builder(activity);
				dlg_alert.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int id )
					{
						Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
						marketLaunch.setData(Uri.parse(market_url));
						
						try {
							// If no app handles the market url, the failure is only logged, and
							// the "ok" result is still sent to the lobby below.
							activity.startActivity(marketLaunch);
						} catch (ActivityNotFoundException e) {
							Log.d(LOGTAG, "No app for " + market_url);
						}
						
						// 로비에 콜백
						JSONObject json = new JSONObject();
						try {
							json.put("result", "ok");
							
							Log.d(LOGTAG, "accept market review");
						} catch (Exception e) {
						}							
						// Both buttons send the same target and method, with a JSON object whose
						// "result" key is "ok" or "cancel".
						UnityPlayer.UnitySendMessage("UILobby", "cbReviewRequest", json.toString());
					}
				});
				
				dlg_alert.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//callback to lobby
						JSONObject json = new JSONObject();
						try {
							json.put("result", "cancel");
							
							Log.d(LOGTAG, "Cancel market review");
						} catch (Exception e) {
						}							
						UnityPlayer.UnitySendMessage("UILobby", "cbReviewRequest", json.toString());	
					}
				});
					
				// The title is set to an empty string, so the dialog shows only the message and
				// the two buttons.
				dlg_alert.setTitle("").setMessage(R.string.review_dialog_message).show();
			}
		});
	}
		
}
