/*
 * Declares the main account and common requests that initApi turns into the apiMain client with
 * LoeHttp.create. Each method returns a Link for the caller to pair with okSuccess, okResult or
 * okListSuccess. The annotations give the HTTP method, a path relative to BASE_URL and the request
 * fields.
 */
package com.ld.technology.chain.api

import com.ld.technology.chain.App
import com.ld.technology.chain.lib.RSAUtil
import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.ParamFile
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path
import com.lorsator.mvp.util.SystemUtil
import com.tencent.qcloud.tuicore.dao.SpCache
import kotlin.random.Random

/**
 * Paths are appended to BASE_URL, so loginByCode goes to
 * <server>/api/AppManage/AppManageLogin/LoginByCode.
 */
interface ApiMain {

    @JSON
    @POST("/AppManageLogin/LoginByCode")
    @Params("deviceType=1", "version=0.0.13")
    fun loginByCode(
        @Param("mobilePhone") phoneNumber: String,
        @Param("code") code: String,
        @Param("pushID") pushID: String = "1221",
        @Param("deviceNum") deviceNum: String = SystemUtil.getDeviceId(App.app),
        @Param("deviceInfo") deviceInfo: String = DEVICE_INFO
    ): Link

    /**
     * Phone and password go out as "x" and "z". Unless given, each call also sends user as "13"
     * plus a number from 100000000 up to 999999998, and pwd as RSAUtil's encryption of a random
     * int below 999999999.
     */
    @JSON
    @POST("/AppManageLogin/LoginByPassWord")
    @Params("deviceType=1", "version=0.0.13")
    fun loginByPass(
        @Param("x") phone: String,
        @Param("z") pass: String,
        @Param("pushID") pushID: String = "1112",
        @Param("deviceNum") deviceNum: String = SystemUtil.getDeviceId(App.app),
        @Param("deviceInfo") deviceInfo: String = DEVICE_INFO,
        @Param("user") user: String = "13${Random.nextInt(100000000, 999999999)}",
        @Param("pwd") pwd: String = RSAUtil.encrypt("${Random.nextInt(999999999)}"),
    ): Link

    @JSON
    @POST("/AppManageCommon/SendSmsCode")
    fun sendSmsCode(@Param("mobilePhone") phone: String, @Param("type") type: Int): Link

    @JSON
    @POST("/AppManageLogin/ChangePassWord")
    fun changeLoginPassWord(
        @Param("mobilePhone") phone: String,
        @Param("code") code: String,
        @Param("newPwd") newPwd: String
    ): Link

    @POST("/AppManageCommon/AppBasicsData")
    fun appBasicsData(): Link

    @JSON
    @POST("/AppManageCommon/LogOffAccUser")
    fun unRegister(): Link

    @JSON
    @POST("/AppManageMy/SuggestionFeedback")
    fun feedback(
        @Param("text") text: String,
        @Param("phone") phone: String,
        @Param("reportImUsername") reportImUsername: String = ""
    ): Link

    @GET("/AppManageCommon/GetAndroidAppCustomConfig")
    fun appCustomData(): Link

    @POST("/AppManageCommon/Certificate")
    fun certificate(
        @Param("typeID") type: Int,
        @ParamFile("file") path: String,
        @Param("sourceType") sourceType: String = ""
    ): Link

    @GET("/AppManageCommon/SysResources")
    fun getFilterData(@Param("sId") sId: String): Link

    /**
     * serveList and getServeList send the same GET to the same path.
     */
    @GET("/AppManageService/PlateGoodsService")
    fun serveList(): Link

    @GET("/AppManageService/PlateGoodsService")
    fun getServeList(): Link

    @GET("/AppManageCommon/StagingMenus")
    fun getStageList(): Link

    @GET("/AppManageCommon/CheckTopOrgDetail")
    fun companyList(): Link

    @GET("/AppManageCommon/CheckTopOrg")
    fun selectCompany(@Param("orgID") orgID: String): Link

    @GET("/AppManageCommon/IDCardInfo/{id}")
    fun idCardInfo(@Path("id") id: String = ""): Link

    @POST("/AppManageCommon/PersonCardEdit")
    fun idCardEdit(): Link

    @GET("/AppManageCommon/VersionRetrievalUpdate")
    fun update(): Link

    /**
     * Like certificate, this sends the file at path as the "file" field.
     */
    @POST("/AppManageMy/ChangeHeadPhoto")
    fun uploadHead(@ParamFile("file") path: String): Link

    @GET("/AppManageMy/GetUserInfo")
    fun getUserInfo(): Link

    @POST("/AppManageCommon/CertifyIdFromServer")
    fun certifyIdFromServer(): Link

    /**
     * The argument named type is sent as CertifyId.
     */
    @GET("/AppManageCommon/DescribeFaceVerify")
    fun describeFaceVerify(@Param("CertifyId") type: String): Link

    /**
     * The default IM user name is read from SpCache at each call.
     */
    @GET("/AppManageCommon/SendImMsg")
    fun sendImOk(@Param("imUserName") imUserName: String = SpCache.getImUserName()): Link
}
