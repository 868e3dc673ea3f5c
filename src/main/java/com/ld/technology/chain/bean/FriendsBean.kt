/*
 * Friend or group entry with a type code and contact fields.
 */
package com.ld.technology.chain.bean

class FriendsBean {
    var type = 0
    var id = ""
    var title = ""
    /**
     * Starts at 25 until it is overwritten.
     */
    var userCount: Int = 25
    var header = ""
    var role = ""
    var orgRole = ""
    var mobile = ""
    var name = ""
    var ImUserName = ""
}
