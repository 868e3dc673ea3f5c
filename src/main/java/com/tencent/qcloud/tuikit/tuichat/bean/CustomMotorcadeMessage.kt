/*
 * Keyed "motorcade" in ImApp; unlike the car payload, type here is a string.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * 车队消息的内容（JSON）
 */
class CustomMotorcadeMessage {
    var businessID = "motorcade"
    var type = ""
    var id = ""
    var title = ""
    var message = ""
    var plateNo = ""
}
