package com.bravanor.homeplus.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/** Hold to record (AMR, into the cache folder), release to hand the file's path to the listener. */
public class RecordButton extends Button {
	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	private OnFinishedRecordListener	listener;
	private MediaRecorder				recorder;
	private String						path;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setText("松开 发送");
				startRecording();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setText("按住 说话");
				if (stopRecording() && event.getAction() == MotionEvent.ACTION_UP && listener != null) {
					listener.onFinishedRecord(path);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void startRecording() {
		path = new File(getContext().getCacheDir(), "voice" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			recorder.release();
			recorder = null;
		}
	}

	/** Stops the recording; false when there was none to keep. */
	private boolean stopRecording() {
		if (recorder == null) {
			return false;
		}
		try {
			recorder.stop();
			return true;
		} catch (RuntimeException e) {
			return false;
		} finally {
			recorder.release();
			recorder = null;
		}
	}
}
