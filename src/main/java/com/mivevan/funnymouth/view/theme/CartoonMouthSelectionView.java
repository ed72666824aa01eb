/*
 * Shows a grid of cartoon mouth buttons, with a banner ad that appears only once an ad has loaded,
 * on top of the click and key handling shared from MouthSelectionView. The constructor inflates
 * the layout, attaches ImageAdapter to the grid, then calls createBanner, which loads an ad only
 * when a network is up. Each grid cell is a button whose background comes from a PNG asset and
 * whose tag is the name the inherited click listener hands to the menu.
 */
package com.mivevan.funnymouth.view.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import java.io.InputStream;

import com.mivevan.funnymouth.R;
import com.mivevan.funnymouth.view.MenuView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CartoonMouthSelectionView extends MouthSelectionView {
	Context context;
	GridView gridview;
	/**
	 * Stays null when no network was available at construction; closeAdMob in the base class reads
	 * this field directly.
	 */
	AdView adView;
	public CartoonMouthSelectionView(Context context, MenuView menu) {
		super(context, menu);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cartoon_mouth, this, true);
		
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(this.context));
		
		createBanner();
		System.out.println("cartoon 33333333333333333333");
	}
	
	private void createBanner(){
        // The null check means the banner is set up at most once per instance, and with no network
        // no ad view is bound at all.
        if(adView == null && isNetworkAvailable(context)){
			adView = (AdView) findViewById(R.id.ad);

	        // Hidden until onAdLoaded fires, so a pending or failed load shows nothing.
	        adView.setVisibility(View.GONE);
	        adView.bringToFront();

	        // Create an ad request.
	        adView.loadAd(new AdRequest.Builder().build());

	        // Set an AdListener.
	         adView.setAdListener(new AdListener() {
	                @Override
	                public void onAdLoaded() {
	                	adView.setVisibility(View.VISIBLE);
	                }

	                @Override
	                public void onAdClosed() {
	                }
	                @Override
	                public void onAdFailedToLoad(int errorCode) {
	                	// Each failure issues a fresh request while a network is still up, so
	                	// repeated failures keep retrying.
	                	if(isNetworkAvailable(context))	adView.loadAd(new AdRequest.Builder().build());
	                }

	                @Override
	                public void onAdLeftApplication() {
	                }

	                @Override
	                public void onAdOpened() {
	                }
	            });
        }
	}
	public boolean isNetworkAvailable( Context context ){
		 boolean connected = false;
		 try{
			if ( context != null )
			{
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				// Connected only when an active network exists and is both connected and
				// available; a null context or any exception leaves the result false.
				if(ni != null && ni.isConnected() && ni.isAvailable()){
					connected = true;
				}
			}
    	}catch(Exception e){
    		
    	}
		
 		return connected;
	}
	
	public void nullObjects(){
		try{
			if(adView!=null)
				adView.destroy();
		}catch(Exception ex){
			
		}
        try{
    		gridview.setAdapter(null);
    		gridview = null;
		}catch(Exception e){
			
		}
	}

	class ImageAdapter extends BaseAdapter {
		int imageWidth, imageHeight;
		/**
		 * Parallel to mThumbIds by index, both with 23 entries: position 1 loads teeth_icon.png
		 * and tags its button "teeth yellow", the name the click listener passes to the menu.
		 */
		String[] tag = {"lip4", "teeth yellow", "mustache", "lion", "baby", "beak", "lip1", "lip2", "lip3", "cow", "monkey",
				"blue", "child", "bulldog", "angrylion", "furrydog", "dog", "joker",
					  "soldier", "pumpkin", "scretch", "skeleton", "teeth"};

		String[] mThumbIds = { "black_icon", "teeth_icon", "mustache_icon", "lion_icon", "baby_icon", "beak_icon", "button_lip1", "button_lip2", "button_lip3", "button_cow", "button_monkey",
				"button_blue", "button_baby", "button_bulldog", "button_angrylion", "button_dog", "button_dog_face", "button_jocker",
				  	"button_soldier", "button_pumpkin", "button_scratch", "button_skeleton", "button_teeth"};

		/**
		 * The Context argument is not used; getDimension returns pixels as a float, which the cast
		 * truncates.
		 */
		public ImageAdapter(Context c) {
			Resources resources = getResources();
			imageWidth = (int)resources.getDimension(R.dimen.cartoon_image_width);
			imageHeight = (int)resources.getDimension(R.dimen.cartoon_image_height);
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageButton imageButton = null;
			try {
				System.gc();
				imageButton = new ImageButton(context);
				// A new button is built on every call, so convertView is never reused; if opening
				// or decoding the asset throws, the button comes back without its image, tag or
				// listener.
				InputStream stream = context.getAssets().open(mThumbIds[position]+".png");
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				try {
					// If scaling throws, the unscaled bitmap is kept.
					bitmap = Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
				}catch(Throwable e){ }
				imageButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				imageButton.setTag(tag[position]);
				imageButton.setOnClickListener(clickListener);
			} catch (Exception pe) {
				
			}
			
			return imageButton;
		}
	}
}
