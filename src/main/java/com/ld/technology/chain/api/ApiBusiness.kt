/*
 * Declares the goods and business agreement endpoints, each returning a Link built from its verb,
 * path and parameter annotations. Editing, file upload and termination are @JSON POST methods that
 * send an id, action_type and, where declared, agreementType. Lists and customer or goods pickers
 * take a page and searchStr, with limit=15 fixed through @Params. Withdraw, cancel-withdraw,
 * invite and the file and invite lookups put the id into the URL path. The implementation is
 * reached through the top-level lateinit apiBusiness, which must be assigned before first use.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path

interface ApiBusiness {

    /**
     * Both goods methods default their id to an empty string, so callers may leave it out.
     */
    @JSON
    @POST("/AppManageGoods/Edit")
    fun goodsAdd(@Param("id") id: String = ""): Link

    /**
     * Sends the id under the name goodsID, while goodsAdd sends it as id.
     */
    @GET("/AppManageGoods/EditFill")
    fun goodsInfo(@Param("goodsID") goodsID: String = ""): Link

    // 业务申请编辑
    @JSON
    @POST("/AppManageAgreement/EnergyAgreementEdit")
    fun businessAdd(
        @Param("id") id: String,
        @Param("action_type") action: String,
        @Param("agreementType") type: Int,
    ): Link

    // 业务申请信息
    @GET("/AppManageAgreement/EditFill")
    fun businessInfo(
        @Param("agreementID") agreementID: String
    ): Link

    // 业务申请信息
    @GET("/AppManageAgreement/EnergyAgreementInfo/{id}")
    fun businessInfo2(
        @Param("id") id: String
    ): Link

    // 业务申请列表
    @JSON
    @POST("/AppManageAgreement/EnergyAgreementList")
    @Params("limit=15")
    fun businessList(
        @Param("page") page: Int,
        @Param("agreementType") agreementType: Int,
    ): Link

    // 业务申请取消撤回
    @GET("/AppManageAgreement/CancelWithdraw/{id}")
    fun businessCancelWithdraw(
        @Path("id") id: String
    ): Link

    // 业务申请撤回
    @GET("/AppManageAgreement/Withdraw/{id}")
    fun businessWithdraw(
        @Path("id") id: String
    ): Link

    // 业务申请终止
    @JSON
    @POST("/AppManageAgreement/Terminate")
    fun businessTerminate(
        @Param("id") id: String,
        @Param("action_type") action: String,
        @Param("auditStatus") auditStatus: Int,
        @Param("remark") remark: String,
    ): Link

    // 业务申请配货客户列表
    @JSON
    @POST("/AppManageAgreement/SelectCustom")
    @Params("limit=15")
    fun businessCustomList(
        @Param("page") page: Int,
        @Param("searchStr") searchStr: String,
    ): Link

    // 业务申请商品列表
    @JSON
    @POST("/AppManageAgreement/lEnergyGoodsName")
    @Params("limit=15")
    fun businessGoodsList(
        @Param("page") page: Int,
        @Param("searchStr") searchStr: String,
    ): Link

    // 上传资料
    @JSON
    @POST("/AppManageAgreement/AgreementFileEdit")
    fun businessUploadFiles(
        @Param("agreementID") id: String,
        @Param("action_type") action: String,
        @Param("agreementType") type: Int,
    ): Link

    // 上传资料回显
    @GET("/AppManageAgreement/AgreementFileFill/{id}")
    fun businessFilesInfo(
        @Path("id") id: String,
    ): Link

    // 业务经理列表
    @JSON
    @POST("/AppManageAgreement/SelectSalesman")
    fun businessSalesManList(
        @Param("agreementType") type: Int,
        @Param("searchStr") searchStr: String,
    ): Link

    // 邀请客户/商家
    @GET("/AppManageAgreement/Invite/{id}")
    fun businessInvite(
        @Path("id") id: String,
    ): Link

    // 邀请客户/商家
    @JSON
    @POST("/AppManageAgreement/InvitAagree")
    fun businessInviteAgree(
        @Param("id") id: String,
        @Param("name") name: String,
        @Param("mobile") mobile: String,
        @Param("code") code: String,
        @Param("auditStatus") auditStatus: Int,
        @Param("remark") remark: String,
    ): Link

    // 邀请客户/商家
    @GET("/AppManageAgreement/InvitAagreeFill/{id}")
    fun businessInviteAgreeInfo(
        @Path("id") id: String,
    ): Link
}
