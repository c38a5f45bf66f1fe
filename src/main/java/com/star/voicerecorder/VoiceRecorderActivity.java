/*
 * Records a voice clip to an MP3 while the user holds a button and hands the file name back as the
 * activity result. Pressing starts a RecMicToMp3 writing under the cache temp folder and a polling
 * thread that every 200 ms adds 0.2 s to the elapsed time, reads the amplitude and posts refresh
 * messages to mRecordHandler, while a second handler staggers three light animations. Release,
 * reaching MAX_TIME, recorder failure or destroy clear the volatile isRecording flag, which ends
 * the polling loop. A hold longer than MIN_TIME, or one that hits the limit, returns RESULT_OK
 * with the "save_voice_name" extra and finishes; a shorter one only resets the display.
 */
package com.star.voicerecorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivalio.xuechuang.MyBaseActivity;
import com.mivalio.xuechuang.R;
import com.selrivo.MyGlobal;

import org.selrivo.voice.RecMicToMp3;

public class VoiceRecorderActivity extends MyBaseActivity {
	/**
	 * Elapsed time at or below this many seconds on release counts as too short.
	 */
	private static final int MIN_TIME = 2;
	private static final int MAX_TIME = 60;
	private static final String VOICEFILE_PREFIX = "voice_record";
	private LinearLayout mParent;

	private Button mRecord;
	private RelativeLayout mRecordLayout;
	private ImageView mRecordVolume;
	private ImageView mRecordLight_1;
	private ImageView mRecordLight_2;
	private ImageView mRecordLight_3;
	private TextView mRecordTime;
	private ProgressBar mRecordProgressBar;

	private int mMINVolume;
	private int mMAXVolume;
	private float mRecord_Time;
	private double mRecord_Volume;

	private Animation mRecordLight_1_Animation;
	private Animation mRecordLight_2_Animation;
	private Animation mRecordLight_3_Animation;

	private RecMicToMp3 mRecMicToMp3 = null;
	
	/**
	 * Recording names are this prefix followed by the current time in milliseconds and ".mp3".
	 */
	String VOICEFILE = VOICEFILE_PREFIX;
	public final int START_RECORD = 2000; 
	public final int CANCEL_RECORD = 2002;
	public final int CLOSE_RECORD = 2003;
	public final long RECORDING_TIMER_INTERVAL = 150;
	public final long RECORDING_CLOSE_DELAY = 1000;
	
