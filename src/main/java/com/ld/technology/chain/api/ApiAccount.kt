/*
 * Declares the company account HTTP endpoints as annotated interface methods, each returning a
 * Link. The HTTP verb and path come from @GET or @POST, and arguments come from @Param. Paged
 * lists take page from the caller and fix limit=15 through @Params. accountFlowList2 has no such
 * limit and adds optional startTime and endTime, which default to empty strings. Screens reach the
 * implementation through the top-level lateinit apiAccount, which must be assigned before first
 * use or the read throws.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params

interface ApiAccount {
    /**
     * Takes no parameters, unlike the per-account detail methods below, which each need an account
     * id.
     */
    @GET("/AppCompanyAccount/GetCompanyAccountData")
    fun accountInfo(): Link

    // 平台账户
    @GET("/AppCompanyAccount/BankEnterpriseDetail")
    fun bankAccountInfo(
        @Param("bankID") bankID: String,
    ): Link

    // 付款账户
    @GET("/AppCompanyAccount/CashAccountDetail")
    fun cashAccountInfo(
        @Param("cashAccountID") cashID: String,
    ): Link

    // 积分账户
    @GET("/AppCompanyAccount/IntegralAccountDetail")
    fun integralAccountInfo(
        @Param("orgPlateID") orgPlateID: String,
    ): Link

    // 信用账户
    @GET("/AppCompanyAccount/CreditAccountDetail")
    fun creditAccountInfo(
        @Param("creditAccountID") creditID: String
    ): Link

    // 银行流水
    @Params("limit=15")
    @GET("/AppCompanyAccount/BankFlowList")
    fun accountFlowList(
        @Param("page") page: Int,
        @Param("account") account: String
    ): Link

    // 平台银行流水
    @GET("/AppCompanyAccount/GetBankAccountRecord")
    fun accountFlowList2(
        @Param("page") page: Int,
        @Param("bankID") bankID: String,
        @Param("startTime") startTime: String = "",
        @Param("endTime") endTime: String = "",
    ): Link

    // 充值记录
    @Params("limit=15")
    @GET("/AppCompanyAccount/CashApplyList")
    fun rechargeRecordList(
        @Param("page") page: Int,
        @Param("cashAccountID") cashID: String
    ): Link

    // 充值确认列表
    @Params("limit=15")
    @GET("/AppCompanyAccount/CashApplyList_Admin")
    fun rechargeCheckList(
        @Param("page") page: Int,
        @Param("auditStatus") auditStatus: String,
        @Param("orgID") orgID: String
    ): Link

    // 充值确认详情
    @GET("/AppCompanyAccount/CashApplyData")
    fun rechargeCheckInfo(
        @Param("applyID") applyID: String,
        @Param("companyAccountCashID") cashID: String = "",
    ): Link

    // 充值申请详情
    @GET("/AppCompanyAccount/CashApplyData")
    fun rechargeInfo(
        @Param("applyID") applyID: String,
        @Param("companyAccountCashID") cashID: String = "",
    ): Link

    // 充值申请
    @JSON
    @POST("/AppCompanyAccount/EditCompanyAccountCashApply")
    fun recharge(
        @Param("id") id: String,
        @Param("companyAccountCashID") cashID: String,
    ): Link

    // 充值确认
    @JSON
    @POST("/AppCompanyAccount/CheckCompanyAccountCashApply_Admin")
    fun rechargeCheck(
        @Param("id") id: String,
        @Param("auditStatus") auditStatus: Int,
        @Param("auditOpinion") auditOpinion: String,
    ): Link

    // 付款账户支付流水
    @GET("/AppCompanyAccount/FromAccountRecord")
    fun payAccountList(
        @Param("companyAccountCashID") cashID: String,
        @Param("fromAccount") fromAccount: String,
    ): Link

    // 更新支付密码。包含新增
    @JSON
    @POST("/AppCompanyAccount/UpdateUserPayPwd")
    fun changePayPassWord(
        @Param("code") code: String,
        @Param("newPwd") newPwd: String,
    ): Link

    // 本单位信用申请
    @JSON
    @POST("/AppCompanyAccount/EditCompanyAccountCreditApply")
    fun creditApply(
        @Param("companyAccountCreditID") creditID: String,
    ): Link

    // 本单位信用申请列表
    @Params("limit=15")
    @GET("/AppCompanyAccount/CreditApplyList")
    fun applyRecordList(
        @Param("page") page: Int,
        @Param("creditAccountID") creditID: String
    ): Link
}
