package com.ld.technology.chain.bean

/**
 * A row of the demo lists (its image height makes the grid uneven).
 */
class DemoBean {
    var name = ""
    var imageUrl = ""
    var imageHeight = 0
}
