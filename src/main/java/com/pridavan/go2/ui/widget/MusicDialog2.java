/*
 * Shows a full-width dialog that records a voice clip through SoundMeter while a button is held,
 * plays it back, and reports the clip's path to a MusicListener. The constructor looks up the
 * views before wiring the handlers on them. The status field switches the touch handler between
 * two modes. In RECORD, a press names a file by the current second, starts SoundMeter and
 * schedules an amplitude poll, and the release stops both and calls play(). In PLAY, each release
 * toggles playback. OK and cancel both report the path under SoundMeter.MUSIC_DIR and then close
 * through cancel(), and delete returns to RECORD.
 */
package com.pridavan.go2.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;
import com.pridavan.go2.utils.SoundMeter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MusicDialog2 implements BaseInit {

	public interface MusicListener {
		void musicOk(String filePath);
	}

	private Dialog dialog;
	private ImageView ivPlay;
	private LinearLayout linMusic;
	private TextView tvLength;
	private ImageView ivDelete, ivVolume;
	private LinearLayout lin;
	private Button btnOK;

	private boolean isRecord;
	/**
	 * Bare file name of the current recording. It is null before the first press and after delete;
	 * play() and the listener look for it under SoundMeter.MUSIC_DIR.
	 */
	private String fileName;
	/**
	 * True from a successful player.start() until playback completes or delete runs.
	 */
	private boolean isPlay;

	private MediaPlayer player;
	private SoundMeter mSensor;
	private Activity context;
	private MusicListener listener;
	private Handler mHandler = new Handler();
	private int requestId;
	private int width;
	/**
	 * Clip length in whole seconds, taken from the player's duration in milliseconds.
	 */
	private int length;

	public int getRequestId() {
		return requestId;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Milliseconds between amplitude samples while recording.
	 */
	private static final int POLL_INTERVAL = 300;

	public MusicDialog2(Activity context, MusicListener listener) {
		this.context = context;
		this.listener = listener;
		this.mSensor = new SoundMeter();
		this.player = new MediaPlayer();
		initViews();
		// attachEvents() needs the views that initViews() looks up, so the order matters.
		attachEvents();
		fillData();
	}

	public void show(int requestId) {
		this.requestId = requestId;
		dialog.show();
	}

	@Override
	public void initViews() {
		dialog = new Dialog(context, R.style.nodim_dialog_style);
		dialog.setContentView(R.layout.music_dialog);
		Window window = dialog.getWindow();
		LayoutParams params = window.getAttributes();
		// Setting the window width to MATCH_PARENT makes the dialog span the screen.
		params.width = LayoutParams.MATCH_PARENT;
		window.setAttributes(params);

		ivPlay = (ImageView) dialog.findViewById(R.id.music_dialog_iv_play);
		linMusic = (LinearLayout) dialog
				.findViewById(R.id.music_dialog_lin_music);
		tvLength = (TextView) dialog.findViewById(R.id.music_dialog_tv_length);
		ivDelete = (ImageView) dialog.findViewById(R.id.music_dialog_iv_delete);
		ivVolume = (ImageView) dialog.findViewById(R.id.music_dialog_iv_volume);
		lin = (LinearLayout) dialog.findViewById(R.id.music_dialog_lin);

		btnOK = (Button) dialog.findViewById(R.id.music_dialog_btn_ok);

		// This is read before the dialog is shown, when no layout pass has run yet. play() reads
		// the width of linMusic's track afresh.
		width = linMusic.getWidth();
	}

	@Override
	public void attachEvents() {
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// OK and cancel both report the path. With nothing recorded, or after a delete,
				// fileName is null and so is the path.
				listener.musicOk(fileName == null ? null : SoundMeter.MUSIC_DIR + fileName);
				cancel();
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				listener.musicOk(fileName == null ? null : SoundMeter.MUSIC_DIR + fileName);
				cancel();
			}
		});
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This resets the display and state and drops the recording, so OK no longer
				// reports it. The next press records a new name.
				fileName = null;
				player.release();
				player = new MediaPlayer();
				isPlay = false;
				tvLength.setText("0\"");
				status = RECORD;
				ivPlay.setImageResource(R.drawable.record_btn_make);
			}
		});

		ivPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Press and hold to record, release to stop and play back;
		// once recorded, a tap toggles playback.
		ivPlay.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// RECORD covers both the first recording and the state after delete. PLAY begins
				// once a recording has been stopped.
				if (status != PLAY) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Down to the second, so each press gets its own file.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy_MM_dd_HH_mm_ss");
						Date curDate = new Date();
						fileName = formatter.format(curDate) + ".mp3";
						lin.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, POLL_INTERVAL);
						start(fileName);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ivPlay.setImageResource(R.drawable.record_btn_play);
						lin.setVisibility(View.GONE);
						stop();
						if (linMusic.getVisibility() == View.GONE) {
							linMusic.setVisibility(View.VISIBLE);
						}
						play(fileName);
						// Presses no longer record until delete sets status back to RECORD.
						status = PLAY;
					}
				} else {
					// In PLAY only the release is acted on, so each tap toggles once.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						try {
							// A playing clip is stopped and its player released. Otherwise play()
							// resets the player and starts the clip over.
							if (isPlay) {
								player.stop();
								player.release();
								ivPlay.setImageResource(R.drawable.record_btn_play);
							} else {
								play(fileName);
							}
						} catch (Exception e) {
							// If stop(), release() or play() throws, a new player is created and
							// the clip plays again.
							player = new MediaPlayer();
							play(fileName);
						}
					}
				}
				// Returning true consumes the press, so the view goes on to deliver the matching
				// release.
				return true;
			}

		});
	}

	/**
	 * Plays the named file and sizes the clip track by its length. If the file is missing, nothing
	 * happens and the state stays as it was.
	 */
	public void play(String fileName) {
		File file = new File(SoundMeter.MUSIC_DIR, fileName);
		boolean exists = file.exists();
		try {
			if (exists) {// 文件存在
				player
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								isPlay = false;
								ivPlay.setImageResource(R.drawable.record_btn_play);
							}
						});
				// reset() returns the player to idle, so a new data source can be set even after
				// an earlier clip.
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
				isPlay = true;
				ivPlay.setImageResource(R.drawable.record_stop);
				// Integer division truncates; for example, 2900 ms becomes 2 seconds.
				length = player.getDuration() / 1000;
				tvLength.setText(length + "\"");
				// A clip over 60 seconds fills the track's parent.
				if (length > 60) {
					linMusic.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				} else {
					// Width is parent width / 60 times the seconds, using integer division. A 720
					// px parent gives 12 px a second, so 30 s gives 360 px, while 10 s gives 120
					// px and is lifted to the 200 px floor.
					int width = ((View) linMusic.getParent()).getWidth() / 60 * length;
					linMusic.setLayoutParams(new LinearLayout.LayoutParams(
							width > 200 ? width : 200, LayoutParams.MATCH_PARENT));
				}
			}
		} catch (IllegalStateException e) {
			// A released player is replaced and playback is retried through play(); a fresh
			// player does not throw this, so the retry happens once.
			player = new MediaPlayer();
			play(fileName);
		} catch (Exception e) {
			// The file can't be played (for example an empty recording): nothing plays.
			e.printStackTrace();
		}
	}

	@Override
	public void fillData() {
	}

	/**
	 * dialog.dismiss() runs in finally even if stop() or release() throws.
	 */
	public void cancel() {
		try {
			if (status == PLAY) {
				ivPlay.setImageResource(R.drawable.record_btn_play);
			} else {
				ivPlay.setImageResource(R.drawable.record_btn_make);
			}
			// The player is stopped and released each time the dialog closes.
			player.stop();
			player.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			// dismiss, not cancel: the cancel listener would report the recording a second time
			dialog.dismiss();
		}
	}

	/**
	 * Values for status. RECORD is the starting state and the state after delete.
	 */
	private final int RECORD = 1;
	private final int PLAY = 2;
	private int status = RECORD;

	/**
	 * SoundMeter records under the given name, and the first amplitude sample is taken
	 * POLL_INTERVAL after the press.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Both callbacks are removed before SoundMeter stops, so no poll runs after recording
		// ends; the meter then drops to its lowest image.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		ivVolume.setImageResource(R.drawable.amp1);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reposts itself on each run, so sampling continues every POLL_INTERVAL until stop() removes
	 * it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			updateDisplay(mSensor.getAmplitude());
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Maps an amplitude onto seven images, checking thresholds from the highest down. For example,
	 * 2000 shows amp7, 1100 shows amp4, and 500 or less shows amp1.
	 */
	private void updateDisplay(int volume) {
		if (volume > 1800) {
			ivVolume.setImageResource(R.drawable.amp7);
		} else if (volume > 1500) {
			ivVolume.setImageResource(R.drawable.amp6);
		} else if (volume > 1300) {
			ivVolume.setImageResource(R.drawable.amp5);
		} else if (volume > 1000) {
			ivVolume.setImageResource(R.drawable.amp4);
		} else if (volume > 800) {
			ivVolume.setImageResource(R.drawable.amp3);
		} else if (volume > 500) {
			ivVolume.setImageResource(R.drawable.amp2);
		} else {
			ivVolume.setImageResource(R.drawable.amp1);
		}
	}

	/**
	 * Truncates the value and maps it in steps of two onto the same images. For example, 9.8
	 * becomes 9 and shows amp5, and 12 or more shows amp7.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			ivVolume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			ivVolume.setImageResource(R.drawable.amp2);
			break;
		case 4:
		case 5:
			ivVolume.setImageResource(R.drawable.amp3);

			break;
		case 6:
		case 7:
			ivVolume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			ivVolume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			ivVolume.setImageResource(R.drawable.amp6);
			break;
		default:
			ivVolume.setImageResource(R.drawable.amp7);
			break;
		}
	}
}
