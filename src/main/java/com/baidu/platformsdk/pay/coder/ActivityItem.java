package com.baidu.platformsdk.pay.coder;

public class ActivityItem {

    private String id;
    private String msg;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
