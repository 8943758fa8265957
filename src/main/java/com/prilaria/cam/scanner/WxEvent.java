package com.prilaria.cam.scanner;

/**
 * Event bus event carrying the files WeChat handed to the app.
 */
public class WxEvent {
    public WxBean wxBean;

    public WxEvent(WxBean wxBean) {
        this.wxBean = wxBean;
    }
}
