/*
 * Plain holder for an activity's id, msg and url, each settable and null until set; nothing here
 * checks or parses the url.
 */
package com.baidu.platformsdk.pay.coder;

public class ActivityItem {

    private String id;
    private String msg;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
