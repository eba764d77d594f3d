/*
 * Runs one file download in the background. execute submits a wrapped startDownload to a
 * five-thread pool shared by every instance. startDownload creates a one-thread FileDownloader,
 * and its progress callback hands the saved file path to the OnFileLoadListener once the reported
 * size equals the total file size. exit stops the current loader if one exists.
 */
package com.bravanor.homeplus.common.download;

import android.content.Context;

import com.bravanor.homeplus.common.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadFileTask {

	private static String tag = DownLoadFileTask.class.getSimpleName();
	private String downloadUrl;
	private File savePath;
	/**
	 * Fixed at 1; nothing in this class changes it.
	 */
	private int threadSize = 1;
	private Context context;
	private OnFileLoadListener onFileLoadListener;
	private FileDownloader loader;
	private int fileSize;
	/**
	 * Static, so at most five tasks across all instances run at once and later ones wait in the
	 * pool's queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	public DownLoadFileTask(Context context, String downloadUrl, String savePath) {
		this.downloadUrl = downloadUrl;
		this.savePath = new File(savePath);
		this.context = context;
	}

	public void execute() {
		// Returns at once; the download runs on a pool thread.
		executorService.submit(wapperTask());
	}

	public Runnable wapperTask() {
		return new Runnable() {
			public void run() {
				try {
					startDownload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public void setOnFileLoadListener(OnFileLoadListener onFileLoadListener) {
		this.onFileLoadListener = onFileLoadListener;
	}

	/**
	 * Does nothing until startDownload has created the loader.
	 */
	public void exit() {
		if (loader != null) {
			loader.exit();
		}
	}

	public void startDownload() {
		try {
			loader = new FileDownloader(context, downloadUrl, savePath, threadSize);
			loader.download(new DownloadProgressListener() {
				// 下载工作
				public void onDownloadSize(int size) {
					LogUtil.debug("FileDownloader", "\ufffd\ufffd\ufffd\u0634\ufffd\u0421\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + size);
					// Completion is decided by equality, so the listener fires only when a
					// reported size lands exactly on the file size.
					if (loader.getFileSize() == size) {
						if (onFileLoadListener != null) {
							onFileLoadListener.onLoad(loader.getFilePath());
						}
					}
				}
			});

		} catch (Exception e) {
			// Failures are only printed; the listener gets no failure call.
			e.printStackTrace();
		}
	}
}
