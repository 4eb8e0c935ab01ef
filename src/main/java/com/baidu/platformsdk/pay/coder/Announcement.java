package com.baidu.platformsdk.pay.coder;

public class Announcement {

    private final String title;
    private final String content;
    private final long startTime;
    private final long endTime;

    Announcement(String title, String content, long startTime, long endTime) {
        this.title = title;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    boolean isValidAt(long now) {
        return startTime <= now && now < endTime;
    }
}
