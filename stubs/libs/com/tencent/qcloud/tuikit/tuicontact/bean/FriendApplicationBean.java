/* Stand-in for TUIKit TUIContact 7.x (not served by Maven): the app's customised friend-request row: the
 * applicant, the wording, the direction (addType = the SDK's application type), a status text (empty = still to
 * be answered; outgoing requests wait for the other side) and whether it was accepted here. */
package com.tencent.qcloud.tuikit.tuicontact.bean;

import com.tencent.imsdk.v2.V2TIMFriendApplication;

public class FriendApplicationBean {
    private String userId = "";
    private String nickName = "";
    private String faceUrl = "";
    private String addWording = "";
    private int addType;
    private String status = "";
    private boolean accept;
    private V2TIMFriendApplication friendApplication;

    public void convertFromTimFriendApplication(V2TIMFriendApplication application) {
        friendApplication = application;
        userId = application.getUserID();
        nickName = application.getNickname();
        faceUrl = application.getFaceUrl();
        addWording = application.getAddWording();
        addType = application.getType();
        status = addType == V2TIMFriendApplication.V2TIM_FRIEND_APPLICATION_SEND_OUT ? "等待验证" : "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public V2TIMFriendApplication getFriendApplication() {
        return friendApplication;
    }
}
