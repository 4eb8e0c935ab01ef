/*
 * Fetches the activity list for an access token with action 374 and turns the reply into an
 * ActivityResult. Parsing builds the list of activity items and hands the ActivityInfo object to
 * ActivityResult. It also stores the advert image and URL in SdkSettings, overwriting the earlier
 * values on every successful reply.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.protocol.ApiConfig;
import com.baidu.platformsdk.protocol.BaseRequest;
import com.baidu.platformsdk.protocol.Pair;
import com.baidu.platformsdk.protocol.RequestParams;
import com.baidu.platformsdk.utils.JsonFields;
import com.baidu.platformsdk.utils.SdkSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListRequest extends BaseRequest<ActivityResult> {

	private String accessToken;

	private ActivityListRequest(Context context, String url, RequestParams globalParams) {
		super(context, url, globalParams);
	}

	public static ActivityListRequest  create(Context context, String accessToken) {
		ActivityListRequest r = new ActivityListRequest(context, ApiConfig.payUrl, RequestParams.create());
		r.setEncryptType(4);
		r.accessToken = accessToken;
		r.setActID((short)374);
		return r;
	}

	@Override
	protected boolean onParseBody(RequestParams params, int resultCode, Pair<String, ActivityResult> result,
			JSONObject body) {
		if (resultCode != 0) {
			return true;
		}

		ActivityResult data = new ActivityResult();

		JSONArray list = JsonFields.getJSONArray(body, "ActivityList");

		// An absent ActivityList leaves the result's list null, while a present one, even empty,
		// sets a list. Entries that are not objects or have an empty ActivityId are skipped
		// instead of failing the parse.
		if (list != null) {
			List<ActivityItem> activityList = new ArrayList<ActivityItem>();

			for (int i = 0; i < list.length(); i++) {
				ActivityItem act = null;
				JSONObject obj = list.optJSONObject(i);
				if (obj != null) {
					String id = JsonFields.getString(obj, "ActivityId");
					if (!TextUtils.isEmpty(id)) {
						String msg = JsonFields.getString(obj, "ActivityMsg");
						String url = JsonFields.getString(obj, "ActivityUrl");
						act = new ActivityItem();
						act.setId(id);
						act.setMsg(msg);
						act.setUrl(url);
						activityList.add(act);
					}
				}
			}
			data.setActivityList(activityList);
		}

		data.parseActivityInfo(JsonFields.getJSONObject(body, "ActivityInfo"));
		
		String adImg = JsonFields.getString(body, "AdImg");
		if(!TextUtils.isEmpty(adImg)) {
			SdkSettings.setAdImg(getAppContext(), adImg);
		}	else {
			// An absent or empty AdImg clears the stored value instead of keeping the one from an
			// earlier reply.
			SdkSettings.setAdImg(getAppContext(), "");
		}
		
		String adUrl = JsonFields.getString(body, "AdUrl");
		if(!TextUtils.isEmpty(adUrl)) {
			// A URL without '?' is stored with one appended, so "/ad" becomes "/ad?"; a URL that
			// already contains '?' is stored unchanged.
			if(!adUrl.contains("?")) {
				StringBuffer sb = new StringBuffer(adUrl).append("?");
				SdkSettings.setAdUrl(getAppContext(), sb.toString());
			}else {
				SdkSettings.setAdUrl(getAppContext(), adUrl);
			}
			
		}else {
			SdkSettings.setAdUrl(getAppContext(), "");
		}
		result.second = data;

		return true;
	}

	@Override
	protected JSONObject onPrepareRequestBody(RequestParams params) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("AccessToken", accessToken);
		return body;
	}

	@Override
	protected String updateURL() {
		return !TextUtils.isEmpty(ApiConfig.payUrl) ? ApiConfig.payUrl : super.updateURL();
	}

}
