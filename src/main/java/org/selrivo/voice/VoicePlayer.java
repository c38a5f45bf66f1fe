/*
 * Plays one audio file at a time through a MediaPlayer that playSound creates, prepares
 * synchronously and starts; calling playSound again with the same path while the player exists
 * only calls start. A finished file, a failed setup and every new path all go through release,
 * which drops both the player and the remembered path, and onCompletion then posts message 0 to
 * the handler.
 */
package org.selrivo.voice;

import android.media.MediaPlayer;
import android.os.Handler;

/**
 * Plays a recorded voice file with MediaPlayer. pauseSound() keeps the position, so playing the
 * same file again resumes it; when playback ends the handler gets an empty message (what 0).
 */
public class VoicePlayer implements MediaPlayer.OnCompletionListener {
	private final Handler mOnComplete;
	private MediaPlayer mPlayer;
	private String mPath;

	public VoicePlayer(Handler onComplete) {
		mOnComplete = onComplete;
	}

	public void playSound(String path) {
		if (mPlayer != null && path.equals(mPath)) {
			mPlayer.start();
			return;
		}
		release();
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPath = path;
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			// A failed setup is reported like a finished one, so the caller gets message 0 either
			// way; the MediaPlayer argument is not used.
			onCompletion(null);
		}
	}

	public void pauseSound() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPlayer.pause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		if (mOnComplete != null)
			mOnComplete.sendEmptyMessage(0);
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPath = null;
	}
}
