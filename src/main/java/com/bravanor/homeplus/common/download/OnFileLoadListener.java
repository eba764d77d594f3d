/*
 * Callback that receives the local path of a finished download.
 */
package com.bravanor.homeplus.common.download;

public interface OnFileLoadListener{
    public void onLoad(String path);
}
