/*
 * In onCreate, creates the presenter named by the type argument, gives it this fragment as its
 * view, then calls onInit, which may use baseView.
 */
package com.lorsator.mvp.mvp

import android.os.Bundle
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.BasePresenter

abstract class BasePresenterFragment<P : BasePresenter> : BaseFragment() {
    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = newTypeArg(0)
        presenter.setView(this)
        presenter.onInit()
    }
}
