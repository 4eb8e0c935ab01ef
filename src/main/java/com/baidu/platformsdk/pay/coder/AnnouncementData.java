/*
 * Parses the Announcements array into Announcement objects and later filters them by a time.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.utils.JsonFields;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The announcements answer: each with its title and the time span (ms) it shows in.
 */
public class AnnouncementData {

    private final List<Announcement> announcements = new ArrayList<>();

    /**
     * Null when the list or an item's title or time span is missing.
     */
    public static AnnouncementData parse(JSONObject json) {
        JSONArray array = JsonFields.getJSONArray(json, "Announcements");
        if (array == null) {
            return null;
        }
        AnnouncementData data = new AnnouncementData();
        // All or nothing: one bad item makes the whole parse null, while an empty array gives data
        // with no announcements.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            Number start = item == null ? null : JsonFields.getNumber(item, "StartTime");
            Number end = item == null ? null : JsonFields.getNumber(item, "EndTime");
            if (start == null || end == null || JsonFields.getString(item, "Title") == null) {
                return null;
            }
            // longValue drops any fraction in the times.
            data.announcements.add(new Announcement(JsonFields.getString(item, "Title"), start.longValue(), end.longValue()));
        }
        return data;
    }

    /**
     * Returns a new list on each call. With start 1000 and end 2000, a time of 1000 is included
     * and 2000 is not, and a span whose end is not after its start never shows.
     */
    public List<Announcement> getValidAnnouncements(long now) {
        List<Announcement> valid = new ArrayList<>();
        for (Announcement announcement : announcements) {
            if (announcement.isValidAt(now)) {
                valid.add(announcement);
            }
        }
        return valid;
    }
}
