/*
 * Holds one row of the oil card bill list, with plain default values.
 */
package com.ld.technology.chain.adapter

/**
 * 加油卡账单列表bean
 */
class OilcardCostBean {
    var id = ""

    var type = 0

    var title = ""

    var totalAmount = ""
    var integralAmount = ""
    var amount = 0
    var time = ""
}
