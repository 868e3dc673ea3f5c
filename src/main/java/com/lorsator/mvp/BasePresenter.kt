package com.lorsator.mvp

/**
 * Presenter of a page; the page is given through setView before onInit.
 */
open class BasePresenter {
    lateinit var baseView: BaseView
        private set

    fun setView(view: BaseView) {
        baseView = view
    }

    open fun onInit() {}
}
