/*
 * Keeps a two-way registry between route path strings and classes, filled when the object
 * initializes and extendable through bind. Lookups by path return the class, cast for Activity or
 * Fragment callers, and lookups by class return the path. It also stores two optional callbacks, a
 * page-intercept predicate and a factory that builds an Intent from a title and a Long. These are
 * internal, so other code in the module can read them.
 */
package com.lorsator.mvp.util

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import android.app.Activity

object LoeRouter {
    private val classMap = HashMap<String, Class<*>>()
    private val pathMap = HashMap<Class<*>, String>()

    fun clear() {
        classMap.clear()
        pathMap.clear()
    }

    /**
     * Both directions are overwritten, so rebinding a path to a new class leaves the old class's
     * pathMap entry still pointing at that path.
     */
    fun bind(cls: Class<*>, path: String) {
        classMap[path] = cls
        pathMap[cls] = path
    }

    fun getActivity(path: String): Class<Activity>
    {
        // The cast is unchecked. An unbound path gives null, and casting null to this non-null
        // type throws.
        return classMap[path] as Class<Activity>
    }

    fun getFragment(path: String): Class<Fragment>
    {
        return classMap[path] as Class<Fragment>
    }

    fun getClass(path: String): Class<*> {
        // Unlike getPath, which returns "" for an unknown class, an unbound path here throws a
        // NullPointerException.
        return classMap[path]!!
    }

    fun getPath(cls: Class<*>): String {
        return pathMap[cls] ?: ""
    }

    internal var onPageIntercept: ((Context,SUrl)->Boolean)?=null
    internal var onWebOpen: ((context: Context, title: String, web: Long)->Intent)?=null

    fun setOnPageIntercept(on: (Context, SUrl)->Boolean){
        onPageIntercept=on
    }
    fun setOnWebOpen(on: (Context, String, Long)->Intent){
        onWebOpen=on
    }

    /**
     * Fills both maps from the static fields of com.lorsator.router.BuildRouter. If that lookup fails,
     * the maps start empty and only bind adds entries.
     */
    init {
        try {
            val builder = Class.forName("com.lorsator.router.BuildRouter")
            var f = builder.getDeclaredField("classMap")
            var o = f.get(null)
            classMap.putAll(o as HashMap<String, Class<*>>)
            f = builder.getDeclaredField("pathMap")
            o = f.get(null)
            pathMap.putAll(o as HashMap<Class<*>, String>)
        } catch (e: Exception) {
            Log.e("runtime", "LoeRouter赋值出错，请在主模块build.gradle添加：\ndependencies {\n" +
                    "    kapt 'com.gitee.ExampleDev:router:latest.release'\n" +
                    "}")
            e.printStackTrace()
        }

    }

}
