/*
 * Button model whose colour defaults to KtColor.text and whose code defaults empty.
 */
package com.ld.technology.chain.bean

import com.lorsator.ktui.util.KtColor

class ButtonBean(val name: String,val code: String = "", val color: Int = KtColor.text){
    var path: String = ""
        /**
         * Only the class can set path, and it never does.
         */
        private set
}
