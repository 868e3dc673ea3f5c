/*
 * Holds one system message, with url read from the JSON key link_value_android.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonName

class SystemMessageBean {
    var id = ""
    var title = ""
    var contents = ""
    var time = ""
    @JsonName("link_value_android")
    var url = "" //跳转的路径

    var checkedStatus = 0
    var icon = ""
}
