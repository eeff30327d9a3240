package com.dalsaro.app.utils.download;

/**
 * 类描述：带进度的回调
 */

public interface ReqProgressCallBack<T> {
    /**
     * 进度
     */
    void onProgress(long total, long current);
}
