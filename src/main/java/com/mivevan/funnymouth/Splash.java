/*
 * Shows a logo, then a full-screen splash image, then opens the FunMouth screen. onCreate builds a
 * purchase helper only when the stored remove-ads flag is not true. It also starts a background
 * thread that, while mRun holds, posts an empty message to threadHandler after 3 s and again after
 * 1 s, over and over. The handler's first message swaps the logo for the asset image. Each later
 * message moves on at once when there is no helper, or once the helper's proceed flag is set.
 * changeActivity clears mRun so the loop ends; the back key and onDestroy interrupt the thread and
 * drop the handler.
 */
package com.mivevan.funnymouth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Splash extends Activity{
	
	ImageView	logoImg;
	ImageView	splashImg;
	
	/**
	 * Timer thread; both teardown paths copy it, null the field and then interrupt the copy, so a
	 * second teardown finds null and skips it.
	 */
	Thread		t;
	
	/**
	 * True until the first handler message has shown the splash image; after that every message is
	 * a chance to leave.
	 */
	boolean		logoFlag = true;
	
	/**
	 * Null when the remove-ads purchase is already stored, which lets the handler leave without
	 * checking proceed.
	 */
	inapppurchase purchse = null;
	
	/**
	 * Keeps the timer loop going and gates changeActivity; the UI thread writes it and the timer
	 * thread reads it.
	 */
	boolean mRun = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		
		
        // readState defaults to false, so with no stored value the helper is built.
        if(!readState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS), false)){
        	purchse = new inapppurchase(this);
        }
		
        mRun = true;
        
		logoImg = (ImageView)findViewById(R.id.logo);
		splashImg = (ImageView)findViewById(R.id.splash);
				
		// Message timing: the first at 3 s shows the splash, the second at 4 s is the first try to
		// leave, then one every 3 s and 1 s alternately. While the helper's proceed stays false,
		// these later messages keep retrying until mRun is false.
		t = new Thread(new Runnable() {
			
			@Override  
			public void run() {
				// An interrupt during a sleep throws InterruptedException, which the empty catch
				// swallows, so run returns and the thread ends.
				try {
					while (mRun) {
						Thread.sleep(3000);
						
						threadHandler.sendEmptyMessage(0);
						
						Thread.sleep(1000);
						
						threadHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {}
			}  
        });
		
		t.start();
	}
	
	void logError(String message){
	}
		
    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * thread's looper; view changes and changeActivity run on the UI thread.
     */
    private Handler threadHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
			
            if (logoFlag) {
				logoImg.setVisibility(View.GONE);
				
				Drawable		d = null;
				
				try {
					// If the asset cannot be opened or read, d stays null and the splash view is
					// shown with no background.
					InputStream	in = getAssets().open("splash.jpg");
					Bitmap		b = BitmapFactory.decodeStream(in);
					in.close();
					
					d = new BitmapDrawable(getResources(), b);
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				splashImg.setBackgroundDrawable(d);
				splashImg.setVisibility(View.VISIBLE);
				
				logoFlag = false;
			
			} else {
			
            	// mRun is checked again because a message already queued when changeActivity ran
            	// would otherwise start FunMouth a second time.
            	if (mRun) {
            		if(purchse == null)
            			changeActivity();
            		else{
            			logError("in handler 1");
            			if(purchse.proceed){
            				if(mRun){
            				logError("in handler 2");
            					changeActivity();
            				}
            			}
            		}
            	}
            }
        }
    };
    
    /**
     * Reads a boolean from the preference file named by IN_APP_PREF_NAME, giving defaultValue when
     * keyValue is absent.
     */
    public boolean readState(String keyValue, boolean defaultValue){
        SharedPreferences sp = this.getSharedPreferences(getResources().getString(R.string.IN_APP_PREF_NAME), Context.MODE_PRIVATE);
            return(sp.getBoolean(keyValue,defaultValue));
    }
    
    
    /**
     * Logs a Base64 SHA digest of each signing certificate. Base64.DEFAULT ends the text with a
     * newline. Failures are only logged.
     */
    private void getAppKeyHash() { 
        try { 
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES); 
            for (Signature signature : info.signatures) { 
                MessageDigest md = MessageDigest.getInstance("SHA"); 
                md.update(signature.toByteArray()); 
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT)); 
                Log.d("Hash key", keyHash); 
            } 
        } 
        catch (PackageManager.NameNotFoundException e1) { 
        } 
        catch (NoSuchAlgorithmException e) { 
            Log.e("no such an algorithm", e.toString());
        } 
        catch (Exception e) { 
            Log.e("exception", e.toString()); 
        } 
    }
	
	/**
	 * Logs and toasts the screen size bucket, density bucket and raw metrics. Density values not
	 * listed produce no message.
	 */
	private void property()
    {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Keeps only the size bits of screenLayout so the value can match the SCREENLAYOUT_SIZE_*
        // constants.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch(screenSize)
        {
         case Configuration.SCREENLAYOUT_SIZE_LARGE:
             Log.v("screenSize", "Large screen");
             Toast.makeText(Splash.this, "Large screen", Toast.LENGTH_LONG).show();
             break;
         case Configuration.SCREENLAYOUT_SIZE_NORMAL:
             Log.v("screenSize", "Normal screen");
             Toast.makeText(Splash.this,"Normal screen", Toast.LENGTH_LONG).show();
                 break;
               case Configuration.SCREENLAYOUT_SIZE_SMALL:
                   Log.v("screenSize", "Small screen");
                   Toast.makeText(Splash.this,"Small screen", Toast.LENGTH_LONG).show();
                  break;
               case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                   Log.v("screenSize", "XLarge screen");
                   Toast.makeText(Splash.this,"XLarge screen", Toast.LENGTH_LONG).show();
                  break;
               default: Log.v("screenSize", "Screen size is neither large, normal or small");
                    Toast.makeText(Splash.this,"Screen size is neither large, normal or small", Toast.LENGTH_LONG).show();
       }


        switch(dm.densityDpi)
        {

         case DisplayMetrics.DENSITY_LOW:
             Log.v("Density", "LoW Density");
             Toast.makeText(Splash.this,"LoW Density", Toast.LENGTH_LONG).show();
             break;
         case DisplayMetrics.DENSITY_HIGH:
             Log.v("Density", "High Density");
             Toast.makeText(Splash.this,"High Density", Toast.LENGTH_LONG).show();
             break;
         case DisplayMetrics.DENSITY_MEDIUM:
             Log.v("Density", "Medium Density");
             Toast.makeText(Splash.this,"Medium Density",Toast.LENGTH_LONG).show();
             break;
         case DisplayMetrics.DENSITY_TV:
             Log.v("Density", "TV  Density");
             Toast.makeText(Splash.this,"TV Density", Toast.LENGTH_LONG).show();
             break;
         case DisplayMetrics.DENSITY_XHIGH:
             Log.v("Density", "XHigh  Density");
             Toast.makeText(Splash.this,"XHigh Density", Toast.LENGTH_LONG).show();
             break;      }



        Log.v("horizontal pixel resolution", dm.widthPixels + "");
        Toast.makeText(Splash.this, "horizontal pixel resolution=" + dm.widthPixels , Toast.LENGTH_LONG).show();

        Log.v("Vertical pixel resolution", dm.heightPixels + "");
        Toast.makeText(Splash.this, "Vertical pixel resolution=" + dm.heightPixels , Toast.LENGTH_LONG).show();

        Log.v("Density", dm.density + "");
        Toast.makeText(Splash.this, "density=" + dm.density , Toast.LENGTH_LONG).show();

        Log.v("density interms of dpi", dm.densityDpi + "");
        Toast.makeText(Splash.this, "density interms of dpi=" + dm.densityDpi , Toast.LENGTH_LONG).show();

        Log.v("actual horizontal dpi", dm.xdpi + "");
        Toast.makeText(Splash.this, "actual horizontal dpi=" + dm.xdpi , Toast.LENGTH_LONG).show();

        Log.v("actual vertical dpi", dm.ydpi + "");
        Toast.makeText(Splash.this, "actual vertical dpi=" + dm.ydpi , Toast.LENGTH_LONG).show();
    }
	
	/**
	 * Clearing mRun first ends the timer loop and makes any still-queued handler message skip a
	 * second launch.
	 */
	private void changeActivity() {
		mRun = false;
		
		Intent	mainHub = new Intent(this, FunMouth.class);
		// Together with NEW_TASK, MULTIPLE_TASK starts FunMouth in a new task even when one
		// already exists.
		mainHub.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);    
		mainHub.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainHub);
		finish();
		
		// After finish, the view references are dropped so their bitmaps can be collected.
		logoImg  = null;
		splashImg = null;
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back interrupts the timer thread and drops the handler reference before finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (t != null) {
					Thread r = t;
					t = null;
					
					r.interrupt();
				}
				
				threadHandler = null;
			} catch (Exception e) {}
			
			finish();
		}
		// Returning true for every key, not only back, marks each key event as handled.
		return true;
	}
	
	
	@Override  
    protected void onDestroy() {  
        // Repeats the back-key teardown for exits that do not go through onKeyDown.
        super.onDestroy();
        
        try {
			if (t != null) {
				Thread r = t;
				t = null;
				
				r.interrupt();
			}
			
			threadHandler = null;
		} catch (Exception e) {}
		
		try {
			logoImg = null;
			splashImg = null;
			
		} catch (Exception e) {}
    }  
	
	
}
