package com.dalsaro.app.entity;

import java.io.Serializable;

/**
 * Reply of a VIP order: the WeChat payment parameters.
 */
public class WxOrderEntity implements Serializable {
    private WxOrderInfoEntity weChatPay;

    public WxOrderInfoEntity getWeChatPay() {
        return weChatPay;
    }
}
