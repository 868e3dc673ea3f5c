/*
 * Pairs a name with a code; when only a name is given, the code equals it.
 */
package com.lorsator.mvp.util

class CodeBean {

    var name: String = ""
    var code: String = ""

    constructor(name: String) {
        this.name = name
        this.code = name
    }

    constructor(name: String, code: String) {
        this.name = name
        this.code = code
    }

}
