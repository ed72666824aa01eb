/*
 * Reports the microphone's average loudness to a listener from a background thread. The thread
 * starts in the constructor; while paused it releases any recorder and waits on its own Thread
 * object. start builds an 8 kHz mono 16-bit AudioRecord and wakes the thread, pause sets the flag
 * back, and onDestroy ends the loop. Each pass reads readSize samples and passes their mean
 * absolute value on when it differs from the last one and is not zero.
 */
package com.mivevan.funnymouth.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class MicVolumeMonitor implements Runnable {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "MicVolumeMonitor";
	private static final int FREQUENCY = 8000;
	@SuppressWarnings("deprecation")
	private static final int CHANNELS = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private AudioRecord recorder;
	/**
	 * Uses this object as its Runnable; the Thread object also serves as the lock and wait/notify
	 * target for pausing.
	 */
	private Thread monitor = new Thread(this);

	private long oldVolume = 0;
	short[] readBuffer;
	/**
	 * Starts true, so the thread parks until start finds a working recorder.
	 */
	public boolean paused = true;

	private boolean running = true;
	private int readSize;
	private static final int DEFAULT_READ_SIZE = 128;

	private MicVolumeMonitorListener listener;

	public void setVolumeMonitorListener(MicVolumeMonitorListener listener) {
		this.listener = listener;
	}

	public MicVolumeMonitor() {
		monitor.start();
	}

	/**
	 * Sums into a long; for 128 samples the largest result is 128 × 32768 = 4,194,304.
	 */
	private long absSum(short[] audioframe) {
		long sum = 0;
		for (int i = 0; i < audioframe.length; i++) {
			sum += Math.abs(audioframe[i]);
		}
		return sum;
	}

	/**
	 * Clearing paused as well lets a waiting thread leave its inner loop, see running false and
	 * return.
	 */
	public void onDestroy() {
		this.running = false;
		this.paused = false;
		synchronized (monitor) {
			monitor.notify();
		}
	}

	/**
	 * The caller is held for 50 ms after the flag is set; the thread releases the recorder when it
	 * next reaches the paused check.
	 */
	public void pause() {
		this.paused = true;
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		while (this.running) {
			// The lock is held for a whole pass and given up only inside wait.
			synchronized (monitor) {
				try {
					while (this.paused) {
						stop();
						monitor.wait();
					}
					if (recorder != null) {
						if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
							recorder.startRecording();
						try {
							recorder.read(readBuffer, 0, readSize);
						} catch (Throwable e) {
							// a failed read is ignored
						}
						long volume = absSum(readBuffer);
						// Example: a sum of 12,800 over 128 samples gives a volume of 100.
						volume = volume / readSize;
						if (volume == oldVolume || volume == 0)
							continue;
						oldVolume = volume;
						if (listener != null) {
							listener.onMicVolumeChanged(volume);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public void start() {
		// A recorder that the running thread reads is released before a new one is built.
		if (monitor.getState() == Thread.State.RUNNABLE) {
			stop();
			this.recorder = null;
		}
		try {
			if (this.recorder == null) {
				final int minBufferSize = AudioRecord.getMinBufferSize(
						FREQUENCY, CHANNELS, ENCODING);
				// Example: a minimum buffer of 640 gives a 128-sample read, while a smaller
				// minimum caps the read at that size.
				this.readSize = Math.min(DEFAULT_READ_SIZE, minBufferSize);
				this.readBuffer = new short[this.readSize];
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						FREQUENCY, CHANNELS, ENCODING, minBufferSize);
				// One that fails to initialize, for example with the microphone busy, is released,
				// and the next start builds another.
				if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					recorder.release();
					recorder = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a recorder the thread stays paused. Only a thread that is not RUNNABLE, for
		// example one waiting while paused, needs waking.
		if (recorder == null)
			this.paused = true;
		else if (monitor.getState() != Thread.State.RUNNABLE) {
			synchronized (monitor) {
				this.paused = false;
				monitor.notify();
			}
		}
	}

	public void stop() {
		if (recorder != null) {
			synchronized (recorder) {
				if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
			}
		}
	}

}
