/*
 * In onCreate, creates the presenter named by the type argument, gives it this activity as its
 * view, then calls onInit, which may use baseView.
 */
package com.lorsator.mvp.mvp

import android.os.Bundle
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.BasePresenter

abstract class BasePresenterActivity<P : BasePresenter> : BaseActivity() {
    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = newTypeArg(0)
        presenter.setView(this)
        presenter.onInit()
    }
}
