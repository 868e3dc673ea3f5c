/*
 * Candidate user for adding as a friend, with contact and IM names.
 */
package com.ld.technology.chain.bean

class FriendsAddBean {
    /**
     * 是否是自己认识的用户
     */
    var isMyFriend = false
        /**
         * Only the class can set this, and it never does.
         */
        private set
    var state = 0
    var id = ""
    var name = ""
    var mobile = ""
    var header = ""
    var userName = ""
    var IMUserName = ""
}
