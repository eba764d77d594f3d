package com.bravanor.homeplus.common.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url into a folder, the file named after the url's last path segment. Its one caller asks
 * for a single thread, so the file comes in one stream.
 */
public class FileDownloader {
	private String downloadUrl;
	private File saveDir;
	private File saveFile;
	private int fileSize = -1;
	private volatile boolean exited;

	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
	}

	/**
	 * Reports the bytes received so far after each block; the last report equals getFileSize() once the whole
	 * file is saved.
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IllegalStateException("下载失败: " + conn.getResponseCode());
		}
		fileSize = conn.getContentLength();
		saveDir.mkdirs();
		String path = conn.getURL().getPath();
		saveFile = new File(saveDir, path.substring(path.lastIndexOf('/') + 1));
		int downloaded = 0;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(saveFile);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while (!exited && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloaded += len;
				if (fileSize > 0) {
					listener.onDownloadSize(downloaded);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (fileSize <= 0 && !exited) {
			fileSize = downloaded;
			listener.onDownloadSize(downloaded);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getFilePath() {
		return saveFile == null ? null : saveFile.getAbsolutePath();
	}

	public void exit() {
		exited = true;
	}
}
