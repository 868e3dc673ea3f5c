/*
 * One selectable filter option: code is the value written into parameters, name is the label shown
 * and defaults to the code, and isSelect holds its checked state.
 */
package com.ld.technology.chain.view

class FilterBean(var code: String,var name:String = code) {
    var isSelect = false

}
