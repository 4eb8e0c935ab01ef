/*
 * Holds the parsed activity list and the activity ActionInfo from an ActivityListRequest reply.
 */
package com.baidu.platformsdk.pay.coder;

import android.text.TextUtils;

import com.baidu.platformsdk.pay.model.ActionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityResult {

	private List<ActivityItem> activityList;
	private ActionInfo activityInfo;

	public List<ActivityItem> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityItem> activityList) {
		this.activityList = activityList;
	}

	/**
	 * Returns null when the list is null or empty. Otherwise it returns a new list of the items
	 * with a non-empty message, and that list can itself be empty.
	 */
	public List<ActivityItem> getValidActivities() {
		if ((activityList == null) || activityList.isEmpty()) {
			return null;
		}

		List<ActivityItem> list = new ArrayList<ActivityItem>();
		for (ActivityItem act : activityList) {
			if (!TextUtils.isEmpty(act.getMsg())) {
				list.add(act);
			}
		}
		return list;
	}

	public ActionInfo getActivityInfo() {
		return activityInfo;
	}

	public void parseActivityInfo(JSONObject info) {
		activityInfo = ActionInfo.fromJson(info);
	}

}
