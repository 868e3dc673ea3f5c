/*
 * Holds one menu entry; code defaults to text, icon to empty.
 */
package com.ld.technology.chain.ui.pub

class TitleMenuBean(
    var text: String = "",
    var code: String = text,
    var icon: String = ""
)
