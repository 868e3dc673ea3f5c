/*
 * Gson fills it for CustomPersonCardMessageBean, whose extra text is name.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * 个人名片消息的内容（JSON）
 */
class CustomPersonCardMessage {
    var businessID = "personCard"
    var header = ""
    var name = ""
    var IMUserName = ""
}
