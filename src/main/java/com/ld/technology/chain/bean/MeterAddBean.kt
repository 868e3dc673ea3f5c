/*
 * Stores a unit conversion that pairs the entity unit with a second unit as its x and y sides.
 */
package com.ld.technology.chain.bean

import org.json.JSONObject

class MeterAddBean {
    var basicUnit = ""  //实体单位
    var basicUnitID = "" //实体单位的id
    var conversionNum = ""  //换算量
    var remark = ""  //转换说明
    var isCustomizeUnit = 0  //实体单位是否是自定义单位

    var basicUnitX = ""  //实体单位的转换单位x
    var basicUnitY = ""  //实体单位的转换单位y

    var isCustomizeUnitX = 0
    var isCustomizeUnitY = 0

    /**
     * True means the entity unit sits on the y side; init sets it by comparing basicUnit with
     * basicUnitY.
     */
    var isUnit1 = true

    private fun init(data: JSONObject) {
        isUnit1 = this.basicUnit.equals(this.basicUnitY)
    }

    /**
     * Example: with isUnit1 true and basicUnit "kg", notify("g", 1) sets x to "g" with flag 1 and
     * y to "kg" with isCustomizeUnit.
     */
    fun notify(unit1: String, isCustom1: Int) {
        if (this.isUnit1) {
            this.basicUnitX = unit1
            this.isCustomizeUnitX = isCustom1
            this.basicUnitY = this.basicUnit
            this.isCustomizeUnitY = isCustomizeUnit
        } else {
            this.basicUnitX = this.basicUnit
            this.isCustomizeUnitX = isCustomizeUnit
            this.basicUnitY = unit1
            this.isCustomizeUnitY = isCustom1
        }
    }
}
