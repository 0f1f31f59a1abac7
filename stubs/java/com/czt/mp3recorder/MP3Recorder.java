/*
 * Stand-in for the com.czt MP3Recorder library (microphone + native LAME encoder, served by no registry).
 * There is no microphone here: it records silence, writing to the given file one silent MPEG-1 Layer III
 * frame (mono, 44.1 kHz, 32 kbit/s, 26 ms) for each 26 ms between start and stop; its volume is 0.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {
	/** 144 * 32000 / 44100 bytes: a header and an all-zero (silent) side info and body. */
	private static final byte[] FRAME = new byte[104];
	private static final double FRAME_MS = 1152 * 1000.0 / 44100;
	static {
		FRAME[0] = (byte) 0xFF;
		FRAME[1] = (byte) 0xFB;
		FRAME[2] = (byte) 0x10;
		FRAME[3] = (byte) 0xC0;
	}

	private OutputStream out;
	private long started;

	public void start(File file) throws IOException {
		out = new BufferedOutputStream(new FileOutputStream(file));
		started = SystemClock.uptimeMillis();
	}

	public void stop() {
		if (out == null) {
			return;
		}
		try {
			for (long n = Math.max(1, Math.round((SystemClock.uptimeMillis() - started) / FRAME_MS)); n > 0; n--) {
				out.write(FRAME);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		out = null;
	}

	public int getVolume() {
		return 0;
	}
}
