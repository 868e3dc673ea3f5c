/*
 * Holds session, profile, settings and IM/push values as properties of one object, each backed by
 * a type-matched delegate from SpDelegate, so reads and writes go straight through it with no
 * local copy. logout() resets the session and profile subset and then clears SpPoint.
 */
package com.tencent.qcloud.tuicore.dao

import com.lorsator.mvp.util.sp.SpDelegate
import com.lorsator.mvp.util.sp.spKey

/**
 * 文件描述：储存
 */
object SpCache : SpDelegate() {
    var isAgreementProtocol: Boolean by boolean()

    var isLogin: Boolean by boolean()
    var phone: String by string()
    var token: String by string()

    var name: String by string()
    var head: String by string()
    var org: String by string()
    var company: String by string()
    var sex: String by string()
    var star: Int by int()
    var isVerify: Boolean by boolean()
    var isSettled: Boolean by boolean()
    var isSettleAdmin: Boolean by boolean()

    var isPlate: Boolean by boolean()

    var idCard: String by string()
    var dbAreaVersion: String by string()
    /**
     * Built with boolean(true), unlike every other Boolean here, which uses boolean() with no
     * argument.
     */
    var isSavePass: Boolean by boolean(true)
    var savedPass: String by string()

    var userInfoData: String by string()
    var appBasicsData: String by string()
    var lastBasicsDataTime: Long by long()
    var appCustomData: String by string()
    var lastFilterTime: String by string()

    var imUserName: String by string()
    var imAppId: Int by int()
    var pushXiaomiId: Long by long()//mi 小米
    var pushHuaweiId: Long by long()//hms 华为
    var pushOppoId: Long by long()
    var pushVivoId: Long by long()
    var imUserSign: String by string()


    /**
     * Sets login, token, profile, IM and cached data to empty, zero or false. phone, isSavePass,
     * savedPass, isAgreementProtocol, dbAreaVersion, lastBasicsDataTime, lastFilterTime and the
     * push IDs are left untouched, so they survive a logout.
     */
    fun logout() {
        userInfoData = ""
        spKey = ""
        isLogin = false
        token = ""
        name = ""
        head = ""
        org = ""
        company = ""
        sex = ""
        star = 0
        isVerify = false
        isSettled = false
        isSettleAdmin = false
        isPlate = false
        idCard = ""
        appBasicsData = ""
        appCustomData = ""
        imUserName = ""
        imAppId = 0
        imUserSign = ""
        // Runs after every field reset above.
        SpPoint.clear()
    }

    // Function forms of the properties, as some callers read them (getX()/setX()/isX())
    @JvmName("phoneFn") fun getPhone() = phone
    @JvmName("imUserNameFn") fun getImUserName() = imUserName
    @JvmName("nameFn") fun getName() = name
    @JvmName("orgFn") fun getOrg() = org
    @JvmName("tokenFn") fun getToken() = token
    @JvmName("userInfoDataFn") fun getUserInfoData() = userInfoData
    @JvmName("setNameFn") fun setName(v: String) { name = v }
    @JvmName("setIdCardFn") fun setIdCard(v: String) { idCard = v }
    @JvmName("agreementProtocolFn") fun isAgreementProtocol() = isAgreementProtocol
    @JvmName("settleAdminFn") fun isSettleAdmin() = isSettleAdmin


}
