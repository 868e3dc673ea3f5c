/*
 * Stores the pending update's fields through SpDelegate string and boolean delegates; mustWifi
 * alone defaults to true.
 */
package com.ld.technology.chain.manager

import com.lorsator.mvp.util.sp.SpDelegate

object SpUpdate : SpDelegate() {

    // 版本
    var version by string()

    // 更新内容
    var describe by string()

    // 下载地址
    var apkUrl by string()

    // 是否强制更新
    var isForce by boolean()

    // 是否必须wifi环境
    var mustWifi by boolean(true)

    // 本地路径
    var apkPath by string()
}
