/*
 * Company type option that carries a selection flag, which starts false.
 */
package com.ld.technology.chain.bean

class CompanyTypeBean {
    var isSelect: Boolean = false
    var settlementType = 0
    var id = ""
    var title = "示例名称"
    var remark = ""

}
