/*
 * Mutable holder that pairs a loading flag with its message text.
 */
package com.lorsator.mvp.initer

class LoadingData {
    var isLoading = false
    var msg: CharSequence = ""
}
