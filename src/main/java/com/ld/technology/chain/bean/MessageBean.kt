/*
 * Holds one message row's name, avatar, phone, unread count and time, all set to fixed default
 * values.
 */
package com.ld.technology.chain.bean

class MessageBean {
    var name = "张三"
    var head = "https://img2.baidu.com/it/u=1377184660,504274870&fm=253&app=120&size=w931&n=0&f=JPEG&fmt=auto?sec=1668531600&t=1ba18001abb5b1248c38d3815758ed00"
    var phone = "13000000000"
    var newCount = 3
    var time = "12:55"
}
