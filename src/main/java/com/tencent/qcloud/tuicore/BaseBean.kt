/*
 * Serializable base for data classes that must expose a mutable string id.
 */
package com.tencent.qcloud.tuicore

import java.io.Serializable

abstract class BaseBean : Serializable {
    abstract var id: String
}
