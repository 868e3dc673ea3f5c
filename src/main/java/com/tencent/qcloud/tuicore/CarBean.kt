/*
 * Vehicle record whose derived getters turn the numeric vehicle type and plate color into a type
 * label, an icon resource and a display name.
 */
package com.tencent.qcloud.tuicore

import com.lorsator.json_ext.JsonName

class CarBean : BaseBean() {
    @JsonName("linkedVehiclePageType")
    var isAttachInfo = false

    @JsonName("hireVehiclePageType")
    var isHireInfo = false
    var locationStatus = false
    var passNum = 0
    var vehicleTypeID = 0
    override var id = ""
    var plateNo = "皖B6666"
    var owner = ""
    var totalNum = 3
    var plateColor = 2
    var useCharacter = ""
    var expirationDate = ""
    var etcAmount = ""
    var oilAmount = ""
    var companyVehicleTypeText = ""
    /**
     * typeName, iconRes and name have no backing field. They are recomputed from the current
     * fields on every read and are not part of the serialized state.
     */
    val typeName: String
        get() = getTypeName(vehicleTypeID)
    val iconRes: Int
        get() = getIconRes(vehicleTypeID)
    val name: String
        get() = plateNo + when (plateColor) {
            1 -> "(黄)"
            2 -> "(蓝)"
            3 -> "(渐绿)"
            4 -> "(黄绿)"
            else -> "(其他)"
        }

    companion object {
        /**
         * Only 47, 48 and 49 have a label, so any other id, including the default 0, gives an
         * empty string.
         */
        fun getTypeName(typeID: Int): String {
            return when (typeID) {
                47 -> "单车"
                48 -> "牵引车"
                49 -> "挂车"
                else -> ""
            }
        }

        /**
         * Any id other than 47, 48 and 49 falls back to the type-0 icon, so every id maps to some
         * icon.
         */
        fun getIconRes(typeID: Int): Int {
            return when (typeID) {
                47 -> R.mipmap.img_car_type_47
                48 -> R.mipmap.img_car_type_48
                49 -> R.mipmap.img_car_type_49
                else -> R.mipmap.img_car_type_0
            }
        }
    }
}
