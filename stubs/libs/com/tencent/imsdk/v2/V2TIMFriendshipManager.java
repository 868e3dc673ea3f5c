/* Stand-in for the Tencent IM SDK (imsdk-plus 7.x, not served by Maven): the logged-in user's friends and friend requests. */
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    public static final int V2TIM_FRIEND_ACCEPT_AGREE = 0;
    public static final int V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD = 1;

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> cb) {
        ImCloud.call("/im/friends", new String[0], data -> {
            JSONArray rows = (JSONArray) data;
            List<V2TIMFriendInfo> list = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                // Only userID and remark are filled; the SDK's friend info also carries the user's
                // profile and friend groups.
                V2TIMFriendInfo f = new V2TIMFriendInfo();
                f.userID = rows.getJSONObject(i).optString("userID");
                f.friendRemark = rows.getJSONObject(i).optString("remark");
                list.add(f);
            }
            return list;
        }, cb);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> cb) {
        ImCloud.call("/im/applications", new String[0], data -> {
            JSONObject o = (JSONObject) data;
            V2TIMFriendApplicationResult r = new V2TIMFriendApplicationResult();
            r.unreadCount = o.optInt("unreadCount");
            r.friendApplicationList = new ArrayList<>();
            JSONArray rows = o.getJSONArray("list");
            for (int i = 0; i < rows.length(); i++) r.friendApplicationList.add(V2TIMFriendApplication.from(rows.getJSONObject(i)));
            return r;
        }, cb);
    }

    /** Accepts an incoming request; AGREE_AND_ADD makes both users friends of each other. */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> cb) {
        ImCloud.call("/im/acceptApplication", new String[]{"peer", application.userID, "responseType", String.valueOf(responseType)}, data -> {
            // Only userID is set, so resultCode is always 0 on success here; the SDK fills it from
            // the server.
            V2TIMFriendOperationResult r = new V2TIMFriendOperationResult();
            r.userID = application.userID;
            return r;
        }, cb);
    }

    /** Removes a request from the logged-in user's list (refusing it when it came in). */
    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback cb) {
        ImCloud.call("/im/deleteApplication", new String[]{"peer", application.userID, "type", String.valueOf(application.type)}, cb);
    }
}
