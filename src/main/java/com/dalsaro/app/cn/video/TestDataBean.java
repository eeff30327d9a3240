/*
 * Holds one video URI and returns it both from getUri and through ItemVideo's getVideoUri.
 */
package com.dalsaro.app.cn.video;

import chuangyuan.ycj.videolibrary.listener.ItemVideo;

public class TestDataBean implements ItemVideo {

    private String uri;

    public String getUri() {
        return uri;
    }

    @Override
    public String getVideoUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
