package org.selrivo.voice;

import java.io.FileOutputStream;
import java.io.IOException;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Records the microphone (16-bit mono PCM through AudioRecord) on its own thread and encodes it
 * to an MP3 file with the jump3r LAME port. The handler gets what 0 when recording starts, 1 when
 * the file is complete and 2 on any failure.
 */
public class RecMicToMp3 {
	private static final int MSG_REC_STARTED = 0;
	private static final int MSG_REC_STOPPED = 1;
	private static final int MSG_ERROR = 2;

	private final String mFilePath;
	private final int mSampleRate;
	private Handler mHandler;
	private Thread mThread;
	private volatile boolean mIsRecording = false;
	private volatile int mAmplitude = 0;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	/** Largest absolute sample of the last buffer read, 0..32767. */
	public int getAmplitude() {
		return mAmplitude;
	}

	public void start() {
		if (mIsRecording)
			return;
		mIsRecording = true;
		mThread = new Thread() {
			@Override
			public void run() {
				record();
			}
		};
		mThread.start();
	}

	/** Ends the recording and waits until the MP3 file is written. */
	public void stop() {
		mIsRecording = false;
		Thread t = mThread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		mAmplitude = 0;
	}

	private void record() {
		int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			fail();
			return;
		}
		// 50 ms per read, so the amplitude follows the voice closely.
		short[] pcm = new short[Math.max(mSampleRate / 20, 160)];
		AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					mSampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minBufferSize, pcm.length * 2 * 4));
		} catch (IllegalArgumentException e) {
			fail();
			return;
		}
		Lame lame = newLame();
		LameGlobalFlags flags = lame.lame_init();
		flags.num_channels = 1;
		flags.in_samplerate = mSampleRate;
		flags.out_samplerate = mSampleRate;
		flags.mode = MPEGMode.MONO;
		flags.brate = 32;
		flags.quality = 5;
		flags.write_id3tag_automatic = false;
		flags.bWriteVbrTag = false;
		FileOutputStream out = null;
		try {
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED
					|| lame.lame_init_params(flags) < 0)
				throw new IOException("recorder or encoder not ready");
			out = new FileOutputStream(mFilePath);
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
				throw new IOException("recording did not start");
			send(MSG_REC_STARTED);
			int[] samples = new int[pcm.length];
			byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
			while (mIsRecording) {
				int n = audioRecord.read(pcm, 0, pcm.length);
				if (n < 0)
					throw new IOException("AudioRecord.read " + n);
				int max = 0;
				for (int i = 0; i < n; i++) {
					samples[i] = pcm[i] << 16;
					max = Math.max(max, Math.abs(pcm[i]));
				}
				mAmplitude = max;
				if (n == 0)
					continue;
				int len = lame.lame_encode_buffer_int(flags, samples, samples,
						n, mp3, 0, mp3.length);
				if (len < 0)
					throw new IOException("encode " + len);
				out.write(mp3, 0, len);
			}
			int len = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
			if (len > 0)
				out.write(mp3, 0, len);
			out.close();
			out = null;
			send(MSG_REC_STOPPED);
		} catch (Exception e) {
			fail();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				audioRecord.stop();
			audioRecord.release();
			lame.lame_close(flags);
			mIsRecording = false;
		}
	}

	/** Wires the LAME modules together as the library's own encoder front end does. */
	private static Lame newLame() {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);
		return lame;
	}

	private void fail() {
		mIsRecording = false;
		send(MSG_ERROR);
	}

	private void send(int what) {
		if (mHandler != null)
			mHandler.sendEmptyMessage(what);
	}
}
