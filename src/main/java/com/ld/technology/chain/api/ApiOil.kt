/*
 * Declares the oil card HTTP endpoints as annotated interface methods, each returning a Link for
 * its route, with @Param arguments sent as named parameters and @Path arguments placed into the
 * URL. Vehicle-level calls take a vehicleID, card-level calls take a card id, and paged lists take
 * a page while @Params fixes limit at 15, or 20 for purchases. Many operations come in pairs: a
 * Fill GET that loads form data for an id, then a POST marked @JSON that submits the action.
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

interface ApiOil {
    /**
     * 车辆油卡数据及清单
     */

    @POST("/AppManageOilCard/VehicleOilCardList")
    @JSON
    @Params("limit=15")
    fun carOilList(@Param("page") page: Int,@Param("vehicleID") vehicleID: String): Link

    /**
     * Both ids go out as named parameters, not in the path, so the route stays fixed.
     */
    @GET("/AppManageOilCard/VehicleOilCardOpenFill")
    fun carOilInfo(@Param("applyID") applyID: String,@Param("vehicleID") vehicleID: String): Link

    /**
     * Same shape as carOilList: the caller picks only the page and vehicle, while limit stays 15.
     */
    @POST("/AppManageOilCard/VehicleOilCardApplyList")
    @JSON
    @Params("limit=15")
    fun carOilApplyList(@Param("page") page: Int,@Param("vehicleID") vehicleID: String): Link

    /**
     * The id fills the {id} segment, so id "A1" gives
     * /AppManageOilCard/VehicleOilCardApplyInfo/A1.
     */
    @GET("/AppManageOilCard/VehicleOilCardApplyInfo/{id}")
    fun carOilApplyInfo(@Path("id") id: String): Link

    /**
     * 车辆油卡开通
     */

    @POST("/AppManageOilCard/VehicleOilCardOpen")
    @JSON
    fun carOilOpen(@Param("id") id: String,@Param("vehicleID") vehicleID: String,@Param("actionType") actionType: String): Link

    /**
     * 车辆注销
     */


    @POST("/AppManageOilCard/OilCardCancellation")
    @JSON
    fun carOilLogoff(@Param("id") id: String,@Param("remark") remark: String,@Param("actionType") actionType: String): Link

    /**
     * Mixes both forms: the id goes into the URL path and the type goes out as a named parameter.
     */
    @GET("/AppManageOilCard/AcceptCancellationFill/{id}")
    fun carOilLogoffInfo(@Path("id") id: String,@Param("type") type: Int): Link

    /**
     * 加油订单
     */
    @GET("/AppManageOilCard/OilCardPurchaseList/{id}")
    @Params("limit=20")
    fun oilcardCostList(@Param("page") page: Int, @Param("id") id: String): Link

    /**
     * Loads a single purchase by putting its id into the path, in contrast to the paged list
     * above.
     */
    @GET("/AppManageOilCard/OilCardPurchaseDetail/{id}")
    fun oilcardCostInfo(@Path("id") id: String): Link

    /**
     * 申请记录
     */
    @POST("/AppManageOilCard/ApplyRecord")
    @JSON
    @Params("limit=15")
    fun oilApplyList(@Param("page") page: Int,@Param("lSysTableBtn") lSysTableBtn: String,@Param("list_where") list_where: JSONObject,@Param("sId") sId: String): Link



    /**
     * 油卡管理
     */
    @POST("/AppManageOilCard/OilCardList")
    @JSON
    @Params("limit=15")
    fun oilList(@Param("page") page: Int,@Param("lSysTableBtn") lSysTableBtn: String,@Param("list_where") list_where: JSONObject,@Param("sId") sId: String): Link

    /**
     * 油卡 开通
     */
    @GET("/AppManageOilCard/OilCardOperateFill")
    fun oilInfo(@Param("oilCardID") oilCardID: String): Link

    /**
     * Sends the card id under the name "id", while oilInfo sends the same value as "oilCardID".
     */
    @POST("/AppManageOilCard/OilCardOperate")
    @JSON
    fun oilOpen(@Param("id") oilCardID: String): Link

    /**
     * 油卡 赠送
     */

    @GET("/AppManageOilCard/SendOilCardFill/{id}")
    fun oilSendInfo(@Param("id") id: String): Link

    /**
     * Submits what oilSendInfo loaded, with the card id sent as the named "id" parameter.
     */
    @POST("/AppManageOilCard/SendOilCard")
    @JSON
    fun oilSend(@Param("id") id: String): Link

    /**
     *油卡补发
     */
    @GET("/AppManageOilCard/SendReissueCardFill/{id}")
    fun oilReapplyInfo(@Path("id") id: String): Link

    /**
     * Pairs with oilReapplyInfo: the Fill call puts the id in the path, while this POST sends it
     * as a named "id" parameter.
     */
    @POST("/AppManageOilCard/SendReissueCard")
    @JSON
    fun oilReapply(@Param("id") id: String): Link

    /**
     * 油卡注销
     */
    @POST("/AppManageOilCard/AcceptCancellation")
    @JSON
    fun oilLogoffConfirm(@Param("id") id: String,@Param("actionType") actionType: String,
                         @Param("auditStatus") auditStatus: Int,
                         @Param("auditOpinion") auditOpinion: String,
                         @Param("isReissue") isReissue: Int): Link
    /**
     * 油卡冻结
     */
    @GET("/AppManageOilCard/OilCardFreeze/{id}")
    fun oilFreeze(@Path("id") id: String): Link

    /**
     * 油卡解冻
     */
    @GET("/AppManageOilCard/OilCardThawAdmin/{id}")
    fun oilThaw(@Path("id") id: String): Link

    /**
     * 油卡车辆列表
     */
    @GET("/AppManageOilCard/OilCardVehicleList")
    @Params("limit=15")
    fun oilCarList(@Param("page") page: Int,@Param("plateNo") plateNo: String): Link

    /**
     * 营销主任列表
     */
    @GET("/AppManageOilCard/SelectSalesman")
    fun salesManList(@Param("searchStr") searchStr: String): Link


    /**
     * 省市区
     */
    @GET("/AppManageOilCard/SelectArea")
    fun provinceList(): Link

    /**
     * 油卡状态数据说明
     */
    @GET("/AppManageOilCard/OilCardInfo/{id}")
    fun oilcardInfo(@Path("id") id: String): Link


}
