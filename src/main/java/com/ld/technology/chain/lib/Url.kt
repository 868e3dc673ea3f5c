package com.ld.technology.chain.lib

import com.lorsator.mvp.util.SUrl

/**
 * A page link: "native://<router path>?k=v", a bare router path, or a web address.
 */
class Url(val url: String) {
    private val s = SUrl(url)

    /** What follows "scheme://", without the query: the router path of a native link. */
    val path: String get() = s.path

    /** The path the page of this link goes by: the router path, or the address of a web page. */
    val autoPath: String get() = if (s.scheme.startsWith("http")) url.substringBefore("?") else s.path
}
