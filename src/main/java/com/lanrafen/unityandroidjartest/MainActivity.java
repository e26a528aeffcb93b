/*
 * Connects a Unity game to Facebook login, posting and requests, Google Play in-app billing,
 * Google Play Games sign-in, leaderboards and achievements, Google Analytics hits, and web and
 * store links. Public methods take plain strings and numbers. Most of them move onto the UI thread
 * with runOnUiThread, start an asynchronous SDK call, and answer by serialising a small JSONObject
 * into UnityPlayer.UnitySendMessage with a fixed game-object and method name such as
 * FacebookManager, GoogleIABManager or lobby_box. onActivityResult is the shared return point,
 * routing each request code to GameHelper, the Facebook Session or IabHelper. Facebook state lives
 * in the SDK's active Session plus the isLogin flag. Billing needs InAppInit_U before any
 * purchase, and Play Games calls need InitHelper first.
 */
package com.lanrafen.unityandroidjartest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixvivan.webviewtest.Event_WebView;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so the Unity player stays the main content and this class only adds
 * views, dialogs and SDK glue around it.
 */
public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Kept from onCreate because the Facebook session is only built later, in InitFacebook_U,
	 * which uses it to try Session.restoreSession after a recreate; it is null on a fresh start.
	 */
	private Bundle savedInstanceState;
	/**
	 * Base64 text of the signature digest computed in InitFacebook_U; it is only logged, and with
	 * several signatures each one overwrites the previous, so the last one wins.
	 */
	private String strHash;
	/**
	 * Facebook application id recorded by InitFacebook_U; Login_U reuses it when a closed session
	 * must be replaced, so Login_U should not run before InitFacebook_U.
	 */
	private String strAppId;
	/**
	 * True once requestMe has received a user, false after any non-open session state;
	 * SessionStatusCallback checks it so a session that is already logged in and reports opened
	 * again (for example after a token update) does not fetch the profile and send cbLoginComplete
	 * a second time.
	 */
	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		
		// Applies the custom enter and exit animations to the transition that is bringing this
		// activity up.
		overridePendingTransition(com.google.unity.R.anim.end_enter,
				com.google.unity.R.anim.end_exit);
		// addContentView layers the loading layout on top of the Unity content instead of
		// replacing it, centred at wrap-content size; ShowLoading and CloseLoading later look up a
		// view by id in this same window.
		addContentView(View.inflate(this, com.google.unity.R.layout.loading, null), new android.widget.FrameLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));

	}

	/**
	 * Log tag for Play Games messages; InitHelper also builds the GameHelper debug tag from it,
	 * giving "GPlusLib/GameHelper".
	 */
	public static String TAG_GPLUS = "GPlusLib";
	public static String EXTRA_DEBUG_ENABLED = "EXTRA_DEBUG_ENABLED";
	private static final String LOGIAB = "UnityIAB";
	
	private static final String LOGTAG = "UnityAppPlugin";
	/**
	 * Request code given to the publish-permission request in RequestPublishPermission_U, so
	 * onActivityResult can recognise that result and reply on cbRequest.
	 */
	private static final int AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE = 103;
	
	/**
	 * Request code for the billing purchase flow; onActivityResult has no branch for it, so it
	 * reaches the final IabHelper.handleActivityResult branch.
	 */
	static final int RC_REQUEST = 10001;
	
	// InApp purchase
	private IabHelper        mIABHelper = null;
	private String 				 market_url = "market://details?id="+ "com.luno.doughnut";
	ProgressDialog   loadingDialog;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch order matters: the fixed request codes are tested first, and every other code
		// is handed to IabHelper, which returns false for codes it does not own so the superclass
		// still receives them.
		Log.d(LOGTAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		if (requestCode == 9001) { // Google Play Games sign-in
			// GameHelper needs the result of the sign-in resolution screen to finish connecting;
			// without this call onSignInSucceeded or onSignInFailed would not follow the user's
			// choice.
			mGameHelper.onActivityResult(requestCode, resultCode, data);
    		super.onActivityResult(requestCode, resultCode, data);
    	}
		else if( requestCode == 50001) { // leaderboards / achievements screens
			// The leaderboard and achievement screens opened by showLeaderBoards and
			// showAchievements use 50001 and return nothing that needs handling here.
			super.onActivityResult(requestCode, resultCode, data);
		}
		else if(requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE){ // Facebook login
			Log.d(LOGTAG, "requestCode 64206");
			// The Facebook login activity reports back through this code, and the session must see
			// the result to complete authorisation and fire statusCallback.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
		else if( requestCode == AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE )
	    {
			Session session = Session.getActiveSession();
		    // When there is no open session, nothing is forwarded and Unity gets no cbRequest
		    // reply for this permission request.
		    if (session != null && session.isOpened()) {
			      session.onActivityResult(this, requestCode,
			                resultCode, data);
			      
			      JSONObject json = new JSONObject();
					
				    try {
				    	// The reply depends only on whether publish_actions is now granted:
				    	// granted gives {"error":false,"desc":"successed"}, and a refusal gives
				    	// {"error":true,"desc":"failed"}.
				    	if( session.getPermissions().contains("publish_actions")) {
					    	json.put("error", false);
					    	json.put("desc", "successed");

					    	Log.d("UnityFacebookTest", "Request publish_action permission successed");
				    	}
				    	else {
				    		json.put("error", true);
					    	json.put("desc", "failed");

					    	Log.d("UnityFacebookTest", "Request publish_action permission failed");
				    	}
					    
				    } catch(Exception e) {}
				    
				    UnityPlayer.UnitySendMessage("FacebookManager", "cbRequest", json.toString());
		    }
	    } 
		// InApp
		else if (!mIABHelper.handleActivityResult(requestCode,resultCode, data)) { // not handled by IabHelper, so pass it on
	        super.onActivityResult(requestCode, resultCode, data);
	    }
		else {
	    	Log.d(LOGTAG, "onActivityResult handled by IABUtil.");
	    }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
    {
          // Writes the active Facebook session into outState so that, after a recreate,
          // InitFacebook_U can hand the saved bundle to Session.restoreSession.
          Session session = Session.getActiveSession();
          Session.saveSession(session, outState);
          super.onSaveInstanceState(outState);
    }
    
	
	/**
	 * Opens Event_WebView with the given address under the extra "url"; the work is posted to the
	 * UI thread, so callers on any thread can use it.
	 */
	public void ShowPopupAd(final String url) {
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		        Log.d("UnityFacebookTest", "Enter ShowPopupAd "+url);
		        Intent intent = new Intent(MainActivity.this, Event_WebView.class);
		    	intent.putExtra("url", url);
		    	startActivity(intent);
		      }
		    });
	}
	
	/**
	 * The single status callback attached by InitFacebook_U (on restore) and Login_U; on every
	 * state change it updates isLogin and then always reports
	 * {"type":"SessionStatusCallback","isOpened":...} to AndroidFacebookLog.
	 */
	private class SessionStatusCallback implements Session.StatusCallback
    {
          @Override
          public void call(Session session, SessionState state,
                    Exception exception)
          {
                // An open session with no fetched user triggers requestMe, which later sends
                // cbLoginComplete; an open session with isLogin already true only reports the
                // state.
                if (state.isOpened()) {
                      Log.d("UnityFacebookTest", "Session state opened!!! "+isLogin);                      
                      if( isLogin == false)
                            requestMe();    
                } else {
                      Log.d("UnityFacebookTest", "Session state closed");
                      // Any non-open state clears the flag, so the next opening fetches the
                      // profile again.
                      isLogin = false;
                }
                
                JSONObject json = new JSONObject();

				  try {
					  json.put("type", "SessionStatusCallback");
					  json.put("isOpened", state.isOpened());
					  
					  UnityPlayer.UnitySendMessage("FacebookManager", "AndroidFacebookLog", json.toString());
	
				  } catch (Exception e) {
					  e.printStackTrace();
				  }
          }   
    }
    /**
     * One shared instance, so every session opened by this class reports through the same
     * SessionStatusCallback.
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	/**
	 * Used only by PostToMeWall_U; it logs the new post id or the error and sends nothing to
	 * Unity.
	 */
	Request.Callback requestCallback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			// Log the posted id or the response error
			JSONObject graphResponse = response.getGraphObject() == null ? null : response.getGraphObject().getInnerJSONObject();
			String postId = null;
			try {
				if (graphResponse != null)
					postId = graphResponse.getString("id");
			} catch (JSONException e) {
				Log.i("UnityFacebookTest", "JSON error "+ e.getMessage());
			}
			FacebookRequestError error = response.getError();
			if (error != null) {
				Log.d("UnityFacebookTest", error.getErrorMessage());
			} else {
				Log.d("UnityFacebookTest", "success post score to wall. " + postId );
			}
		}
	};
	
	/**
	 * Fetches /me for the active session on the UI thread; a returned user sets isLogin and sends
	 * uid, name and access token to cbLoginComplete, while a null user sends nothing, so Unity
	 * gets no login reply in that case.
	 */
	public void requestMe()
    {
		  runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
          final Session session = Session.getActiveSession();
          Request.newMeRequest(session,
                    new Request.GraphUserCallback()
                    {
                          @Override
                          public void onCompleted(GraphUser user, Response response)
                          {
                                if (user != null) {
                                      isLogin = true;
                                      JSONObject jsonObj = new JSONObject();
                                      try {
                                            
                                            jsonObj.put("uid", user.getId());
                                            jsonObj.put("name", user.getName());
                                            // The token is read from the active session at reply
                                            // time, not from the session captured before the
                                            // request.
                                            jsonObj.put("accesstoken",  Session.getActiveSession().getAccessToken());
                                            
                                      } catch (JSONException e) {
                                            e.printStackTrace();
                                      }
                                      
                                      UnityPlayer.UnitySendMessage("FacebookManager", "cbLoginComplete", jsonObj.toString());
                                }
                          }
                    }).executeAsync();
		      }
		});
    }
	
	/**
	 * Posts strMsg to /me/feed. If an open session lacks publish_stream, it asks for that
	 * permission and returns; the permission callback calls this method again, so the post happens
	 * once the permission is granted, and if it is still missing nothing is posted or retried.
	 */
	public void PostToMeWall_U(final String strMsg)
	{
		  runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
				Session session = Session.getActiveSession();
				
				
				List<String> PERMISSIONS = Arrays.asList("publish_stream");
				
				// A session that is null or not open skips the permission step and goes straight
				// to building the post request.
				if (session != null && session.isOpened() && !session.getPermissions().containsAll(PERMISSIONS)){
					Session.NewPermissionsRequest reauthRequest = 
							new Session.NewPermissionsRequest(UnityPlayer.currentActivity, PERMISSIONS).setCallback(new Session.StatusCallback() {
								@Override
								public void call(Session session, SessionState state, Exception exception) {
									// Posts once the permission is granted
									if (session.getPermissions().containsAll(PERMISSIONS))
										PostToMeWall_U(strMsg);
								}
							});

					
					session.requestNewPublishPermissions(reauthRequest);
					return;
				}
				
				Bundle postParams = new Bundle();
				postParams.putString("message",strMsg);
				Request request =
						new Request(session,
							    "/me/feed",
							    postParams,
							    HttpMethod.POST,
							    requestCallback);
			   // The request runs on a RequestAsyncTask, and requestCallback only logs the
			   // outcome.
			   RequestAsyncTask requestAsyncTask = new RequestAsyncTask(request);
			   requestAsyncTask.execute();
		      }
		});
	}
	
	/**
	 * Wraps a Graph API field list as the single "fields" parameter; for example "id,name" becomes
	 * fields=id,name.
	 */
	private Bundle getRequestParameters(final String fields) {
		final Bundle parameters = new Bundle(1);
	    parameters.putString("fields", fields);
	    return parameters;
	}
	
	/**
	 * Calls the Graph path msg with no parameters and no explicit method, and replies on
	 * cbGraphAPI with {"error":true} or {"error":false,"data":...}.
	 */
	public void GetGraphAPI_U(final String msg) {
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  
		    	  Request request = new Request(Session.getActiveSession(),
							    msg,
							    null,
							    null,
							    new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
									  FacebookRequestError error = response.getError();
										  JSONObject json = new JSONObject();
										  if (error != null) {
											  Log.d("UnityFacebookTest", error.getErrorMessage() + error.getErrorCode());
											  
											  try {
		    									  json.put("error", true);
		    								  } catch (Exception e) { }
										  } 
										  else {
											  JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();						
											  
											  try {
											  json.put("error", false);
											  // Here data is the response converted to a string,
											  // so Unity receives it as a quoted string inside the
											  // outer JSON; GetGraphAPI_Fields_U nests the object
											  // itself instead.
											  json.put("data", graphResponse.toString());
											  } catch (Exception e) { }
										  }
										  
										  UnityPlayer.UnitySendMessage("FacebookManager", "cbGraphAPI", json.toString());
										}
									});
		    	  RequestAsyncTask requestAsyncTask = new RequestAsyncTask(request);
				  requestAsyncTask.execute();
		      }
		});
	  }
	  
	  
	/**
	 * Same as GetGraphAPI_U but restricts the reply to the comma-separated fields, for example
	 * "/me" with "id,name".
	 */
	public void GetGraphAPI_Fields_U(final String msg, final String fields) {
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  
		    	  Request request = new Request(Session.getActiveSession(),
							    msg,
							    getRequestParameters(fields),
							    null,
							    new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
									  FacebookRequestError error = response.getError();
										  JSONObject json = new JSONObject();
										  if (error != null) {
											  Log.d("UnityFacebookTest", error.getErrorMessage() + error.getErrorCode());
											  
											  try {
		    									  json.put("error", true);
		    								  } catch (Exception e) { }
										  } 
										  else {
											  JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();			
											  
											  try {
											  json.put("error", false);
											  // The graph object is put in as a nested JSON
											  // object, not as a string.
											  json.put("data", graphResponse);
											  } catch (Exception e) { }
										  }
										  
										  UnityPlayer.UnitySendMessage("FacebookManager", "cbGraphAPI", json.toString());
									}
								});
		    	  RequestAsyncTask requestAsyncTask = new RequestAsyncTask(request);
				  requestAsyncTask.execute();
		      }
		});
	  }
	  
	/**
	 * Must run before Login_U and the other Facebook calls: it records the app id, logs a
	 * signature hash, and makes sure an active session exists, restored from savedInstanceState
	 * when possible and otherwise built fresh with strAppId. An existing active session is kept
	 * unchanged.
	 */
	public void InitFacebook_U(String strAppId) {
		this.strAppId = strAppId;
		PackageInfo info;
	    try {
	    	// The package is looked up by a fixed name, not by this app's own package name; if no
	    	// package has that name, the error is logged and strHash stays as it was.
	    	info = getPackageManager().getPackageInfo("com.luno.doughnut", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // "SHA" gives a 20-byte SHA-1 digest, which Base64.DEFAULT encodes as 28
                // characters plus a trailing newline.
                strHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                
            }
		} 
	    catch (PackageManager.NameNotFoundException e) {
			Log.d("UnityFacebookTest", "Error Hashkey not found");
		}
	    catch (NoSuchAlgorithmException e) {
	    	Log.d("UnityFacebookTest", "Error Hashkey no such algorithm");
	    }
		
		Log.d("UnityFacebookTest", "Hash : "+ strHash );

		Session session = Session.getActiveSession();
		if( session == null)
		{
			if ( savedInstanceState != null ) {
                // restoreSession may return null when the bundle holds no session, which the check
                // below covers.
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
                Log.d("UnityFacebookTest", "Session restoreSession");   
          	}
			if(session == null) {
				// The fresh session is only created, not opened; Login_U opens it later.
				session = new Session.Builder(this).setApplicationId(this.strAppId).build();
				Log.d("UnityFacebookTest", "Session Builder");   
			}
			Session.setActiveSession(session);
		}
		Log.d("UnityFacebookTest", "Init Sesstion State "+ session.isOpened() + " / "+session.isClosed());   
	}
	
	/**
	 * Chooses how to open the active session from its state. A cached token (CREATED_TOKEN_LOADED)
	 * is opened with no permission list. A session that is neither open nor closed is opened for
	 * read with public_profile, friend_list and email. A closed session cannot be reopened, so a
	 * new one is built, made active and opened. Open sessions are left alone.
	 */
	public void Login_U() {
		Session session = Session.getActiveSession();
		// getState is called on the active session with no null check, so InitFacebook_U must have
		// set one.
		Log.d("UnityFacebookTest", "Login Login_U " + session.getState());
		
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			Log.d("UnityFacebookTest", "Login Session Load token");
		}
		else if(!session.getState().equals(SessionState.OPENED) && !session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
			if(!session.isOpened() && !session.isClosed()) {
				session.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("public_profile", "friend_list", "email")).setCallback(statusCallback));
				Log.d("UnityFacebookTest", "Login openForRead");
			}
			else {
				if (session != null) {
                	// The replacement session must become the active one before it opens, so later
                	// getActiveSession calls and requestMe use it.
                	Session newSession = new Session.Builder(this).setApplicationId(strAppId).build();
                	Session.setActiveSession(newSession);
                
                	newSession.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("public_profile", "friend_list", "email")).setCallback(statusCallback));
                	Log.d("UnityFacebookTest", "Login new Session");
                }
			}
		}   
	}
	
	/**
	 * Closes the session and also clears its cached token, so a later Login_U finds a closed
	 * session and builds a new one instead of reopening silently.
	 */
	public void Logout_U(){
		Session session = Session.getActiveSession();
		if( session.isClosed() == false)
		{
			session.closeAndClearTokenInformation();
			Log.d("UnityFacebookTest", "Logout ClearTokenInfo");   
		}
	}

	/**
	 * Returns false with no active session, so it is the one Facebook check that is safe before
	 * InitFacebook_U.
	 */
	public boolean IsLoggedIn_U(){
        Session session = Session.getActiveSession();
        if (session == null) 
        	return false;
        return session.isOpened();
    }

	
	/**
	 * Asks the user first with a yes or no dialog. Yes leads to RequestPublishPermission_U, whose
	 * outcome returns through onActivityResult and is reported on cbRequest. No reports
	 * {"error":true,"desc":"failed"} on cbRequest straight away, so Unity gets the same callback
	 * either way.
	 */
	public void AskForPublishActionsForScores_U()
	{
		Log.d("UnityFacebookTest", "in AskForPublishActionsForScores_U");
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			        dialog.setPositiveButton(com.google.unity.R.string.dialog_yes , new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int id) {
			                RequestPublishPermission_U();          
			            }
			        }).setNegativeButton(com.google.unity.R.string.dialog_no , new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int id) {
			            	JSONObject json = new JSONObject();
							
						    try {
						    	json.put("error", true);
						    	json.put("desc", "failed");

						    	Log.d("UnityFacebookTest", "Cancel Facebook ermission rquest");
						    } catch(Exception e) {
						    	
						    }
						    
						    UnityPlayer.UnitySendMessage("FacebookManager", "cbRequest", json.toString());
			            }
			        })
				    .setTitle(com.google.unity.R.string.publish_dialog_title)
				    .setMessage(com.google.unity.R.string.publish_dialog_message)
			       .show();		      
		       }
		});
	     
	}
	
	/**
	 * True only when the session is open and publish_actions is among its granted permissions; a
	 * missing or closed session gives false.
	 */
	public boolean IsPublishPermission_U(){
		Session session = Session.getActiveSession();
		
		List<String> PERMISSIONS = Arrays.asList("publish_actions");
		boolean isPublishPermission = false;
		if(session != null && session.isOpened())
		{
			List<String> permissions = session.getPermissions();
			if( permissions.containsAll(PERMISSIONS)) {
				isPublishPermission = true;
			}				
		}
		return isPublishPermission;
	}
	
	
	/**
	 * Asks for publish_actions with a friends audience and the custom request code, so the result
	 * lands in the matching onActivityResult branch; with no active session it does nothing and no
	 * cbRequest reply follows.
	 */
	public void RequestPublishPermission_U() {
		
		Session session = Session.getActiveSession();
		
		List<String> PERMISSIONS = Arrays.asList("publish_actions");
		
		if (session != null){
			Session.NewPermissionsRequest reauthRequest = 
					new Session.NewPermissionsRequest(UnityPlayer.currentActivity, PERMISSIONS).setDefaultAudience(SessionDefaultAudience.FRIENDS).setRequestCode(AUTH_PUBLISH_ACTIONS_SCORES_ACTIVITY_CODE);
			
			session.requestNewPublishPermissions(reauthRequest);
			Log.d("UnityFacebookTest", "RequestPublishPermission_U");
		}
	}
	
	
	/**
	 * Posts the score to me/scores only when publish_actions is granted; otherwise it returns
	 * quietly with no reply. For example 1500 is sent as the string "1500", and the result goes to
	 * cbRequest with the error message or a success text as desc.
	 */
	public void ScoreUpdate_U(final int score){
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  
		    	  // Check for publish permissions
		    	  if( IsPublishPermission_U() )
		    	  {
			    	  Bundle fbParams = new Bundle();
				      fbParams.putString("score", "" + score);
				      Request postScoreRequest =
				          new Request(Session.getActiveSession(), "me/scores", fbParams,
				              HttpMethod.POST, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									 FacebookRequestError error = response.getError();
									 JSONObject json = new JSONObject();
									 if (error != null) {
										Log.d("UnityFacebook", error.getErrorMessage());
										try {
											json.put("error", true);
											json.put("desc", error.getErrorMessage());
										} catch (Exception e) { }
									} else {
										Log.d("unityFacebook", "Score posted successfully to Facebook");
										
										try {
											json.put("error", false);
											json.put("desc", "Score posted successfully to Facebook");
										} catch (Exception e) { }									
									}
									UnityPlayer.UnitySendMessage("FacebookManager", "cbRequest", json.toString());
								}
				          });
				      // A single request is sent through the batch call, which runs it
				      // asynchronously.
				      Request.executeBatchAsync(postScoreRequest);
		    		  
		    	  } 
		      }
		});			  
	}
	
	/**
	 * Shows the Facebook feed dialog prefilled with the five fields and reports on cbFeed: a post
	 * id gives {"error":false,"post_id":...}; no post id or the close button gives
	 * {"error":true,"desc":"cancel"}; any other error gives desc "unknown".
	 */
	public void publishFeedDialog_U(final String name, final String caption , final String description, final String link, final String picture) {
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  Bundle params = new Bundle();
		    	  params.putString("name", name);
		    	  params.putString("caption", caption);
		    	  params.putString("description", description);
		    	  params.putString("link", link);
		    	  params.putString("picture", picture);

		    	  WebDialog feedDialog = (
		    			  new WebDialog.FeedDialogBuilder(MainActivity.this,Session.getActiveSession(),params))
			    	  .setOnCompleteListener(new WebDialog.OnCompleteListener() {

			    		  @Override
			    		  public void onComplete(Bundle values,
			    			  FacebookException error) {
			    			  JSONObject json = new JSONObject();
							
							  if (error == null) {
								  // When the story is posted, echo the success
								  // and the post Id.
								  final String postId = values.getString("post_id");
								  if (postId != null) {
									  try {
										  json.put("error", false);
										  json.put("post_id", postId); 
									  } catch(Exception e) {}
								  } else {
									  // User clicked the Cancel button
									  try {
										  json.put("error", true); 
										  json.put("desc", "cancel");
									  } catch(Exception e) {}
								  }
							  } else if (error instanceof FacebookOperationCanceledException) {
								  // User clicked the "x" button
								  try {
									  json.put("error", true);
									  json.put("desc", "cancel");
								  } catch(Exception e) {}
							  } else {
								  // Generic, ex: network error
								  try {
									  json.put("error", true);
									  json.put("desc", "unknown");
								  } catch(Exception e) {}
							  }
							  UnityPlayer.UnitySendMessage("FacebookManager", "cbFeed", json.toString());
			    		  }

			    	  }).build();
		    	  
		    	  Window dialog_window = feedDialog.getWindow();
		    	  // The fullscreen flag is set on the dialog window before show(), so the dialog
		    	  // covers the status bar.
		    	  dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	  feedDialog.show();
		      }
		});
	}
	
	/**
	 * Works in two steps: a batch fetches /me/invitable_friends with id, first_name and picture,
	 * then the collected ids go into an apprequests dialog. For example the ids t1 and t2 become
	 * to="t1,t2". A fetch error is only logged, so Unity gets no cbRequest in that case.
	 */
	public void SendInviteFriend_U(){
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  Log.d(LOGTAG, "SendInviteFriend_U");
		    	  final Session session = Session.getActiveSession();
		    	  RequestBatch requestBatch = new RequestBatch();
		    	  Request r = Request.newGraphPathRequest(session, "/me/invitable_friends",
		                  new Request.Callback() {
		                      @Override
		                      public void onCompleted(Response response) {
		                          FacebookRequestError error = response.getError();
		                          if (error != null) {
		                          	Log.e(LOGTAG, "SendInviteFriend_U - Completedd Error " + error.toString());
		                          } else if (session == Session.getActiveSession() && response != null) {
		                              List<String> invitableTokens = new ArrayList<String>();
		                              
		                              final JSONArray dataArray = (JSONArray)response.getGraphObject().getProperty("data");
		                              // An empty data array leaves the list empty, and
		                              // TextUtils.join then yields an empty "to" value while the
		                              // dialog is still shown.
		                              if (dataArray.length() > 0) {
		                                  for (int n = 0; n < dataArray.length(); n++) {
		                                      final JSONObject obj = dataArray.optJSONObject(n);
		                                      invitableTokens.add(obj.optString("id"));
		                                      Log.d(LOGTAG, "SendInviteFriend_U - tokken " + obj.optString("id"));
		                                  }
		                                 
		                              }
		                              Bundle params = new Bundle();
		                              params.putString("message", "Come join me in the friend smash times!");
		                              params.putString("to", TextUtils.join(",", invitableTokens));
		                              
		                              Log.d(LOGTAG, "Call Show Request Dialog");		                              
		                              showDialogWithoutNotificationBar("apprequests", params);
		                          }
		                      }
		                  }
		            );
		    	  Bundle invitableParams = new Bundle();
		          invitableParams.putString("fields", "id,first_name,picture");
		          r.setParameters(invitableParams);
		          requestBatch.add(r);
		          
		          Log.d(LOGTAG, "SendInviteFriend_U - executeAsync Batch");
		          requestBatch.executeAsync();
		      }
		});	  
	}
	
	/**
	 * Builds and shows a fullscreen Facebook WebDialog for the given action, and reports on
	 * cbRequest only whether a request id came back.
	 */
	private void showDialogWithoutNotificationBar(String action, Bundle params){
	    // Create the dialog
		Log.d(LOGTAG, "showDialogWithoutNotificationBar "+action);
	    WebDialog dialog = (
	        new WebDialog.Builder(this, Session.getActiveSession(), action, params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	                @Override
	                public void onComplete(Bundle values, FacebookException error) {
	                	if( error != null && !(error instanceof FacebookOperationCanceledException)) {
	                		Log.e(LOGTAG, "showDialogWithoutNotificationBar Error");
	                	}
	                	JSONObject json = new JSONObject();
	                	  
	                  try {
	                		// The || short-circuits, so values is read only when there is no
	                		// error; for example a dialog closed with the close button gives
	                		// "error":true, and a sent request with an id gives "error":false.
	                		json.put("error", error != null || values.getString("request") == null);
	                  } catch(Exception e) {}
	                  
	                  UnityPlayer.UnitySendMessage("FacebookManager", "cbRequest", json.toString());
	                }
	            })
	        .build();
	    Window dialog_window = dialog.getWindow();
	    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    dialog.show();
	}
	
	/**
	 * Opens the apprequests dialog with a message and an optional data payload; the data key is
	 * left out when data is null. Results go to cbRequest: an error gives cancel or unknown, a
	 * request id gives {"error":false}, and no id is treated as a cancel.
	 */
	public void SendChallenge_U(final String msg, final String data) {
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
	    	    Bundle params = new Bundle();
	    	    params.putString("message", msg );
	    	    if(data != null) {
	    	    	params.putString("data", data );
	    	    }
	    	    
	    	    params.putString("method", "apprequests");
	    	    
	    	    WebDialog requestsDialog = (
	    	        new WebDialog.RequestsDialogBuilder(MainActivity.this,
	    	            Session.getActiveSession(),
	    	            params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

	    	                @Override
	    	                public void onComplete(Bundle values,
	    	                    FacebookException error) {
	    	                	JSONObject json = new JSONObject();
	    	                	if (error != null) {
	    	                	    if (error instanceof FacebookOperationCanceledException) {
	    	                	        
	    	                	        try {
	    	    	                		json.put("error", true);
	    	    	                		json.put("desc", "cancel");
	    	    	                  } catch(Exception e) {}
	    	                	    } else {
	    	                	        
	    	                	    	try {
	    	    	                		json.put("error", true);
	    	    	                		json.put("desc", "unknown");
	    	    	                  } catch(Exception e) {}
	    	                	    }
	    	                	} else {
	    	                	    // A finished dialog without a request id means the user backed
	    	                	    // out without sending.
	    	                	    final String requestId = values.getString("request");
	    	                	    if (requestId != null) {
	    	                	        
	    	                	    	try {
	    	    	                		json.put("error", false);
	    	    	                  } catch(Exception e) {}
	    	                	    } else {
	    	                	        
	    	                	    	try {
	    	    	                		json.put("error", true);
	    	    	                		json.put("desc", "cancel");
	    	    	                  } catch(Exception e) {}
	    	                	    }
	    	                	}
	    	                	UnityPlayer.UnitySendMessage("FacebookManager", "cbRequest", json.toString());
	    		    		  	}

	    	            }).build();
	    	    
	    	    Window dialog_window = requestsDialog.getWindow();
	    	    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    	            WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    	    requestsDialog.show();   
		      }
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.google.unity.R.menu.main, menu);
		return true;
	}
	
	/**
	 * Echoes its input to AndroidManager.SetJavaLog with "Hello World" appended; for example
	 * "ping" comes back as "pingHello World".
	 */
	public void javaTestFunc(String strFromUnity){
		UnityPlayer.UnitySendMessage( "AndroidManager", "SetJavaLog", strFromUnity + "Hello World" );
	}

	/**
	 * Creates IabHelper once, and later calls are ignored even with another key or debug flag.
	 * Setup is asynchronous: on success it starts an inventory query and sends "true" to
	 * InAppInitResult_J, while on failure it only logs, so Unity receives no init result.
	 */
	public void InAppInit_U(String strPublicKey, boolean bDebug) {
		Log.d(LOGIAB, "Creating IAB helper." + bDebug);
		
		if ( mIABHelper == null) {
			mIABHelper = new IabHelper(this, strPublicKey);
			mIABHelper.enableDebugLogging(bDebug);
			
			mIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		        public void onIabSetupFinished(IabResult result)
		        {
		            Log.d(LOGIAB, "IAB Setup finished");
		        
		            if (!result.isSuccess()) 
		            {
		            	Log.e(LOGIAB, "Problem setting up in-app billing: " + result);
		                return;
		            }
		            
		            // Have we been disposed of in the meantime? If so, quit.
		            if (mIABHelper == null) {
		            	Log.e(LOGIAB, "mHelper is null - InAppInit_U");
		            	return;
		            }
		        
		            Log.d(LOGIAB, "Setup successful. Quering inventory");
		            // The inventory query only starts here; its outcome arrives later in
		            // mGotInventoryListener, after the init result has already been sent.
		            mIABHelper.queryInventoryAsync(mGotInventoryListener);
		            
		            UnityPlayer.UnitySendMessage("GoogleIABManager", "InAppInitResult_J", String.valueOf(result.isSuccess()));
		        }
		    }); 
		}
	}
	
	/**
	 * Starts the purchase with RC_REQUEST; the result returns through onActivityResult to
	 * IabHelper and then to mPurchaseFinishedListener. The fixed payload string is what
	 * verifyDeveloperPayload later receives, and mIABHelper must already exist.
	 */
	public void InAppBuyItem_U(String strItemId) {
		String payload = "payload_test";
	    mIABHelper.launchPurchaseFlow(this, strItemId, RC_REQUEST, mPurchaseFinishedListener, payload);
	    Log.d(LOGIAB, "InAppBuyItem_U " + strItemId);	
	}
	

	/**
	 * Consumes every owned "inapp" SKU, so owned items do not block buying them again; each
	 * consume result goes to mQueryInventoryConsumeListener, one Unity message per item.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)  {

            // Have we been disposed of in the meantime? If so, quit.
            if (mIABHelper == null){
            	Log.e(LOGIAB, "mHelper is null - onQueryInventoryFinished");
            	return;
            }

            // Is it a failure?
            if (result.isFailure()) {
            	Log.d(LOGIAB, "Failed to query inventory: " + result);
                return;
            }

            // Consume every owned in-app item
            List<String> inappList = inventory.getAllOwnedSkus("inapp"); 
            for (String inappSku : inappList){
            	Purchase purchase = inventory.getPurchase(inappSku);
            	Log.d(LOGIAB, "We already have consume item. Consumeing ... "+ inappSku);
            	mIABHelper.consumeAsync(purchase,mQueryInventoryConsumeListener);
            }
            
            Log.d(LOGIAB, "Query inventory was successful.");
        }
    };

    /**
     * Handles the purchase flow result. A failure sends the numeric response code as text to
     * InAppBuyItemResult_J, and a failed payload check sends "AuthenticityFailed". A success sends
     * nothing here and goes on to consumption, so Unity learns of it from InAppConsumeResult_J.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(LOGIAB, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (mIABHelper == null) {
            	Log.e(LOGIAB, "mHelper is null - onIabPurchaseFinished");
            	return;
            }

            if (result.isFailure()) {
            	Log.e(LOGIAB, "Error purchaing : " + result);
            	
            	UnityPlayer.UnitySendMessage("GoogleIABManager", "InAppBuyItemResult_J", String.valueOf(result.getResponse()));
          
            	return;
            }
            
            if (!verifyDeveloperPayload(purchase)) {
            	Log.d(LOGIAB, "Error purchasing. Authenticity verification failed.");
            	
            	UnityPlayer.UnitySendMessage("GoogleIABManager", "InAppBuyItemResult_J", "AuthenticityFailed");
                return;
            }
            
            Log.d(LOGIAB, "Purchase successful - onIabPurchaseFinished");

            // Consume the purchased item
            mIABHelper.consumeAsync(purchase, mConsumeFinishedListener);

        }
    };
    
    
    boolean verifyDeveloperPayload(Purchase p) {
    	Log.d(LOGIAB, "verifyDeveloperPayload  " + p.getDeveloperPayload());
    	
        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * 
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }
    
    /**
     * Listener that notifies when a consumption operation finishes.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Ends the buy path: a successful consume is reported by SendConsumeResult, while a failed
        // consume is only logged, so Unity hears nothing about it.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(LOGIAB, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mIABHelper == null) {
            	Log.e(LOGIAB, "mHelper is null - onConsumeFinished");
            	return;
            }

            if (result.isSuccess()) {
            	Log.d(LOGIAB, "Consumption successful");
            	
            	SendConsumeResult(purchase, result);
            } else {
            	Log.e(LOGIAB, "Consumption failed " + result);
            }
            
            Log.d(LOGIAB, "End consumption flow");
        }
    };
    
    /**
     * Ends the leftover-item path started by the inventory query; it reports through
     * SendQueryInventoryConsumeResult rather than SendConsumeResult, so Unity can tell the two
     * apart.
     */
    IabHelper.OnConsumeFinishedListener mQueryInventoryConsumeListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(LOGIAB, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mIABHelper == null) {
            	Log.e(LOGIAB, "mHelper is null - onConsumeFinished");
            	return;
            }

            if (result.isSuccess()) {
            	Log.d(LOGIAB, "Consumption successful");
            	
            	SendQueryInventoryConsumeResult(purchase, result);
            	
                
            } else {
            	Log.e(LOGIAB, "Consumption failed " + result);
            }
            
            Log.d(LOGIAB, "End consumption flow for QueryInventory");
        }
    };
    
    /**
     * Sends {"Result":code,"OrderId":...,"Sku":...} to InAppConsumeResult_J; with a null purchase
     * only Result is included.
     */
    protected void SendConsumeResult(Purchase purchase, IabResult result)
    {
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("Result", result.getResponse());
			if(purchase != null) {
    			jsonObj.put("OrderId",purchase.getOrderId());    			
				jsonObj.put("Sku",purchase.getSku());
			}
			
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	

		UnityPlayer.UnitySendMessage("GoogleIABManager", "InAppConsumeResult_J", jsonObj.toString());
    }
    
    /**
     * Builds the same JSON shape as SendConsumeResult but addresses QueryInventoryResult.
     */
    protected void SendQueryInventoryConsumeResult(Purchase purchase, IabResult result)
    {
    	JSONObject jsonObj = new JSONObject();
    	try {
			jsonObj.put("Result", result.getResponse());
			if(purchase != null) {
    			jsonObj.put("OrderId",purchase.getOrderId());    			
				jsonObj.put("Sku",purchase.getSku());
			}
			
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		UnityPlayer.UnitySendMessage("GoogleIABManager", "QueryInventoryResult", jsonObj.toString());
    }
    

    /**
     * overridePendingTransition affects only the transition just started by startActivity or
     * finish, so this must be called right after one of them.
     */
    public void ViewTransition()
    {
    	overridePendingTransition(com.google.unity.R.anim.end_enter,
				com.google.unity.R.anim.end_exit);
    }
    
    /**
     * Fires an ACTION_VIEW intent for any URI, a market link or a web address; when no app can
     * handle it, the ActivityNotFoundException is caught and logged.
     */
    public void MarketLink_U(final String url)
	{
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setData(Uri.parse(url));
				try {
					startActivity(in);
					Log.d(LOGTAG, "startActivity MarketLink");
				} catch (ActivityNotFoundException e) {
					Log.d(LOGTAG, "No app for " + url);
				}
		      }
		});

	}
    
    /**
     * Looks up the view by its id in this window and sets it to GONE, so it is hidden and takes no
     * layout space; a missing view is ignored.
     */
    public void ShowLoading()
    {
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  View v = findViewById(com.google.unity.R.id.com_facebook_usersettingsfragment_login_button);
		    	  Log.d(LOGTAG, "ShowLoading "+v);
		    	  if( v != null) {
		    		  v.setVisibility(View.GONE);
		    	  }
		      }
		});
    }
    
    /**
     * Sets the same view to INVISIBLE, which hides it but keeps its layout space; a missing view
     * is ignored.
     */
    public void CloseLoading()
    {
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  View v = findViewById(com.google.unity.R.id.com_facebook_usersettingsfragment_login_button);
		    	  if( v != null) {
		    		  v.setVisibility(View.INVISIBLE);
		    	  }
		      }
		});
    }
    
    /**
     * Sends an app-view hit on the tracker for GAId, with data put in "&cd", the Measurement
     * Protocol screen-name field.
     */
    public void SendingAnalysticView(String GAId , String data){
    	Log.d(LOGTAG, "SendingAnalysticView "+GAId +"/"+ data);
    	Tracker t  = GoogleAnalytics.getInstance(this).getTracker(GAId);
    	t.send(MapBuilder.createAppView().set("&cd", data).build());
    }
    
    /**
     * Sends an event hit with category, action and label and no numeric value.
     */
    public void SendingAnalysticEvent(String GAId, String category , String action, String label){
    	Log.d(LOGTAG, "SendingAnalysticEvent "+GAId + "/" + category + "/" + action + "/" + label);
    	Tracker t  = GoogleAnalytics.getInstance(this).getTracker(GAId);
    	t.send(MapBuilder.createEvent(category, action, label, null).build());
    }
    
    public void AskForAppMarketReview_U()
    {
    	// Hands the review prompt to Event_WebView's static method, passing this activity as the
    	// context.
    	Event_WebView.AskForAppMarketReview_U(this);
    }
    
    /**
     * Must run before any other Play Games call, since they dereference mGameHelper. The helper is
     * built on the UI thread, so a call made right after from another thread may still find it
     * null. Error dialogs are off, so failures only reach Unity as cbSignin "failed".
     */
    public void InitHelper(final boolean debugEnabled){
    	Log.d(TAG_GPLUS, "InitHelper");
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {

		    	  mGameHelper = new GameHelper(MainActivity.this, GameHelper.CLIENT_ALL); // all API clients
				  mGameHelper.enableDebugLog(debugEnabled, TAG_GPLUS+"/GameHelper");
				  mGameHelper.setShowErrorDialogs(false);     
				  mGameHelper.setMaxAutoSignInAttempts(999);
				  mGameHelper.setup(new GameHelper.GameHelperListener() {
					  @Override
					  public void onSignInSucceeded() {
						  Log.d(TAG_GPLUS, "onSignInSucceeded");
						  UnityPlayer.UnitySendMessage("lobby_box", "cbSignin", "succeeded");
					  }
		            
					  @Override
					  public void onSignInFailed() {
						  Log.d(TAG_GPLUS, "onSignInFailed");
						  UnityPlayer.UnitySendMessage("lobby_box", "cbSignin", "failed");
					  }
		        });
				  // onStart is called here rather than in the activity's own onStart, so
				  // connecting and automatic sign-in begin as soon as the helper is set up.
				  mGameHelper.onStart(MainActivity.this);
		      }
		});
    }
    
    
    /**
     * Starts the interactive sign-in; any resolution screen it opens returns through the 9001
     * branch of onActivityResult.
     */
    public void launchSignIn(){
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {

		    	  	mGameHelper.beginUserInitiatedSignIn();
		        
		      }
		});
    }
    
    /**
     * Last result of getUserRank, which getCurrentUserScore returns; null until that load finishes
     * or when the player has no score.
     */
    LeaderboardScore currentUserScore;
    /**
     * Static, so it is shared by every instance; loadLeaderBoard fills it and morePage replaces it
     * with the extended page.
     */
    static LeaderboardScoreBuffer leaderboardBuffer;
    public GameHelper mGameHelper = null;
    
    protected boolean mDebugEnabled = false;
    
    /**
     * Reports only whether InitHelper has created the helper, not whether the player is signed in.
     */
    public boolean isGameHelper(){
    	if(mGameHelper == null)
    		return false;
    	else
    		return true;
    }
    
    /**
     * Returns false before InitHelper instead of failing, unlike the other Play Games calls.
     */
    public boolean isSignIn(){
    	if(mGameHelper == null){
    		return false;
    	} else {
    		return mGameHelper.isSignedIn();
    	}
    }
    
    /**
     * Dereferences mGameHelper directly, so InitHelper must have run first.
     */
    public void signOut() {
		mGameHelper.signOut(); 
	}
    
    /**
     * Submits without a result callback, so Unity gets no confirmation; when the player is not
     * signed in the score is dropped and only logged.
     */
    public void submitScore(final String id, final int score) {
    	Log.d(TAG_GPLUS, "submitScore");
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  if(mGameHelper.isSignedIn()) {
		    		  Games.Leaderboards.submitScore(mGameHelper.getApiClient(), id, score);
		    	  }
		    	  else{
		    		  Log.e(TAG_GPLUS, "is not signedin - submitScore");
		    	  }
		      }
		});
	  }
    
    /**
     * Adds count steps to an incremental achievement, with no reply to Unity; when the player is
     * not signed in it only logs.
     */
    public void IncrementAchievement(final String id, final int count) {
    	Log.d(TAG_GPLUS, "IncrementAchievement");
    	runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  if(mGameHelper.isSignedIn()) {
		    		  Games.Achievements.increment(mGameHelper.getApiClient(), id, count);
		    	  }
		    	  else{
		    		  Log.e(TAG_GPLUS, "is not signedin - IncrementAchievement");
		    	  }
		      }
		});
	  }

    public void showLeaderBoards() {
        // Uses 50001 so onActivityResult passes the result straight to the superclass.
        startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGameHelper.getApiClient()), 50001);
    }
    
    public void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(mGameHelper.getApiClient()), 50001);
    }
 
	/**
	 * Loads up to 25 top scores, stores the buffer in leaderboardBuffer and logs each entry. Unity
	 * then receives only a fixed text on cbRequestTopRank, so the scores themselves are reached
	 * through getLeaderboardScoreBuffer.
	 */
	public void loadLeaderBoard(final String leaderboardId, boolean forceReload){
		
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  if(mGameHelper.isSignedIn())
				      Games.Leaderboards.loadTopScores(mGameHelper.getApiClient(), leaderboardId, 1, 0, 25).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
				      {
				         @Override
				         public void onResult(Leaderboards.LoadScoresResult result)
				         {
				        	 leaderboardBuffer = result.getScores(); 
				        	 int count = leaderboardBuffer.getCount();
				        	 
				        	 Log.d(TAG_GPLUS, "count " + count);
				        	 
				        	 for(int i =0; i< count; i++){
				        		 LeaderboardScore score = leaderboardBuffer.get(i);
					        	 Log.d(TAG_GPLUS, i + "] " + score.getRank() +  " " + score.getScoreHolderDisplayName() + " " + score.getScoreHolderIconImageUrl());
				        	 }
				        	 UnityPlayer.UnitySendMessage("lobby_box", "cbRequestTopRank", "loadLeaderBoard finished");
				        	 
				         }
				      });
		    	  else
		    		  Log.e(TAG_GPLUS, "is not signedin - loadLeaderBoard");
		      }
		});
		
	}
	
	/**
	 * Requests 25 more scores from the stored buffer and replaces it with the result; it needs a
	 * prior loadLeaderBoard and sends nothing to Unity.
	 */
	public void morePage(){
		
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
		    	  if(leaderboardBuffer == null)
		    		  Log.e(TAG_GPLUS, "leaderboardBuffer is null");
		    	  else
				      Games.Leaderboards.loadMoreScores(mGameHelper.getApiClient(), leaderboardBuffer, 25, 0)
				      .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
				      {
				         @Override
				         public void onResult(Leaderboards.LoadScoresResult result)
				         {
				        	 leaderboardBuffer = result.getScores(); 
				        	 int count = leaderboardBuffer.getCount();
				        	 
				        	 Log.d(TAG_GPLUS, "count " + count);
				        	 
				        	 for(int i =0; i< count; i++){
				        		 LeaderboardScore score = leaderboardBuffer.get(i);
					        	 Log.d(TAG_GPLUS, i + "] " + score.getRank() +  " " + score.getScoreHolderDisplayName() + " " + score.getScoreHolderIconImageUrl());
				        	 }
				         }
				      });
		      }
		});
	}
	
	public LeaderboardScoreBuffer getLeaderboardScoreBuffer()
	{
		return leaderboardBuffer;
	}
	
	/**
	 * Loads the signed-in player's score and sends {"name","rank","score","imageUrl"} to
	 * cbRequestMe; a player with no score gets rank -1 and score 0, and a missing image is sent as
	 * the text "null".
	 */
	public void getUserRank(final String leaderboardId) {
		
		runOnUiThread(new Runnable() {
		      @Override
		      public void run() {
				      Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameHelper.getApiClient(),leaderboardId,1,0)
				      .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
				      {
				         @Override
				         public void onResult(Leaderboards.LoadPlayerScoreResult result)
				         {
				        	currentUserScore = result.getScore();
				        	
				        	JSONObject json = new JSONObject();
				        	
				        	// A null score means the player has no entry on this board, so the
				        	// name and icon come from the current player instead.
				        	if(currentUserScore == null) {
				        		Log.d(TAG_GPLUS, "currentUserScore is null");
				        		Player player = Games.Players.getCurrentPlayer(mGameHelper.getApiClient());
				        		
				        		try {
			        				json.put("name", player.getDisplayName());
			        				json.put("rank",  -1);
			        				json.put("score", 0);
			        				
			        				if(player.getIconImageUrl() == null)
				    					json.put("imageUrl", "null");
				    				else
				    					json.put("imageUrl", player.getIconImageUrl());
			        			} catch(Exception e) 
				        		{
			        				
				        		}
				        	} else {
				        		Log.d(TAG_GPLUS, "PlayerName" + currentUserScore.getScoreHolder().getDisplayName());
				        		Log.d(TAG_GPLUS, "RankName " + currentUserScore.getScoreHolderDisplayName());					        		
				        		
				        		try {
			        				json.put("name", currentUserScore.getScoreHolderDisplayName());
				        			json.put("rank",  (int) currentUserScore.getRank() );
				        			// The (int) casts keep only the low 32 bits, so a raw score
				        			// above Integer.MAX_VALUE wraps; for example a rank of 3 and a
				        			// score of 1200 are sent as 3 and 1200.
				        			json.put("score", (int)currentUserScore.getRawScore() );
			        				
				        			if(currentUserScore.getScoreHolderIconImageUrl() == null)
				    					json.put("imageUrl", "null");
				    				else
				    					json.put("imageUrl", currentUserScore.getScoreHolderIconImageUrl());
			        			} catch(Exception e) 
				        		{
			        				
				        		}
				        	}
				        	
				        	UnityPlayer.UnitySendMessage("lobby_box", "cbRequestMe", json.toString() );
				         }
				      });
		      }
		});
	}
	
	public LeaderboardScore getCurrentUserScore()
	{
		return currentUserScore;
	}
	
}
