/*
 * Holds one mouth's name, its asset folder prefix and the animation frames that MouthSet loads
 * into it.
 */
package com.mivevan.funnymouth.theme;

import android.graphics.Bitmap;

public class Mouth {

	public static final int MAX_FRAMES = 8;
	public static final int MAX_MOUTHS = 1;
	
	public static final String EXTENSION = ".jpg";
	
	private Bitmap[] frames;
	private String name;
	private String path;

	public Mouth(String name, String path) {
		this.name = name;
		this.path = path;
	}
	
	public void destroy() {
		if (frames != null) {
			// Every slot is recycled, so frames must hold no null entries.
			for (int i=0; i<frames.length; i++)
				frames[i].recycle();
			
			frames = null;
		}
	}

	public Bitmap getFrame(int frame) {
		// Both an out-of-range index and an unloaded mouth give null.
		if (frames != null && frame >= 0 && frame < frames.length) {
			return frames[frame];
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setFrames(Bitmap[] newFrames) {
		frames =  newFrames;
	}

	
	public String toString() 
	{
		return name + " " + path;
	}
}
