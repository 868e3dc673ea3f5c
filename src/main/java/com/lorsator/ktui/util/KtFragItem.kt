/*
 * Describes a fragment to show later, given either as a ready instance or as a class that is only
 * instantiated when needed, plus an optional id and a Bundle of arguments built by chained calls.
 * getFragment returns the stored instance, or a new one from the class, and always sets the
 * collected arguments on it.
 */
package com.lorsator.ktui.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.reflect.KClass

open class KtFragItem {
    private var frag: Fragment? = null
    private var fragClass: Class<out Fragment>? = null
    var id: String? = null
    private var args: Bundle? = null

    constructor(frag: Fragment, id: String? = null) {
        this.frag = frag
        this.id = id
        // Starts from the instance's existing arguments, because getFragment overwrites arguments
        // and would otherwise drop them.
        this.args = frag.arguments
    }

    constructor(fragClass: Class<out Fragment>, id: String? = null) {
        this.fragClass = fragClass
        this.id = id
    }

    constructor(fragClass: KClass<out Fragment>, id: String? = null) {
        this.fragClass = fragClass.java
        this.id = id
    }

    fun getFragment(): Fragment {
        // Each constructor sets either frag or fragClass, so fragClass is non-null here whenever
        // frag is null. newInstance needs a public no-argument constructor, and every call in
        // class mode builds a new fragment.
        val f: Fragment = frag ?: fragClass!!.newInstance()
        // If no argument was added and none existed, this sets the arguments to null.
        f.arguments = args
        return f
    }

    fun id(id: String): KtFragItem {
        this.id = id
        return this
    }

    fun addArg(key: String?, value: Int): KtFragItem {
        // The Bundle is created lazily on the first added argument, and each overload below does
        // the same.
        if (args == null) args = Bundle()
        args?.putInt(key, value)
        return this
    }

    fun addArg(key: String?, value: String?): KtFragItem {
        if (args == null) args = Bundle()
        args?.putString(key, value)
        return this
    }

    fun addArg(key: String?, value: Boolean): KtFragItem {
        if (args == null) args = Bundle()
        args?.putBoolean(key, value)
        return this
    }

    fun addArg(key: String?, value: Double): KtFragItem {
        if (args == null) args = Bundle()
        args?.putDouble(key, value)
        return this
    }


    fun addSerializableArg(key: String?, value: Serializable): KtFragItem {
        if (args == null) args = Bundle()
        args?.putSerializable(key, value)
        return this
    }


}
