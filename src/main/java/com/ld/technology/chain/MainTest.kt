/*
 * Standalone check that one alternation regex removes both suffixes.
 */
package com.ld.technology.chain

fun main() {
    val text = """安徽省自治区"""
    val regex = """省|自治区""".toRegex()
    println(text.replace(regex, ""))
}
