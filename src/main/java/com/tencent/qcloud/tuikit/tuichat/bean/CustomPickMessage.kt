/*
 * Payload keyed "pick" in ImApp; only userName travels beside businessID.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * 证件认领邀请消息的内容（JSON）
 */
class CustomPickMessage {
    var businessID = "pick"
    var userName = ""
}