	/**
	 * Holds only the file name; the file itself lies under MyGlobal.cache_path plus "temp/".
	 */
	private String mStrRecordingFile = "";
	/**
	 * Volatile because the UI thread writes it and the polling thread reads it in its loop
	 * condition.
	 */
	volatile boolean isRecording = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_recorder_activity);
		initView();
		setListener();
		init();
	}

	private void initView() {
		mParent = (LinearLayout) findViewById(R.id.voice_parent);
		mRecord = (Button) findViewById(R.id.voice_record_btn);

		mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
		mRecordVolume = (ImageView) findViewById(R.id.voice_recording_volume);
		mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
		mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
		mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
		mRecordTime = (TextView) findViewById(R.id.voice_record_time);
		mRecordProgressBar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
	}

	private void setListener() {
		mRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Ignores a second press while a recording is running, so only one recorder
					// and one polling thread exist.
					if (!isRecording) {
						startRecordLightAnimation();
						// Set before the thread starts, otherwise its loop would exit at once.
						isRecording = true;
						recordingVoice(START_RECORD);
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								mRecord_Time = 0;
								while (isRecording) {
									// At the limit it posts what 0 on each pass without sleeping
									// until the UI thread clears isRecording.
									if (mRecord_Time >= MAX_TIME) {
										mRecordHandler.sendEmptyMessage(0);
										continue;
									}
									try {
										Thread.sleep(200);
										// Time is counted from sleeps, not a clock: about 300
										// passes make the 60 s limit.
										mRecord_Time += 0.2;
										// Checked again after the sleep because a release during
										// it may already have stopped the recorder.
										if (isRecording) {
											mRecord_Volume = mRecMicToMp3.getAmplitude();
											mRecordHandler.sendEmptyMessage(1);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// A cancelled gesture is treated the same as lifting the finger.
					if (isRecording) {
						stopRecordLightAnimation();
						isRecording = false;
						mRecMicToMp3.stop();
						mRecord_Volume = 0.0;
						// 不能小于2秒钟
						if (mRecord_Time <= MIN_TIME) {
							Toast.makeText(VoiceRecorderActivity.this, "录音时间过短", Toast.LENGTH_SHORT).show();
							isRecording = false;
							mRecord_Time = 0;
							mRecordTime.setText("0″");
							mRecordProgressBar.setProgress(0);
							android.view.ViewGroup.LayoutParams lp = mRecordVolume.getLayoutParams();
							lp.height = 0;
							mRecordVolume.setLayoutParams(lp);
						}else{
							// The launching intent is reused as the result data.
							Intent intent = getIntent();
							intent.putExtra("save_voice_name", mStrRecordingFile);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the button's own touch handling in place.
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		
	}

	Handler mRecordLightHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Delayed light messages still arrive after a stop, so this check keeps lights
				// hidden once recording ends.
				if (isRecording) {
					mRecordLight_1.setVisibility(View.VISIBLE);
					mRecordLight_1_Animation = AnimationUtils.loadAnimation(VoiceRecorderActivity.this, R.anim.voice_anim);
					mRecordLight_1.setAnimation(mRecordLight_1_Animation);
					mRecordLight_1_Animation.startNow();
				}
				break;

			case 1:
				if (isRecording) {
					mRecordLight_2.setVisibility(View.VISIBLE);
					mRecordLight_2_Animation = AnimationUtils.loadAnimation(VoiceRecorderActivity.this, R.anim.voice_anim);
					mRecordLight_2.setAnimation(mRecordLight_2_Animation);
					mRecordLight_2_Animation.startNow();
				}
				break;
			case 2:
				if (isRecording) {
					mRecordLight_3.setVisibility(View.VISIBLE);
					mRecordLight_3_Animation = AnimationUtils.loadAnimation(VoiceRecorderActivity.this, R.anim.voice_anim);
					mRecordLight_3.setAnimation(mRecordLight_3_Animation);
					mRecordLight_3_Animation.startNow();
				}
				break;
			case 3:

				// Each animation field is set only after its message ran, so a light not yet shown
				// is skipped.
				if (mRecordLight_1_Animation != null) {
					mRecordLight_1.clearAnimation();
					mRecordLight_1_Animation.cancel();
					mRecordLight_1.setVisibility(View.GONE);
				}
				if (mRecordLight_2_Animation != null) {
					mRecordLight_2.clearAnimation();
					mRecordLight_2_Animation.cancel();
					mRecordLight_2.setVisibility(View.GONE);
				}
				if (mRecordLight_3_Animation != null) {
					mRecordLight_3.clearAnimation();
					mRecordLight_3_Animation.cancel();
					mRecordLight_3.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}

	};

	private void startRecordLightAnimation() {
		// Lights appear one after another at 0, 1 and 2 seconds after the press.
		mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
		mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
		mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
	}

	private void stopRecordLightAnimation() {
		mRecordLightHandler.sendEmptyMessage(3);
	}

	/**
	 * what 0 means the time limit was reached; what 1 refreshes the progress bar, seconds label
	 * and volume bar; CANCEL_RECORD drops a recording the recorder could not make.
	 */
	Handler mRecordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// Only the first of the repeated what 0 messages acts; it clears the flag, so
				// later ones are ignored.
				if (isRecording) {
					stopRecordLightAnimation();
					isRecording = false;
					mRecMicToMp3.stop();
					mRecord_Volume = 0.0;
					// Reaching the limit hides the controls and returns the recording, as release does.
					mRecordLayout.setVisibility(View.GONE);
					mRecord.setVisibility(View.GONE);
					Intent intent = getIntent();
					intent.putExtra("save_voice_name", mStrRecordingFile);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case CANCEL_RECORD:
				// The recorder failed: the recording stops and a release returns nothing.
				if (isRecording) {
					stopRecordLightAnimation();
					isRecording = false;
					mRecMicToMp3.stop();
					mRecord_Volume = 0.0;
				}
				break;
			case 1:
				// Elapsed time is truncated for display: 4.6 s shows as 4 on the bar and label.
				mRecordProgressBar.setProgress((int) mRecord_Time);
				mRecordTime.setText(String.valueOf((int) mRecord_Time) + "″");
				android.view.ViewGroup.LayoutParams lp = mRecordVolume.getLayoutParams();

				// The volume bar grows in mMINVolume steps with amplitude: 1000 falls in the 800
				// to 1600 band and gives four steps, above 28000 the bar takes the full mMAXVolume
				// height.
				if (mRecord_Volume < 200.0) {
					lp.height = mMINVolume;
				} else if (mRecord_Volume > 200.0 && mRecord_Volume < 400) {
					lp.height = mMINVolume * 2;
				} else if (mRecord_Volume > 400.0 && mRecord_Volume < 800) {
					lp.height = mMINVolume * 3;
				} else if (mRecord_Volume > 800.0 && mRecord_Volume < 1600) {
					lp.height = mMINVolume * 4;
				} else if (mRecord_Volume > 1600.0 && mRecord_Volume < 3200) {
					lp.height = mMINVolume * 5;
				} else if (mRecord_Volume > 3200.0 && mRecord_Volume < 5000) {
					lp.height = mMINVolume * 6;
				} else if (mRecord_Volume > 5000.0 && mRecord_Volume < 7000) {
					lp.height = mMINVolume * 7;
				} else if (mRecord_Volume > 7000.0 && mRecord_Volume < 10000) {
					lp.height = mMINVolume * 8;
				} else if (mRecord_Volume > 10000.0 && mRecord_Volume < 14000) {
					lp.height = mMINVolume * 9;
				} else if (mRecord_Volume > 14000.0 && mRecord_Volume < 17000) {
					lp.height = mMINVolume * 10;
				} else if (mRecord_Volume > 17000.0 && mRecord_Volume < 20000) {
					lp.height = mMINVolume * 11;
				} else if (mRecord_Volume > 20000.0 && mRecord_Volume < 24000) {
					lp.height = mMINVolume * 12;
				} else if (mRecord_Volume > 24000.0 && mRecord_Volume < 28000) {
					lp.height = mMINVolume * 13;
				} else if (mRecord_Volume > 28000.0) {
					lp.height = mMAXVolume;
				}

				mRecordVolume.setLayoutParams(lp);
				break;

			default:

				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Closing the screen while the button is held stops the recorder and its polling thread.
		if (isRecording) {
			isRecording = false;
			mRecMicToMp3.stop();
		}
		super.onDestroy();
	}

	private void init() {
		// Step and full heights come from 4.5 dp and 65 dp in pixels; thirteen steps make 58.5 dp,
		// just under the full height.
		mMINVolume = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics()));
		mMAXVolume = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
		
	}

	/**
	 * Only START_RECORD creates and starts a recorder; any other state does nothing.
	 */
	private void recordingVoice(int state) {
		String strDate;
		if (state == START_RECORD) {
			strDate = String.format("%d", System.currentTimeMillis());
			mStrRecordingFile = VOICEFILE + strDate + ".mp3";
			mRecMicToMp3 = new RecMicToMp3(MyGlobal.cache_path + "temp/"+
					mStrRecordingFile, 8000);
			// Any message other than what 0 or 1 from the recorder shows the toast and posts
			// CANCEL_RECORD to stop the recording.
			mRecMicToMp3.setHandle(new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					default:{
						Toast.makeText(VoiceRecorderActivity.this, "不能录音！", Toast.LENGTH_SHORT).show();
						Message dismiss = Message.obtain();
						dismiss.what = CANCEL_RECORD;
						mRecordHandler.sendMessage(dismiss);
					}
					case 0:
						break;
					case 1:
						break;
					}
				}
			});
			// Started after the handler is attached so failures during start reach it.
			mRecMicToMp3.start();
		}
	}
}
