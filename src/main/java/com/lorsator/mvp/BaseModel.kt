/*
 * An open class with no members, for models to extend.
 */
package com.lorsator.mvp

open class BaseModel
