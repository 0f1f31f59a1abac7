/*
 * Records microphone audio to a 3GP/AMR file under MUSIC_DIR and reports loudness while recording.
 * start creates a new MediaRecorder, getAmplitude polls it and stop releases it. Before start or
 * after stop, getAmplitude returns 0.
 */
package com.pridavan.go2.utils;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音并读取音量
 */
public class SoundMeter {

	public static final String MUSIC_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/iapp/music/";

	private MediaRecorder mRecorder;

	/** 录音保存到 MUSIC_DIR + name */
	public void start(String name) {
		File file = new File(MUSIC_DIR, name);
		// Creates the music folder if it is absent; mkdirs returns false, without throwing, when
		// the folder already exists.
		file.getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs source, output format, encoder and output file set in this order
		// before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(file.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// A failed prepare is only printed, and mRecorder stays set to the recorder that did
			// not start.
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** 当前音量 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		// getMaxAmplitude returns the peak since the previous call, so each poll reports the
		// loudest sample in between.
		return mRecorder.getMaxAmplitude() / 2700.0;
	}
}
