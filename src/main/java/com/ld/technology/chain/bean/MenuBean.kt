/*
 * Holds a menu entry's title, icons, url, path and page type, which default to empty or zero.
 */
package com.ld.technology.chain.bean

class MenuBean {
    var title = ""
    var icon = ""
    var checkedIcon = ""
    var url = ""
    var path = ""
    var pageType: Int = 0

    constructor(title: String, icon: String) {
        this.title = title
        this.icon = icon
    }

    constructor()
}
