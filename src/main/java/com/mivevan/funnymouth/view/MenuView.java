/*
 * Builds the app's main menu screen and wires it to the mouth animation, the microphone monitor,
 * the sub-screens and the ads. The constructor inflates the menu, layers a MouthView (with an
 * optional bottom banner) beneath it, hooks each menu button, and installs a SlideTransition as
 * the activity content, starting on calibration when no mic range is stored. Sub-screens call back
 * through onReturn and onMouthSelected, which slide back to this view and restart mic monitoring.
 * A background Task clears the shared touchedMenu flag so buttons can be tapped again. Ad
 * visibility and in-app purchase state depend on a remove-ads flag in SharedPreferences.
 */
package com.mivevan.funnymouth.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivevan.TDP.TDP;
import com.mivevan.funnymouth.FunMouth;
import com.mivevan.funnymouth.Interstitials;
import com.mivevan.funnymouth.MicLevels;
import com.mivevan.funnymouth.MoreApps;
import com.mivevan.funnymouth.R;
import com.mivevan.funnymouth.audio.MicVolumeMonitor;
import com.mivevan.funnymouth.inapppurchase;
import com.mivevan.funnymouth.view.theme.CartoonMouthSelectionView;
import com.mivevan.funnymouth.view.theme.RealMouthSelectionView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MenuView extends RelativeLayout implements Animation.AnimationListener{
	/**
	 * Set by the cartoon-theme and calibrate buttons to block repeat taps; cleared only by Task,
	 * so it is static and volatile to be seen across threads.
	 */
	public static volatile boolean touchedMenu=false;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	public RelativeLayout menuLayout;
	private MouthView mouthView;
	private MicLevels micLevels;
	private MicVolumeMonitor micVolumeMonitor;
	private CalibrationView calibrationView;
	private AboutUsView aboutus_view;
	public CartoonMouthSelectionView cartoonMouthSelectionView;
	public RealMouthSelectionView dogMouthSelectionView;
	public SlideTransition slideTransition;
	
	/**
	 * Static, so every instance shares the last activity passed to a constructor; all preference,
	 * location and dialog calls go through it.
	 */
	static Activity activity;
	
	public RelativeLayout rLayout;
	Thread myThread;
	/**
	 * Read by the Task loop; onDestroy sets it false, which ends the thread within about one 10 ms
	 * sleep.
	 */
	volatile boolean running=true;
	public Dialog dialog;
	 
	boolean flagAbout=false;
	  
	final String Failed_title = "Message";
	final String Failed_msg = "Unable to process the request, please check WIFI or GPRS settings and try again later.";
	
	AdView adMouthView;
	AdView adView;
	
	// Interstitials
	Interstitials interstitials=null;
	/**
	 * Advanced only by Task, every 10 ms.
	 */
	int counter=0;
	
	 private void createBanner() {
		
		// Builds the banner only when none exists, the device is online and remove-ads is not
		// recorded; a purchased user skips both branches.
		if(adView==null && isNetworkAvailable(activity) && 
				!readState(activity.getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
			adView = (AdView)findViewById(R.id.ad);
			
			// Hidden until onAdLoaded fires, so an empty slot is never shown.
			adView.setVisibility(View.GONE);
			adView.bringToFront();
			
			Location l = getLocation();
			
			AdRequest adRequest;
			if(l!=null){
				adRequest = new AdRequest.Builder()
				.setLocation(l)
				.tagForChildDirectedTreatment(false)
				.build();
			}
			else{
				adRequest = new AdRequest.Builder()
				.tagForChildDirectedTreatment(false)
				.build();
			}
			adView.loadAd(adRequest);
			// show the banner once loaded, retry on failure while online
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAdFailedToLoad(int error) {
				// Each failure issues a fresh request while online, so retries repeat until one
				// loads or the network drops.
				if(isNetworkAvailable(activity))	{			
					Location l = getLocation();
					
					AdRequest adRequest;
					if(l!=null){
						adRequest = new AdRequest.Builder()
						.setLocation(l)
						.tagForChildDirectedTreatment(false)
						.build();
					}
					else{
						adRequest = new AdRequest.Builder()
						.tagForChildDirectedTreatment(false)
						.build();
					}
					
					adView.loadAd(adRequest);
				}
				}
				@Override
				public void onAdOpened() {
				}
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdLeftApplication() {
				}
			});
				
		}
		else if(adView==null && !isNetworkAvailable(activity)){			
			// Offline: hide the inflated slot and leave the field null so a later AdOnResume calls
			// createBanner again.
			adView = (AdView)findViewById(R.id.ad);
			adView.setVisibility(View.GONE);
			adView=null;
		}
	}
	 
	 public void AdOnPause(){
		  if(adView!=null){
			  adView.pause();
		  }
	 }
	 
	 public void AdOnResume(){
		 if(adView!=null){
		 adView.resume();
		 }
		 else{
			 // A null banner means none was built, e.g. the device was offline at start, so this
			 // retries creation.
			 createBanner();  
		 }
		 // Runs after the resume/create step, so a purchase recorded since still tears down any
		 // banner just built.
		 if(readState(activity.getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
				removeAds.setVisibility(View.GONE);
				AdOnDestroy();
				}
	}
	 
	 /**
	  * Each reference is nulled after destroy so later pause, resume or show calls see null and
	  * skip or rebuild.
	  */
	 public void AdOnDestroy(){
		  if(adView!=null){
			  adView.destroy();
		  }
		  adView=null;
		  if(adMouthView!=null){
			  adMouthView.destroy();
		  }
		  adMouthView=null;
		  if(interstitials!=null){
			  interstitials.nullAllListeners();
			  interstitials=null;
		  }
	 }
	 
	// Clears touchedMenu about every two seconds so menu buttons can be used again
	class Task implements Runnable {
		@Override
		public void run() {	
			try 
	         {
				while(running){
	               Thread.sleep(10);               
	               counter++;               
	               // The counter is not reset while untouched, so the clear happens at its next
	               // multiple of 200: a tap at counter 150 is cleared at 200, after about 0.5 s.
	               if(touchedMenu && counter%200==0){
	            	   counter=0;
	            	   touchedMenu=false;
	               }
	            }
	          }
	          catch  (  InterruptedException e ) {}		
		}
	}
	
	public boolean firstTime;
	
	/**
	 * The Ok button's listener does nothing; the builder's default handling closes the dialog.
	 */
	public void showMsg(String title,String msg){
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(activity);

		   dlgAlert.setTitle(title);
		   dlgAlert.setMessage(msg);
		   dlgAlert.setCancelable(true);
		   dlgAlert.setPositiveButton("Ok",
		       new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		            //dismiss the dialog  
		       }
		   });

		   dlgAlert.create().show();
	}
	
	public boolean readState(String keyValue,boolean defaultValue){
		// Mode 0 is private mode; the preference file name comes from a string resource shared
		// with saveState.
		SharedPreferences sp = activity.getSharedPreferences(activity.getResources().getString(R.string.IN_APP_PREF_NAME), 0);  
		return  sp.getBoolean(keyValue, defaultValue); 
	  }
	  
   public void saveState(String keyValue,boolean value){
 	    SharedPreferences sp = activity.getSharedPreferences(getResources().getString(R.string.IN_APP_PREF_NAME),0);
 	    SharedPreferences.Editor editor = sp.edit();
 	    editor.putBoolean(keyValue, value);
 	    // commit writes synchronously, so a following readState sees the new value.
 	    editor.commit();
	  }
   ImageView removeAds;
   inapppurchase purchse;
   
   void logError(String msg) {
	}
   
   /**
    * The result is forwarded to the purchase helper before any check, so it is delivered even when
    * data is null.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
          if(purchse!=null){
	       	  purchse.onActivityResult(requestCode, resultCode, data);
	                if (data == null) {
	                	return;}	       
	       	  int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	       	logError("responseCode :: "+responseCode +" , requestCode  ="+requestCode );
	 
	 // Only request code 10001 with response code 7 sets the remove-ads flag; a missing
	 // RESPONSE_CODE reads as 0 and leaves it unchanged.
	 if (requestCode == 10001) {
	 if(responseCode==7){
		 saveState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),true);

	 }
    
        // Also runs when the flag was already stored, so the button and ads are removed whenever
        // this request code returns.
        if(readState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
			removeAds.setVisibility(View.GONE);
			AdOnPause();			
			AdOnDestroy();
        }
  }
 }
   }
   
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
    // Re-reads the flag each time focus returns, so a purchase recorded while another window had
    // focus takes effect here.
    if(hasFocus){
     if(readState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
      removeAds.setVisibility(View.GONE);
      AdOnPause();   
      AdOnDestroy();
     }
    }
   }
   
	public MenuView(Activity activity){
		super(activity);
		MenuView.activity=activity;
         firstTime=false; 
         
         flagAbout=false;        
         micLevels = new MicLevels(activity);
         micVolumeMonitor = new MicVolumeMonitor();
         
         LayoutInflater inflater =  (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		inflater.inflate(R.layout.main, this,true);
 		
 		// The purchase helper is created only when remove-ads is not yet recorded; otherwise
 		// purchse stays null and its callers skip it.
 		if(!readState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
		purchse =  new inapppurchase(activity);}
 		removeAds = (ImageView) findViewById(R.id.removeAd);
 		  if(readState(getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
			    removeAds.setVisibility(View.GONE);
		   }

			OnClickListener inAppClickListener = new OnClickListener() { 
				@Override
				public void onClick(View v) {
					System.gc();
					Runtime.getRuntime().gc();
					try{
					   if(isNetworkAvailable(activity)){
						   if(purchse!=null){
							   // The argument 100 is passed as given to the purchase helper.
							   purchse.onBuyButtonClicked(100);}
					   }else{
					   	showMsg(Failed_title, Failed_msg);
					   }
					   
						 }catch(Exception e){}
				}	
			};
			removeAds.setOnClickListener(inAppClickListener); 
			
         fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
         fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
         
         fadeOutAnimation.setAnimationListener(this);
         fadeInAnimation.setAnimationListener(this);
         
 		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
 		// Consumes every touch; only ACTION_DOWN acts, and only when no menu animation or slide is
 		// running, so repeated taps cannot restart the fade.
 		menuLayout.setOnTouchListener(new OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				if( event.getAction() == MotionEvent.ACTION_DOWN ){
 					if( menuLayout.getAnimation() == null && !slideTransition.isAnimating()) {
 						FunMouth.adCounter++;
 						menuLayout.startAnimation(fadeOutAnimation);
 					}
 				}
 				return true;
 			}
 		});
 		
 		// Created before the banner so both can be placed inside ll below.
 		mouthView = new MouthView(activity, this, micLevels);
 		
 		RelativeLayout ll = new RelativeLayout(activity);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The mouth-screen banner follows the same create, hide-until-loaded and retry pattern as
		// createBanner, but is built in code rather than inflated.
		if(adMouthView==null &&  isNetworkAvailable(activity) && 
				!readState(activity.getResources().getString(R.string.IN_APP_ID_REMOVE_ADS),false)){
				adMouthView = new AdView(activity);
		
		adMouthView.setAdSize(AdSize.SMART_BANNER);
		adMouthView.setAdUnitId(activity.getResources().getString(R.string.banner_app_id));

		adMouthView.setVisibility(View.GONE);
		adMouthView.bringToFront();
		Location l = getLocation();
		AdRequest adRequest;
		if(l!=null){
			adRequest = new AdRequest.Builder()
			.setLocation(l)
			.tagForChildDirectedTreatment(false)
			.build();
		}
		else{
			adRequest = new AdRequest.Builder()
			.tagForChildDirectedTreatment(false)
			.build();
		}
		
		adMouthView.loadAd(adRequest);
	
		adMouthView.setAdListener(new AdListener() 
			{ 
			  @Override
			public void onAdLoaded() {
				adMouthView.setVisibility(View.VISIBLE);
				Display display = activity.getWindowManager().getDefaultDisplay(); 
					// Sizes the mouth area from the screen height left above the banner, with
					// width 1.5 times that: an 800 px display and a 50 px banner give height 750
					// and width 1125.
					FunMouth.height = display.getHeight() - com.google.ads.AdSize.SMART_BANNER.getHeightInPixels(activity);
					FunMouth.width=(int) (FunMouth.height*(1.5));
		     }
			  @Override
			public void onAdOpened() {
		      }
			  @Override
			public void onAdClosed() {
		      }
			  @Override
			public void onAdLeftApplication() {
			  }
			  @Override
			  public void onAdFailedToLoad(int errorCode) {
					  if(isNetworkAvailable(activity)){			
							Location l = getLocation();
							
							AdRequest adRequest;
							if(l!=null){
								adRequest = new AdRequest.Builder()
								.setLocation(l)
								.tagForChildDirectedTreatment(false)
								.build();
							}
							else{
								adRequest = new AdRequest.Builder()
								.tagForChildDirectedTreatment(false)
								.build();
							}
							
							adMouthView.loadAd(adRequest);
						}
				  }
		});
			// The id 1 is what param1's ABOVE rule points at; without the banner no sibling
			// carries it.
			adMouthView.setId(1);
			adMouthView.setLayoutParams(param);
			ll.addView(adMouthView);
		}
		RelativeLayout.LayoutParams param1=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.ABOVE,1);     
	      
        mouthView.setLayoutParams(param1);
        ll.addView(mouthView); 
        
        // Index 0 puts the mouth layer first in child order, so the inflated menu draws over it.
        this.addView(ll,0);
        
        findViewById(R.id.pocket_change).setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				FunMouth.adCounter++;
				System.gc();
				Runtime.getRuntime().gc();
				try{
				dialog=new Dialog(activity,R.style.FullHeightDialog);
				dialog.setContentView(R.layout.dialog);
				dialog.setCancelable(true);
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			        @Override
			        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
			           // Returns false, so after showAd runs the back key still gets the dialog's
			           // default handling.
			           if (keyCode == KeyEvent.KEYCODE_BACK) {
			        	   showAd(FunMouth.adCounter);
			            }
			            return false;
			        } };
			        dialog.setOnKeyListener(keyListener);      
			        
				rLayout =(RelativeLayout)dialog.findViewById(R.id.relDiag);

				ImageView img1=(ImageView)dialog.findViewById(R.id.aarti_1);
				
				img1.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						System.gc();
						Runtime.getRuntime().gc(); 
						// Each image opens SocialData with its own EXTRA_SESSION_ID: 1, 2 and 8.
						Intent intent = new Intent(activity, SocialData.class);
						intent.putExtra("EXTRA_SESSION_ID", 1);
						activity.startActivity(intent);
					}
				});
				ImageView img2=(ImageView)dialog.findViewById(R.id.aarti_2);
				
				img2.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						System.gc();
						Runtime.getRuntime().gc();
						Intent intent = new Intent(activity, SocialData.class);
						intent.putExtra("EXTRA_SESSION_ID", 2);
						activity.startActivity(intent);
					}
				});
				ImageView img3=(ImageView)dialog.findViewById(R.id.aarti_3);
				
				img3.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						System.gc();
						Runtime.getRuntime().gc();
						Intent intent = new Intent(activity, SocialData.class);
						intent.putExtra("EXTRA_SESSION_ID", 8);
						activity.startActivity(intent);
					}
				});
				
				dialog.show();
				}catch(Exception e){}
			}
		});
        
        ImageButton button = (ImageButton) findViewById(R.id.menu_button_app_info);
		// Unlike the theme and calibrate buttons, this one is not gated by touchedMenu.
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				FunMouth.adCounter++;
				try{
				AdOnPause();} 
				catch(Exception e){}
				try{
				// Drops the other cached sub-screens before building the about view, so only one
				// is held at a time.
				cartoonMouthSelectionView=null;
				dogMouthSelectionView=null;
				calibrationView=null;}catch(Exception e){}
				System.gc();
				Runtime.getRuntime().gc();
				flagAbout=true;
				if (aboutus_view == null) {
					aboutus_view = new AboutUsView(activity, MenuView.this);
				}
				hideMouthView();
				slideTransition.slideLeft(MenuView.this, aboutus_view);
			}
		});

		button = (ImageButton) findViewById(R.id.menu_button_cartoon_themes);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!touchedMenu){
					FunMouth.adCounter++;
					touchedMenu=true;
				try{
				// Clears the other screens; if calibrationView is null, nullObjects throws and the
				// catch skips the rest of this block, with the fields before it already cleared.
				aboutus_view=null;
				dogMouthSelectionView=null;
				calibrationView.nullObjects();
				calibrationView=null;}catch(Exception e){}
				System.gc();
				Runtime.getRuntime().gc();
				// The cartoon screen is reused when still cached from an earlier visit.
				if (cartoonMouthSelectionView == null) {
					cartoonMouthSelectionView = new CartoonMouthSelectionView(activity, MenuView.this);
				}
				hideMouthView();
				slideTransition.slideLeft(MenuView.this, cartoonMouthSelectionView);
			}
			}
		});

		button = (ImageButton) findViewById(R.id.menu_button_real_mouth_themes);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				try{
					FunMouth.adCounter++;
					Intent intent = new Intent(activity, TDP.class);
					activity.startActivity(intent); 
				}catch(Exception e){}
		}});
		button = (ImageButton) findViewById(R.id.menu_button_more_apps);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				try{
					FunMouth.adCounter++;
					Intent intent = new Intent(activity, MoreApps.class);
					activity.startActivity(intent);
				}catch(Exception e){}
			}
		});
		button = (ImageButton) findViewById(R.id.menu_button_other_apps);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				try{
					FunMouth.adCounter++;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.example.otherapp"));
		        	activity.startActivity(intent);
				}catch(Exception e){}
			}
		});

		button = (ImageButton) findViewById(R.id.menu_button_calibrate_mic);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(!touchedMenu){
					AdOnPause();
					FunMouth.adCounter++;
					touchedMenu=true;
					// calibrationView is always nulled here, so the check below always builds a
					// fresh CalibrationView.
					try{
					if(calibrationView!=null)
					calibrationView.nullObjects();
					calibrationView=null;
					aboutus_view=null;
					cartoonMouthSelectionView=null;
					dogMouthSelectionView=null;}
					catch(Exception e){}
					System.gc();
					Runtime.getRuntime().gc();
					flagAbout=true;
					if (calibrationView==null) {
						calibrationView = new CalibrationView(activity, MenuView.this, micVolumeMonitor, micLevels);
					}
					hideMouthView();
					// Calibration starts before the slide begins.
					calibrationView.startCalibration();
					slideTransition.slideLeft(MenuView.this, calibrationView);
			    } 
			}
		});
		
		// Created last, after every listener that refers to it, but before any touch can reach
		// them.
		slideTransition = new SlideTransition(activity);
		// With no stored mic range the app opens on calibration, and firstTime keeps onResume from
		// resuming the banner until onReturn clears it.
		if (!micLevels.isVolumeRangeSet()) {
			firstTime = true;
			try {
			AdOnPause();}catch(Exception e){}
			calibrationView = new CalibrationView(activity, this, micVolumeMonitor, micLevels);
			slideTransition.addView(calibrationView);
		} else {
			
			slideTransition.addView(this);
		}
		
		// The slide container, not this view, becomes the activity content; this view is held as
		// one of its pages.
		activity.setContentView(slideTransition);
	    new Thread(new Task()).start();
	}
	     
	/**
	 * c is only checked for null; the connectivity service is looked up through the static
	 * activity, and any exception counts as offline.
	 */
	public boolean isNetworkAvailable(Context c) {
		if(c==null) return false;
		try{
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    if (activeNetworkInfo!=null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable())
		    	return true;
		    else
		    return false;
		}catch(Exception e){return false;}
	}

	/**
	 * count is FunMouth.adCounter, raised by each menu action: at 1 an interstitial is created, or
	 * recreated when its state is 0, 4 or 5; 2 does nothing; any other value shows it in state 2
	 * or recreates it in state 4, resetting the counter to 0 either way.
	 */
	public void showAd(int count){
		try {
			switch (count) {
			case 1:
				if(interstitials==null){
				interstitials=new Interstitials(activity);
				}
				else if(interstitials.getAdState()==0 || interstitials.getAdState()==4 || interstitials.getAdState()==5){
					interstitials.nullAllListeners();
					interstitials=new Interstitials(activity);
				}
				break;
			case 2:
								
				break;

			default:
				if(interstitials.getAdState()==2){
					FunMouth.adCounter=0;
					interstitials.showFullScreenAd();
				}
				else if(interstitials.getAdState()==4){
					FunMouth.adCounter=0;
					interstitials.nullAllListeners();
					interstitials=new Interstitials(activity);
				}
				break;
			}
		} catch (Exception e) {
			
		}
	}

	private void hideMouthView() {
		micVolumeMonitor.pause();
		mouthView.setVisible(false);
	}
	
	private void showMouthView() {
		// Pausing first means start is always called on a paused monitor, after the listener is
		// reattached to mouthView.
		hideMouthView();
		System.out.println("showMouthView bef : "+micVolumeMonitor+" "+mouthView);
		micVolumeMonitor.setVolumeMonitorListener(mouthView);
		micVolumeMonitor.start();
		mouthView.setVisible(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// After fading out, the hidden menu hands touch focus to the mouth; fading in takes it
		// back.
		if( animation == fadeOutAnimation ) {
			menuLayout.setVisibility(View.INVISIBLE);
			mouthView.setFocusableInTouchMode(true);
		} else if( animation == fadeInAnimation ) {
			menuLayout.setVisibility(View.VISIBLE);
			
			mouthView.setFocusable(false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (getMenuLayoutVisible() == false) {
			mouthView.onKeyDown(keyCode, event);
		}
		// Always false, so the key event continues past this view even after the mouth handles it.
		return false;
	}
	
	public boolean getMenuLayoutVisible() {
		return menuLayout.getVisibility() == View.VISIBLE;
	}
	public void onDestroy() {
		// Stops the Task thread before releasing ads, the mouth view and the monitor.
		running=false;
		AdOnDestroy();
		try{mouthView.onDestroy();
		micVolumeMonitor.onDestroy();}catch(Exception e){}
	}

	/**
	 * Called by a theme screen: the theme is applied, the slide returns to this view, the menu is
	 * hidden and mic-driven mouth animation starts.
	 */
	public void onMouthSelected(View view, String theme) {
		Runtime.getRuntime().gc();
		mouthView.setTheme(theme);
		mouthView.setFocusableInTouchMode(true);
		slideTransition.slideLeft(view, this);
		menuLayout.setVisibility(View.INVISIBLE);
		showMouthView();
	}

	public void onPause() {
		AdOnPause();
		try{
		micVolumeMonitor.pause();}
		catch(Exception e){}
	}

	public void onResume() {

		// While the first-run calibration is pending the banner is left alone.
		if(!firstTime){
			AdOnResume();
			}
		try{
			showAd(FunMouth.adCounter);
			
		// Restarts whichever activity the current page needs: calibration for the calibration
		// screen, mic monitoring for this view or the mouth view.
		View view = slideTransition.getCurrentView();
		if (view == calibrationView) {
			calibrationView.startCalibration();
		} else if (view == this) {
			
			showMouthView();
		}
		else if (view == this.mouthView) {
			
			showMouthView();
		}
								
		}catch(Exception e){}
		
	}

	/**
	 * Called when a sub-screen or the mouth wants to go back; it is ignored while a slide or the
	 * menu fade is running.
	 */
	public void onReturn(View view) {try{
		if (slideTransition.isAnimating()) {
			return;
		}
		
		if (menuLayout.getAnimation() != null) {
			return;
		}
		
		flagAbout=false;
		firstTime=false;
		showAd(FunMouth.adCounter);
		if (view == mouthView) {
			
			if (menuLayout.getAnimation() == null) {
				menuLayout.setVisibility(View.VISIBLE);
				menuLayout.startAnimation(fadeInAnimation);
			}
			
		} else  {
			if (view == calibrationView) {
				// The calibration screen slides left back to this view only when backPressed is 1
				// to 3, then sets it to 4 so a repeat call does nothing; other screens slide
				// right.
				if (CalibrationView.backPressed > 0  && CalibrationView.backPressed<4) {
					slideTransition.slideLeft(view, this);
					CalibrationView.backPressed=4;
				}
			} else {
				slideTransition.slideRight(view, this);
			}
			showMouthView();
		}
	}catch(Exception e){e.printStackTrace();return;}
	try{
		  AdOnResume();
	}catch(Exception e){}
		
	}
	
	/**
	 * Tries the network provider's last fix, then GPS, saving whichever is found; with neither it
	 * falls back to the last saved fix, and returns null if none was ever saved.
	 */
	public Location getLocation(){
		LocationManager locationManager = 
				(LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location loc = null;
		loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(loc!=null){
			saveLocation(loc);
		}
		else{
			loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(loc!=null)
			saveLocation(loc);
			else
			{
				loc = readLocation();
			}
			
		}
		
        return loc;
		
	}
			
	/**
	 * Stores the fix field by field; latitude, longitude and altitude are narrowed to float, and
	 * mElapsedRealtimeNanos is always written as 0 and not read back.
	 */
	public void saveLocation(Location l){
			  SharedPreferences sp = activity.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				
				 editor.putBoolean("SAVED", true);							 
				 editor.putString("mProvider", l.getProvider());			 	
			 	 editor.putLong("mTime", l.getTime());
			 	 editor.putLong("mElapsedRealtimeNanos", 0);
			 	 editor.putFloat("mLatitude", (float) l.getLatitude());
			 	 editor.putFloat("mLongitude",(float) l.getLongitude());
			 	 editor.putBoolean("mHasAltitude", l.hasAltitude());
			 	 editor.putFloat("mAltitude", (float) l.getAltitude());
			 	 editor.putBoolean("mHasSpeed", l.hasSpeed());
			 	 editor.putFloat("mSpeed", l.getSpeed());
			 	 editor.putBoolean("mHasBearing", l.hasBearing());
			 	 editor.putFloat("mBearing", l.getBearing());
			 	 editor.putBoolean("mHasAccuracy", l.hasAccuracy());
			 	 editor.putFloat("mAccuracy",l.getAccuracy());
				
			 	 editor.commit();    
			  
		  }
			  
			  /**
			   * Returns null until saveLocation has set SAVED; otherwise rebuilds the fix,
			   * clearing each optional field whose has-flag was false and dropping any extras.
			   */
			  public Location readLocation(){			 	
				  Location l=null;
				  SharedPreferences sp = activity.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
					
					if(sp.getBoolean("SAVED", false)){
					l = new Location(sp.getString("mProvider", null));
					  l.setProvider(sp.getString("mProvider", null));
					  l.setTime(sp.getLong("mTime", 0));
					  l.setLatitude(sp.getFloat("mLatitude", 0));
					  l.setLongitude(sp.getFloat("mLongitude", 0));
					  if(sp.getBoolean("mHasAltitude", false)){
					  l.setAltitude(sp.getFloat("mAltitude", 0));}
					  else{
					  l.removeAltitude();}
					  if(sp.getBoolean("mHasSpeed", false)){
						  l.setSpeed(sp.getFloat("mSpeed", 0));
					  }
					  else{
						  l.removeSpeed();
					  }
					  if(sp.getBoolean("mHasBearing", false)){
					  l.setBearing(sp.getFloat("mBearing", 0));}
					  else{
						  l.removeBearing();
					  }
					  if(sp.getBoolean("mHasAccuracy", false)){ 
					  l.setAccuracy(sp.getFloat("mAccuracy", 0));}
					  else{
						  l.removeAccuracy();
					  }
					l.setExtras(null);
					}
					
					return l;
				  }
	    
}
