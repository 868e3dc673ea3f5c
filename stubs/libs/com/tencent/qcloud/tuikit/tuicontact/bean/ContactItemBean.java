/* Stand-in for TUIKit TUIContact 7.x (not served by Maven): a contact: profile, remark and whether a friend. */
package com.tencent.qcloud.tuikit.tuicontact.bean;

/**
 * A plain class in this stub; TUIKit's ContactItemBean extends its pinyin index bean for the
 * letter side bar.
 */
public class ContactItemBean {
    private String id = "";
    private String nickName = "";
    private String avatarUrl = "";
    private String signature = "";
    private String remark;
    private boolean isFriend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
