package com.mivevan.funnymouth.audio;

/**
 * Microphone volume monitor interface implemented for listening for changes to
 * the microphone volume.
 */
public interface MicVolumeMonitorListener {
	/**
	 * Called on the monitor thread with the new mean sample value, which is never zero.
	 */
	public void onMicVolumeChanged(long volume);
}
