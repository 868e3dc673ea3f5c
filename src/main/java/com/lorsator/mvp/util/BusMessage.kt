/*
 * Holds a target page path and a message text for one bus event.
 */
package com.lorsator.mvp.util

class BusMessage {

    var path: String
    var msg: String

    constructor(path: String, msg: String) {
        this.path = path
        this.msg = msg
    }

}
