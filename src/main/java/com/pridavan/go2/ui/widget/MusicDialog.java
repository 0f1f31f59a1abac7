/*
 * Shows a full-width dialog that records a voice clip while a button is held, plays it back, and
 * hands the clip's path to a MusicListener. The constructor builds the views and then wires the
 * handlers on them. A touch handler drives a two-value state in status. In RECORD, a press starts
 * MP3Recorder on a new file under MUSIC_DIR and schedules a volume poll every 300 ms, and the
 * release stops both and calls play(). In PLAY, each release toggles playback. OK and cancel both
 * pass the path on and close through cancel(), and delete returns the state to RECORD.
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
import android.os.Environment;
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

import com.czt.mp3recorder.MP3Recorder;
import com.pridavan.go2.R;
import com.pridavan.go2.base.ui.BaseInit;

import java.io.File;
import java.io.IOException;

public class MusicDialog implements BaseInit {

	/**
	 * Recordings are written to and played from this folder; start() creates it when it is
	 * missing, and the listener receives MUSIC_DIR plus fileName.
	 */
	public static final String MUSIC_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/iapp/music/";
	/**
	 * Milliseconds between volume samples while recording, so about three samples a second.
	 */
	private static final int POLL_INTERVAL = 300;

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

	/**
	 * Bare name of the current recording. It is set on each press in RECORD, and is null before
	 * the first press and after delete.
	 */
	private String fileName;
	/**
	 * True from a successful player.start() until playback completes or delete runs.
	 */
	private boolean isPlay;

	private MediaPlayer player;
	private Activity context;
	private MusicListener listener;
	private Handler mHandler = new Handler();
	private int requestId;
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

	public MusicDialog(Activity context, MusicListener listener) {
		this.context = context;
		this.listener = listener;
		this.recorder = new MP3Recorder();
		this.player = new MediaPlayer();
		// initViews() must come first, because attachEvents() sets listeners on the views it looks
		// up.
		initViews();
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
	}

	@Override
	public void attachEvents() {
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// OK and cancel both deliver the path. Before any recording, or after a delete,
				// fileName is null and so is the path.
				listener.musicOk(fileName == null ? null : MUSIC_DIR + fileName);
				cancel();
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				listener.musicOk(fileName == null ? null : MUSIC_DIR + fileName);
				cancel();
			}
		});
		ivDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This resets the display and state and drops the recording, so OK no longer
				// delivers it; the next press-and-hold records under a new name.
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
						// Each press in RECORD starts a new file whose name is the current time in
						// milliseconds.
						fileName = System.currentTimeMillis() + ".mp3";
						lin.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}
						}, POLL_INTERVAL);
						start(fileName);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// The release ends the recording. It hides the meter, stops the recorder,
						// shows the clip track and plays the new file at once.
						ivPlay.setImageResource(R.drawable.record_btn_play);
						lin.setVisibility(View.GONE);
						stop();
						if (linMusic.getVisibility() == View.GONE) {
							linMusic.setVisibility(View.VISIBLE);
						}
						play(fileName);
						// From here on, presses no longer record until delete resets status.
						status = PLAY;
					}
				} else {
					// In PLAY only the release is acted on, so one tap gives one toggle.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						try {
							// A playing clip is stopped and its player released. Otherwise play()
							// resets the player and plays the clip from the start.
							if (isPlay) {
								player.stop();
								player.release();
								ivPlay.setImageResource(R.drawable.record_btn_play);
							} else {
								play(fileName);
							}
						} catch (Exception e) {
							// If stop(), release() or play() throws, a new player replaces the old
							// one and the clip is played again.
							player = new MediaPlayer();
							play(fileName);
						}
					}
				}
				// Returning true consumes every event, so the view keeps delivering the release
				// that follows a press.
				return true;
			}

		});
	}

	/**
	 * Plays the named file from MUSIC_DIR and sizes the clip track by its length. If the file is
	 * missing, nothing happens and the state is left as it was.
	 */
	public void play(String fileName) {
		File file = new File(MUSIC_DIR, fileName);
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
				// reset() puts the player back to idle, so setDataSource() is allowed even when
				// the player has already played a clip.
				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(file.getAbsolutePath());
				player.prepare();
				player.start();
				isPlay = true;
				ivPlay.setImageResource(R.drawable.record_stop);
				// Integer division truncates; for example, 2900 ms shows as 2 seconds.
				length = player.getDuration() / 1000;
				tvLength.setText(length + "\"");
				// A clip longer than 60 seconds fills the track's parent.
				if (length > 60) {
					linMusic.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				} else {
					// Each second adds parent width / 60 pixels, using integer division. For a 720
					// px parent that is 12 px a second, so 30 s gives 360 px, while 10 s gives 120
					// px and is raised to the 200 px floor.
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
	 * The icon follows the state, and dialog.dismiss() runs in finally even when stop() or
	 * release() throws.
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
	private MP3Recorder recorder;

	/**
	 * Creates any missing parent folders, records to MUSIC_DIR plus name, then starts the volume
	 * poll. An IOException is only printed, so no poll is scheduled, but the release still moves
	 * status to PLAY.
	 */
	private void start(String name) {
		try {
			File file = new File(MUSIC_DIR + name);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			recorder.start(file);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stop() {
		// Both callbacks are removed before the recorder stops, so no poll reads the volume
		// afterwards; the meter then goes back to its lowest image.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		recorder.stop();
		ivVolume.setImageResource(R.drawable.amp1);
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Reposts itself on each run, so sampling repeats every POLL_INTERVAL until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			updateDisplay(recorder.getVolume());
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Maps a level onto seven images, checking thresholds from the top. For example, 2000 shows
	 * amp7, 900 shows amp4, and 400 or less shows amp1.
	 */
	private void updateDisplay(int volume) {
		if (volume > 1800) {
			ivVolume.setImageResource(R.drawable.amp7);
		} else if (volume > 1500) {
			ivVolume.setImageResource(R.drawable.amp6);
		} else if (volume > 1000) {
			ivVolume.setImageResource(R.drawable.amp5);
		} else if (volume > 800) {
			ivVolume.setImageResource(R.drawable.amp4);
		} else if (volume > 600) {
			ivVolume.setImageResource(R.drawable.amp3);
		} else if (volume > 400) {
			ivVolume.setImageResource(R.drawable.amp2);
		} else {
			ivVolume.setImageResource(R.drawable.amp1);
		}
	}

	/**
	 * Truncates the level and maps it in steps of two onto the same images. For example, 5.7
	 * becomes 5 and shows amp3, and 12 or more shows amp7.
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
