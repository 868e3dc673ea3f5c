/*
 * Declares the bank card endpoints: add, look up by id or by card number, page through a list,
 * delete and set a default.
 */
package com.ld.technology.chain.api

import com.lorsator.http.Link
import com.lorsator.http.annotation.GET
import com.lorsator.http.annotation.JSON
import com.lorsator.http.annotation.POST
import com.lorsator.http.annotation.Param
import com.lorsator.http.annotation.Params
import com.lorsator.http.annotation.Path

interface ApiBankcard {

    /**
     * Declares only actionType and type as params. bankcardInfo, deleteBankcard and
     * setDefaultBankcard put the id into the URL through the {id} placeholder. Deleting and
     * setting the default are both GET requests.
     */
    @JSON
    @POST("/AppManageBank/BankCardInsert")
    fun addBankcard(
        @Param("actionType") actionType: String,
        @Param("type") type: Int,
    ): Link

    // 查询银行与绑定信息
    @GET("/AppManageBank/BankInfoFill/{id}")
    fun bankcardInfo(
        @Path("id") id: String,
    ): Link

    // 通过卡号查询银行是否绑定以及银行信息
    @GET("/AppManageBank/BankMessage")
    fun bankcardInfoByNumber(
        @Param("bankNum") bankNum: String,
    ): Link

    // 获取银行卡列表
    @Params("limit=15")
    @GET("/AppManageBank/BankCardList")
    fun bankcardList(
        @Param("type") type: Int,
        @Param("page") page: Int
    ): Link

    // 删除银行卡
    @GET("/AppManageBank/BankCardDel/{id}")
    fun deleteBankcard(@Path("id") id: String): Link

    // 设置默认银行
    @GET("/AppManageBank/SetBankDefault/{id}")
    fun setDefaultBankcard(@Path("id") id: String): Link
}
