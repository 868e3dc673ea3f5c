/*
 * Holds a start time, an end time and a remark, all as strings.
 */
package com.ld.technology.chain.bean

class ExpAddBean {
    var startTime = ""
    var endTime = ""
    var remark = ""

}
