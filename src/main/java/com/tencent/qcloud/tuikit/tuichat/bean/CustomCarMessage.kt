/*
 * Payload whose businessID, "car", is the key ImApp registers for its bean and holder.
 */
package com.tencent.qcloud.tuikit.tuichat.bean

/**
 * 车辆消息的内容（JSON）；type 1 为认领车辆，其他为车主状态
 */
class CustomCarMessage {
    var businessID = "car"
    var type = 0
    var message = ""
    var id = ""
    var plateNo = ""
    var plateColor = 2
    var vehicleTypeID = 0
}
