/*
 * CustomLocationMessageBean fills this with Gson; any field the JSON leaves out keeps these
 * defaults.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * 位置消息的内容（JSON）
 */
class CustomLocationMessage {
    var businessID = "location"
    var latitude = 0.0
    var longitude = 0.0
    var desc = ""
}
