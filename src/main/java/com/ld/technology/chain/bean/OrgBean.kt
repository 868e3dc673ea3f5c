/*
 * Holds an organization's member count, title and logo, each read from the JSON key given by
 * JsonName.
 */
package com.ld.technology.chain.bean

import com.lorsator.json_ext.JsonName

class OrgBean {

    @JsonName("userCount")
    var count:Int = 0

    @JsonName("orgTitle")
    var name = "司机"

    @JsonName("orgLogo")
    var icon = ""
}
