/*
 * Friend-list item that is either a person, with id, name, header and mobile, or a letter heading
 * marked by isChar.
 */
package com.tencent.qcloud.tuicore

import com.lorsator.json_ext.JsonName
import java.io.Serializable

class SelectFriendBean : Serializable {
    constructor()
    /**
     * Builds a heading row: it sets char and flags isChar, leaving the person fields empty.
     */
    constructor(char: String) {
        this.char = char
        isChar = true
    }

    var isChar = false

    @JsonName("namePinyin")
    var char = ""

    @JsonName("IMUserName")
    var id = ""
    var name = ""
    var header = ""
    var mobile = ""
}
