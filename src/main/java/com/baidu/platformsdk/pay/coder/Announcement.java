/*
 * Immutable announcement; only code in this package can build one or ask whether it shows at a
 * given time.
 */
package com.baidu.platformsdk.pay.coder;

public class Announcement {

    private final String title;
    private final long startTime;
    private final long endTime;

    Announcement(String title, long startTime, long endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Half-open span: the start is included and the end is not.
     */
    boolean isValidAt(long now) {
        return startTime <= now && now < endTime;
    }
}
