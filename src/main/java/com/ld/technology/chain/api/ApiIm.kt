/*
 * Declares the instant-messaging endpoints. These cover friend requests, search, deletion and
 * remarks, the address book with recent and new contacts, vehicle-owner and fleet invitations sent
 * by message, and grouped system messages with a read marker. Friends are addressed by the
 * ImUsername key throughout, and vehicles by vehicleID or vehicleBindingID. The two paged lists,
 * newFriendsList and systemMessageList, send a page number together with the fixed limit=15.
 * addFriend also always sends AddSource=Android through @Params. System messages are fetched by
 * group: systemMessageMenu takes no arguments, systemMessageList takes a groupID, and
 * readSystemMessage marks a single messageID.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params

lateinit var apiIm: ApiIm

/** The Java-style getter some screens call. */
@JvmName("apiImOf")
fun getApiIm() = apiIm

/**
 * 即时通讯：好友、车队、系统消息
 */
interface ApiIm {

    /**
     * 添加申请
     */
    @JSON
    @POST("/AppManageIM/AddFriends")
    @Params("AddSource=Android")
    fun addFriend(
        @Param("ImUsername") imUsername: String, @Param("remark") remark: String,
        @Param("addWording") addWording: String
    ): Link

    /**
     *
     * @param searchPars 手机号
     * @param type  1:全部好友 2:我的常用群聊
     */
    @GET("/AppManageIM/Friends")
    fun searchFriend(@Param("searchPars") searchPars: String, @Param("type") type: Int): Link

    /**
     * 删除好友
     */
    @GET("/AppManageIM/FriendDelete")
    fun deleteFriend(@Param("ImUsername") imUsername: String): Link

    /**
     * Looks up one friend as a plain GET without paging, using the same ImUsername key that
     * addFriend, deleteFriend and remarkEdit send.
     */
    @GET("/AppManageIM/FriendInfo")
    fun friendInfo(@Param("ImUsername") imUsername: String): Link

    /**
     * 通讯录
     */
    @GET("/AppManageIM/AddressBook")
    fun friendList(@Param("orgID") orgID: String = ""): Link


    /**
     *
     * @return 常用联系人
     */
    @GET("/AppManageIM/RecentcontactList")
    fun hotFriendsList(): Link

    /**
     * Sends searchPars just as searchFriend does, but without its type selector, so this call
     * offers no choice between all friends (1) and frequent group chats (2).
     */
    @GET("/AppManageIM/ShareFriends")
    fun selectFriendsList(@Param("searchPars") searchPars: String): Link

    /**
     *
     * @return 新的朋友列表
     */
    @GET("/AppManageIM/NewContacts")
    @Params("limit=15")
    fun newFriendsList(@Param("page") page: Int): Link

    /**
     * 添加朋友，获取附加语
     * @param serStr 用户名
     */
    @GET("/AppManageIM/AddressBookSelect")
    fun searchUser(@Param("serStr") serStr: String): Link

    /**
     *
     * @return 所有好友
     */
    @POST("/AppManageIM/MyFriends")
    fun friendsList(): Link

    /**
     *
     * @return 公司列表
     */
    @POST("/AppManageIM/OrgUsers")
    fun orgList(): Link

    /**
     * 更新好友备注
     * @param imUsername 用户名
     * @param remark 备注名
     */
    @JSON
    @POST("/AppManageIM/FriendsUpdate")
    fun remarkEdit(@Param("ImUsername") imUsername: String, @Param("remark") remark: String): Link

    /**
     * 搜索车主
     * @param phone
     * @param vehicleID 车辆绑定ID
     */
    @GET("/AppManageIM/CarOwnerCertification")
    fun carOwnerSearch(@Param("phone") phone: String, @Param("vehicleID") vehicleID: String): Link

    /**
     * @param vehicleID 车牌邀请参数
     */
    @JSON
    @POST("/AppManageIM/CarOwnerCertificationSendMsg")
    fun sendCarOwner(@Param("mobile") mobile: String, @Param("vehicleID") vehicleID: String): Link

    /**
     * 搜索车队
     * @param mobile 驾驶员手机号
     * @param vehicleBindingID 车辆绑定ID
     */
    @GET("/AppManageIM/AppManagelyJoinTeam")
    fun searchMotorcade(@Param("mobile") mobile: String, @Param("vehicleBindingID") vehicleBindingID: String): Link

    /**
     * 车队邀请其他司机
     * @param vehicleID 车牌邀请参数
     */
    @JSON
    @POST("/AppManageIM/InvitationJoinTeamSendMsg")
    fun inviteJoinMotorcade(@Param("vehicleID") vehicleID: String): Link

    /**
     * 邀请司机
     */
    @JSON
    @POST("/AppManageIM/AppManagelyJoinTeamSendMsg")
    fun joinMotorcade(
        @Param("mobile") mobile: String,
        @Param("vehicleBindingID") vehicleBindingID: String
    ): Link

    /**
     * 系统消息子列表
     */
    @GET("/AppManageIM/SystemMessage")
    @Params("limit=15")
    fun systemMessageList(@Param("page") page: Int, @Param("groupID") groupID: String): Link

    /**
     * 系统消息
     */
    @GET("/AppManageIM/SystemMessageGroup")
    fun systemMessageMenu(): Link

    /**
     * 系统消息设置已读
     * @param messageID 消息ID
     */
    @GET("/AppManageIM/SetRead")
    fun readSystemMessage(@Param("messageID") messageID: String): Link
}
