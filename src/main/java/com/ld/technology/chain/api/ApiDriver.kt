/*
 * Declares the endpoints for binding drivers to a company. A driver applies with name, ID card and
 * phone. The company lists applications and bound drivers page by page, sending the page number,
 * the fixed limit=15, a JSONObject filter and the company sId. It reviews each application with
 * type 2 to agree or 3 to refuse, and can unbind a driver. The licence and qualification calls
 * share claimIDStr and userIDStr, and their type or documentType picks 1 for the driving licence
 * or 2 for the qualification certificate. driverCardInfo and qualificationInfo default type to 1
 * and 2 respectively. Every method returns a Link built from its annotations.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path
import org.json.JSONObject

lateinit var apiDriver: ApiDriver

/** The Java-style getter some screens call. */
@JvmName("apiDriverOf")
fun getApiDriver() = apiDriver

/**
 * 驾驶员绑定企业
 */
interface ApiDriver {

    /**
     *
     * @param sId 公司ID
     */
    @JSON
    @POST("/AppCompanyDriverBind/BindingApplyList")
    @Params("limit=15")
    fun applyList(
        @Param("page") page: Int, @Param("lSysTableBtn") lSysTableBtn: String,
        @Param("list_where") list_where: JSONObject, @Param("sId") sId: String
    ): Link

    /**
     * Sends the driver's name, ID card number and mobile phone as the binding application;
     * isHasDriver sends the same personalCardName and personalCard keys.
     */
    @JSON
    @POST("/AppCompanyDriverBind/DriverApplyBind")
    fun bindDriver(
        @Param("personalCardName") personalCardName: String,
        @Param("personalCard") personalCard: String, @Param("mobilePhone") mobilePhone: String
    ): Link

    /**
     * 审核驾驶员申请
     * @param type  3 拒绝 2 同意
     */
    @JSON
    @POST("/AppCompanyDriverBind/DriverBindOrg")
    fun dealApply(
        @Param("id") id: String, @Param("type") type: Int,
        @Param("handleRemark") handleRemark: String
    ): Link

    /**
     * 驾驶证信息
     * @param type 	证件类型1：驾驶证2：从业资格证 (1)
     * @param claimIDStr 	绑定ID（车辆或者车队的ID）
     * @param userIDStr 	用户ID
     */
    @JSON
    @POST("/AppCompanyDriverBind/DriverLicenseInfo")
    fun driverCardInfo(
        @Param("claimIDStr") claimIDStr: String,
        @Param("userIDStr") userIDStr: String, @Param("type") type: Int = 1
    ): Link

    /**
     * 驾驶者认证(3申请绑定-驾驶员列表进入-绑定确认框)
     * @param type  3 拒绝 2 同意
     */
    @JSON
    @POST("/AppCompanyDriverBind/DriverInfo")
    fun driverInfo(@Param("id") id: String, @Param("type") personalCard: Int): Link

    /**
     * @param sId 公司ID
     */
    @JSON
    @POST("/AppCompanyDriverBind/DriverBindList")
    @Params("limit=15")
    fun driverList(
        @Param("page") page: Int, @Param("lSysTableBtn") lSysTableBtn: String,
        @Param("list_where") list_where: JSONObject, @Param("sId") sId: String
    ): Link

    /**
     * 编辑驾驶证信息
     * @param documentType 	证件类型1：驾驶证2：从业资格证 (1)
     * @param claimIDStr 	绑定ID（车辆或者车队的ID）
     */
    @JSON
    @POST("/AppCompanyDriverBind/UserLicenseEdit")
    fun drivingCardEdit(@Param("documentType") documentType: Int, @Param("claimIDStr") claimIDStr: String): Link

    /**
     * 是否有单个驾驶员
     */
    @JSON
    @POST("/AppCompanyDriverBind/CheckDriverInfo")
    fun isHasDriver(
        @Param("personalCardName") personalCardName: String,
        @Param("personalCard") personalCard: String
    ): Link

    /**
     * 保存从业资格证
     * @param documentType 	证件类型1：驾驶证2：从业资格证 (2)
     * @param claimIDStr 	绑定ID（车辆或者车队的ID）
     */
    @JSON
    @POST("/AppCompanyDriverBind/QualificationEdit")
    fun qualificationEdit(
        @Param("documentType") documentType: Int,
        @Param("claimIDStr") claimIDStr: String
    ): Link

    /**
     * 从业资格证信息
     * @param type 	证件类型1：驾驶证2：从业资格证 (2)
     * @param claimIDStr 	绑定ID（车辆或者车队的ID）
     * @param userIDStr 	用户ID
     */
    @JSON
    @POST("/AppCompanyDriverBind/QualificationInfo")
    fun qualificationInfo(
        @Param("claimIDStr") claimIDStr: String,
        @Param("userIDStr") userIDStr: String, @Param("type") type: Int = 2
    ): Link


    /**
     * Unlike the other calls in this interface, the binding id goes into the path rather than into
     * a named parameter, and the request is a GET.
     */
    @GET("/AppCompanyDriverBind/DriverUnbind/{id}")
    fun unBind(@Path("id") id: String): Link
}
