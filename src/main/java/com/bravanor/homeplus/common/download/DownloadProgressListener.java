package com.bravanor.homeplus.common.download;

/*
* download回调处理类
*
*/
public interface DownloadProgressListener {
	
	/**
	 * 下载返回大小
	 * @param size
	 */
	public void onDownloadSize(int size);
}
