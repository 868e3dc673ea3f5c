/*
 * Mutable holder for one banner page's image, link, name and extra strings.
 */
package com.lorsator.ktui.custom

class BannerBean(var imageUrl:String = "", var linkUrl:String = "" , var name:String = "" , var extra:String = "" )
