/*
 * Keeps every mouth parsed from the theme XML by name, but holds bitmaps only for the one active
 * mouth. getMouth frees the active mouth's frames before loading the requested mouth's eight
 * images from assets, so a switch drops the old set before the new one is read.
 */
package com.mivevan.funnymouth.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class MouthSet {
	private Context context;
	private Hashtable<String, Mouth> mouths;
	private Mouth activeMouth;
	
	private String defaultName;

	public MouthSet(Context context) {
		this.context = context;
		this.mouths = new Hashtable<String, Mouth>();
	}

	public void addMouth(Mouth mouth) {
		this.mouths.put(mouth.getName(), mouth);
	}

	public String getDefaultName() {
		return defaultName;
	}

	public Mouth getMouth(String name) {
		
		if (activeMouth != null && activeMouth.getName().equals(name)) return activeMouth;
		
		Mouth m = mouths.get(name);
		
		// An unknown name falls back to the mouth named lip1.
		if (m == null)
			m = mouths.get("lip1");

		if (m == null) {
			if (activeMouth != null)
				activeMouth.destroy();
			
			throw new IllegalArgumentException("No matching mouth: " + name);
		}
		
		int		i = 0;
		
		Bitmap[] frames = new Bitmap[Mouth.MAX_FRAMES];
		
		try {
			
			try {
				// activeMouth may be null here; the catch absorbs that case.
				activeMouth.destroy();	
			} catch (Exception e) {}
			
			activeMouth = null;
			System.gc();
			Runtime.getRuntime().gc();
			
			for (; i < Mouth.MAX_FRAMES; ++i) {
				// Frame files are numbered from 1: a path of mouths/lip1/ gives mouths/lip1/1.jpg
				// through mouths/lip1/8.jpg.
				InputStream in = context.getAssets().open(m.getPath() + (i + 1) + Mouth.EXTENSION);
				frames[i] = BitmapFactory.decodeStream(in);
				in.close();
			}
			
			m.setFrames(frames);
			activeMouth = m;
			
			frames = null;
			m = null;

			
			Runtime.getRuntime().gc();			
			System.out.println("activeMouth ::;;;;; " + activeMouth);
		} catch (IOException e) {
			// After a failed image, activeMouth is still null, so the method returns null.
			Log.d("MouthSet", "Error loading image: " + m.getPath() + (i + 1) + Mouth.EXTENSION);
		}

		return activeMouth;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}
}
