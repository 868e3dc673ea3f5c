/*
 * Declares the HTTP endpoints for company settlement: listing settled companies and a settlement's
 * status, filling settlement and contract data, sending a verification code, settling as a company
 * or as an individual, and lookups for company types, banks, salespeople and the customer list.
 * Each method only describes a request and returns a Link. The annotations supply the verb, the
 * path and the named parameters: @Path fills the {id} placeholder, and @Params adds the fixed
 * limit=15 to the paged customList alongside its page number and JSONObject filter. uploadMaterial
 * is the only call here that takes a file through @ParamFile, given as a path string. The default
 * for settleInfo's companyTypeID reaches Kotlin callers only, because nothing here adds
 * @JvmOverloads.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.ParamFile
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path
import org.json.JSONObject

/**
 * Holds the ApiCompany implementation and has no initializer, so it must be assigned before it is
 * first read; any earlier read throws UninitializedPropertyAccessException. Unlike the driver and
 * IM holders, it has no Java-style getter beside it.
 */
lateinit var apiCompany: ApiCompany

/**
 * 企业查询，入驻
 */
interface ApiCompany {

    /**
     * 查询已入驻企业
     */
    @GET("/AppManageCompany/SettleinCompanyList")
    fun settledCompanyList(): Link

    /**
     * 查询入驻状态
     */
    @GET("/AppManageCompany/SettleinStatus/{id}")
    fun settleStatus(@Path("id") id: String): Link
    /**
     * 入驻信息
     */
    @GET("/AppManageCompany/CompanySettleinFill")
    fun settleInfo(@Param("settleID") id: String, @Param("companyTypeID") companyTypeID: String = ""): Link

    /**
     * 入驻协议信息
     */
    @GET("/AppManageCompany/CompanySettleinFileFill/{id}")
    fun settleFileInfo(@Path("id") id: String): Link

    /**
     * 上传合同材料
     */
    @JSON
    @POST("/AppManageCompany/CompanySettleinFileUpload")
    fun settleFile(
        @Param("id") id: String, @Param("lCompanySettleinFile") lCompanySettleinFile: String,
        @Param("lEmpowerAgreement") lEmpowerAgreement: String
    ): Link

    /**
     * 发送验证码
     *
     * @param signContractType 合同签约方式(1线下签约    2 线上签约)
     */
    @GET("/AppManageCompany/YzmCode")
    fun yzmCode(@Param("mobilePhone") phone: String, @Param("signContractType") type: Int): Link


    /**
     * 企业入驻车辆
     * @param signContractType 合同签约方式(1线下签约    2 线上签约)
     */
    @JSON
    @POST("/AppManageCompany/CompanySettlein")
    fun settle2Company(
        @Param("id") id: String, @Param("actionType") action: String,
        @Param("signContractType") signContractType: Int
    ): Link

    /**
     * 个人入驻车辆
     * @param signContractType 合同签约方式(1线下签约    2 线上签约)
     */
    @JSON
    @POST("/AppManageCompany/IndividualSettlein")
    fun settle2Personal(@Param("id") id: String, @Param("signContractType") signContractType: Int): Link

    /**
     * 企业类型
     */
    @GET("/AppManageCompany/CompanyTypeList")
    fun companyTypeList(): Link

    /**
     *
     * @param bankName 搜索字段
     */
    @GET("/AppManageCompany/SelectBankNane")
    fun bankList(@Param("bankName") bankName: String): Link

    /**
     * 收货方签字协议
     */
    @POST("/AppManageCompany/UploadMaterial")
    fun uploadMaterial(@Param("type") type: Int, @ParamFile("file") path: String): Link


    /**
     * 状态列表0:全部 1:待处理 2:同意 3:不同意
     */
    @JSON
    @POST("/AppManageCompany/CompanyList")
    @Params("limit=15")
    fun customList(
        @Param("page") page: Int, @Param("lSysTableBtn") lSysTableBtn: String,
        @Param("list_where") list_where: JSONObject, @Param("sId") sId: String
    ): Link

    /**
     * 查询业务员
     * @param searchStr 关键字
     *
     */
    @GET("/AppManageCompany/SelectSalesman")
    fun salesManList(@Param("searchStr") searchStr: String): Link

    /**
     * 烟草生产单位校验(须提交验证码)
     * @param creditCode 社会信用代码
     * @param settleID 入驻ID
     *
     */
    @GET("/AppManageCompany/CompanyHasSettlein")
    fun companyHasSettle(@Param("settleID") settleID: String, @Param("creditCode") creditCode: String): Link
}
