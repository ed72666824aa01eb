/*
 * Runs the game's social actions through the Facebook SDK. The integer extra in the launching
 * intent picks a task, which is dispatched on the UI thread. When there is no valid session, login
 * runs first, and its callback resumes the task saved in requestedTask. Liked pages are fetched
 * through the async runner, while sharing and invites use web dialogs bound to the current
 * session. Outcomes end in showMsg, which hides the progress dialog and shows a modal alert whose
 * Ok button or back key closes the activity.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.mivevan.funnymouth.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.widget.WebDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialData extends Activity implements View.OnClickListener {
	/**
	 * Static reference set in onCreate; openURL and the web dialog builders use it, so they need
	 * an instance to have been created first, or openURL throws a NullPointerException.
	 */
	static SocialData m_pthis;
	AlertDialog.Builder dlgAlert;
	ProgressDialog pd;
	/**
	 * Written by ConnecterFb before any login starts and read again in the authorize callback to
	 * decide which task to resume.
	 */
	int requestedTask;
	/**
	 * Task ids arrive in the EXTRA_SESSION_ID extra; the share and score tasks (2, 4, 5, 6, 7) all
	 * lead to the same feed dialog.
	 */
	public final static int TASK_LOGIN = 0;
	public final static int TASK_LIKEPAGE = 1;
	public final static int TASK_SHARELINK = 2;
	public final static int TASK_LOGOUT = 3;
	public final static int TASK_SHARESCORE = 4;
	public final static int TASK_SAVEUPDATE_SCORE = 5;
	public final static int TASK_GET_SCOREWITHFRIENDS = 6;
	public final static int TASK_GET_SCOREGLOBAL= 7;
	public final static int TASK_INVITE_FRIENDS = 8;
	final String Failed_title = "Message";
	final String Failed_msg = "Unable to process the request, please check WIFI or GPRS settings and try again later.";
	final String msg_title = "Message";
	final String msg_liked = "You already liked the page.";
	final String msg_share_done = "Shared successfully on the facebook.";
	final String msg_invite_done = "Successfully sent request to your friend.";
	final String msg_score_share_done = "Score shared successfully on the facebook.";
	final String msg_update = "Score is successfully updated.";
	final String msg_scr_saved = "Score is successfully saved.";
	final String msg_previous_higher = "Previous score is higher than your current score.";
	
	String fb_pagename ="SampleStudioGames";
	String fb_pageid = "YOUR_FACEBOOK_PAGE_ID" ;
	String post_link = "https://play.google.com/store/apps/details?id=com.mivevan.funnymouth";
	String post_msg = "I want to play Funny Mouth with you. Download the free app and let's play.";
	String pictureUrl = "http://cdn.shephertz.com/repository/files/3f2cadb2e48e72c73853aa6f1832dd4125148b01f2c7fbee3b7e045c2e321735/4bcd92b816a806300f7a436c5004185cffa73826/BlowBalloon.png";
	
	
	String accessToken;
	/**
	 * Requested only when logging in for TASK_SHARELINK or TASK_SHARESCORE.
	 */
	String[] appPermissions = { "publish_actions" };
	Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");// insert your app id
	private AsyncFacebookRunner mAsyncRunner =  new AsyncFacebookRunner(fb);
	/**
	 * When non-null, openInviteFriendList addresses the request to this id instead of letting the
	 * user choose.
	 */
	private String friendId;
	String _scoretxt = "Score";
	Integer _room = 0;
	Integer _level = 0;
	Float _score  = 0.0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_pthis = this;
		pd = new ProgressDialog(this);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		// Not cancelable, so only the dismiss calls in showMsg, getLikedPages and
		// onCompleteErrorChecker hide it.
		pd.setCancelable(false);
		pd.setIndeterminate(true);
		// A missing extra defaults to 0, which is TASK_LOGIN.
		int data = getIntent().getIntExtra("EXTRA_SESSION_ID", 0);
		ConnecterFb(data);
	}
	
	public static void openURL(String url) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		m_pthis.startActivity(i);
	}
	
	public void ConnecterFb(final int actionId)
	{
		// Posted to the UI thread because the login and web dialogs are shown from here;
		// requestedTask is set first so a login started below can resume the same task.
		this.runOnUiThread(new Runnable() {
			public void run() {
				requestedTask = actionId;
				switch(actionId)
				{
					// With an already valid session, TASK_LOGIN does nothing and shows no message,
					// so the activity stays open.
					case TASK_LOGIN:
						Log.v("TASK_LOGIN","");
						if(!fb.isSessionValid())
							LoginToFb(actionId);
						break;
					case TASK_LIKEPAGE:
						Log.v("TASK_LIKEPAGE","");
						if(!fb.isSessionValid())
							LoginToFb(actionId);
						else
							getLikedPages();
						break;
					
					case TASK_SHARELINK:
					case TASK_SHARESCORE:
					case TASK_SAVEUPDATE_SCORE:
					case TASK_GET_SCOREWITHFRIENDS:
					case TASK_GET_SCOREGLOBAL:
						Log.v("TASK_SHARELINK","");
						if(!fb.isSessionValid())
							LoginToFb(actionId);
						else
							postOnWall();
						break;
					// Logout clears the cached token only when a session is valid and shows no
					// message afterwards.
					case TASK_LOGOUT:
						if(fb.isSessionValid())
						{
							fb.getSession().closeAndClearTokenInformation();
						}
						break;
					case TASK_INVITE_FRIENDS:
						if(!fb.isSessionValid())
							LoginToFb(actionId);
						else
							openInviteFriendList();
						break;	
					default:
						break;
				}
			}

		});
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login activity's result to the SDK so the authorize listener in LoginToFb gets
		// its callback; request code 1 matches the authorize call.
		fb.authorizeCallback(requestCode, resultCode, data);
		
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}


	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	/**
	 * Shows the generic failure alert, then logs; errorMsg must be non-null or the toString call
	 * throws.
	 */
	void onFbError(String errorMsg) {
		showMsg(Failed_title, Failed_msg);
		Log.v("onFbError", errorMsg.toString());
	}
	
	private void LoginToFb(int action)
	{
		// Starts empty, so TASK_LIKEPAGE, TASK_INVITE_FRIENDS and the score tasks log in with
		// basic permissions only.
		String[] permissions = new String[0];
		switch (action) {
		case TASK_SHARELINK:
		case TASK_SHARESCORE:
			permissions = appPermissions;
			break;
		case TASK_LOGIN:
			break;
		}
		fb.authorize(this, permissions, 1, new Facebook.DialogListener() {
			
			@Override
			public void onFacebookError(FacebookError e) {
				showMsg(msg_title, Failed_msg);
				Log.v("onFacebookError", e.toString());
			}
			
			@Override
			public void onError(DialogError e) {
				showMsg(msg_title, Failed_msg);
				Log.v("onError", e.toString());
			}
			
			@Override
			public void onComplete(Bundle values) {
				if(fb.isSessionValid())
				{
				   accessToken=fb.getAccessToken();
				Log.v("MyLog", "access token received");
				
				fb.setShouldAutoPublishInstall(true);
				// Resumes the stored task. TASK_LOGIN stops here silently, while TASK_LOGOUT or
				// any unknown id falls to the failure alert.
				switch (requestedTask) {
				case TASK_LOGIN:
					break;
				case TASK_LIKEPAGE:
					getLikedPages();
					break;
				case TASK_SHARELINK:
				case TASK_SHARESCORE:
				case TASK_SAVEUPDATE_SCORE:
				case TASK_GET_SCOREWITHFRIENDS:
				case TASK_GET_SCOREGLOBAL:	
					postOnWall();
					break;
				case TASK_INVITE_FRIENDS:
					openInviteFriendList();
					break;	
				default:
					showMsg(msg_title, Failed_msg);
					break;
				}
				
				
				
				}
				else
				{
					showMsg(msg_title, Failed_msg);
				}
			}
			
			@Override
			public void onCancel() {
				showMsg(msg_title, Failed_msg);
				Log.v("onFacebookError", "onCancel()");
			}
		});
		
	}
	public void getLikedPages()
	{
		pd.show();
		// Fetches the user's likes in the background. Each failure callback ends in the failure
		// alert, which also dismisses the progress dialog.
		mAsyncRunner.request("me/likes", new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				showMsg(msg_title,Failed_msg);
			}

			@Override
			public void onIOException(IOException e, Object state) {
				showMsg(msg_title, Failed_msg);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				showMsg(msg_title, Failed_msg);
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
				showMsg(msg_title, Failed_msg);
			}

			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					String likedpages = profile.toString();
					
					// Searches the whole serialized response for the page id, not a specific
					// field, so the id appearing anywhere in the text counts as already liked.
					if(likedpages.contains(fb_pageid))
					{
						showMsg(msg_title, msg_liked);
					}
					else
					{
						// Closes this screen and opens the page. If starting the first URL throws,
						// for example because no activity handles it, the second URL is tried
						// instead.
						finish();
						pd.dismiss();
						try 
						{
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://touch.facebook.com/pages/"+fb_pagename+"/" + fb_pageid)));
						}
						catch(Exception d)
						{ 
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/"+ fb_pagename+"/" + fb_pageid)));
						}

					}
					}catch (JSONException e) {
						showMsg(msg_title, Failed_msg);
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Can be called from any thread. The progress dialog is dismissed at once, and the alert is
	 * built on the UI thread.
	 */
	private void showMsg(final String tit,final String msgg)
	{
	pd.dismiss();
	this.runOnUiThread(new Runnable() {
		public void run() {
			dlgAlert = new AlertDialog.Builder(SocialData.this);
			dlgAlert.setTitle(tit);
			dlgAlert.setMessage(msgg);
			dlgAlert.setCancelable(false);
			// Returns true for every key so the dialog consumes them all; only the back key also
			// finishes the activity.
			dlgAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
					}
					return true;
				}
			});
			// Every message closes the activity when acknowledged, so each task ends this screen.
			dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
			dlgAlert.create().show();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * Builds a requests dialog on the current session with localized title and message. Any
	 * exception while building or showing it ends in the failure alert.
	 */
	public void openInviteFriendList()
	{
		try 
		{
			WebDialog.RequestsDialogBuilder requestsDialog = ( new WebDialog.RequestsDialogBuilder(m_pthis, fb.getSession())).setTitle(getString(R.string.invite_dialog_title))
			.setMessage(getString(R.string.invite_dialog_message))
			.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{
				
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					// A non-null error, including cancellation, shows the failure alert; otherwise
					// the completion values are logged and success is reported.
					if (error != null) {
						showMsg(msg_title, Failed_msg);
			        } else 
			        {
			        	showMsg(msg_title, msg_invite_done);
			            Log.e("called", "Web dialog complete: " + values);
			        }
					
				}
			});
			
			if (friendId != null) 
			{
			    requestsDialog.setTo(friendId);
			}
			requestsDialog.build().show();
			
		} catch (Exception e1) 
		{
			showMsg(msg_title, Failed_msg);
		}
	}
	/**
	 * Every share and score task posts the same story: the app name, a fixed caption, post_msg and
	 * a store link built from this package's name.
	 */
	private void postOnWall() 
	{
		Bundle params = new Bundle();
		params.putString("name", getResources()
				.getString(R.string.app_name));
		params.putString("caption","SAMPLE STUDIO GAMES LTD.");
			params.putString("description", post_msg);
			params.putString("link","https://play.google.com/store/apps/details?id="+getPackageName());
		
		WebDialog feedDialog =(  new WebDialog.FeedDialogBuilder(m_pthis, fb.getSession(),params)).setOnCompleteListener(new WebDialog.OnCompleteListener() 
		{

            @Override
            public void onComplete(Bundle values, FacebookException error) 
            {
            	onCompleteErrorChecker(values,error,m_pthis);
            }
        })
        .build();
		feedDialog.show();
	}
    /**
     * Counts as success only when there is no error and the result holds a post_id. A result
     * without one, a cancellation or any other error each show the failure alert, so the user
     * always gets a message that closes the activity.
     */
    public void onCompleteErrorChecker(Bundle values,
            FacebookException error, Context context) 
    {
        if (error == null)
        {
            //when the story is posted   
            String postId = values.getString("post_id");
            if (postId != null) 
            {
            	pd.dismiss();
            	showMsg(msg_title, msg_share_done);
            } 
            else
            {
            	showMsg(Failed_title, Failed_msg);
            }
        } else if (error instanceof FacebookOperationCanceledException)
        {
            //when the operation is cancelled 
        	showMsg(Failed_title, Failed_msg);
        } else 
        {
            //If any network(or other) error
        	showMsg(Failed_title, Failed_msg);
        }
    }
}
