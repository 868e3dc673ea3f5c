/*
 * Builds the presenter and model named by its first two type arguments in onCreate, using
 * newTypeArg, then passes this fragment and the model to the presenter's init.
 */
package com.lorsator.mvp.mvp

import android.os.Bundle
import com.lorsator.mvp.BaseFragment
import com.lorsator.mvp.BaseModel
import com.lorsator.mvp.BaseModelPresenter

abstract class BaseMvpFragment<P : BaseModelPresenter<M>, M : BaseModel> : BaseFragment() {
    lateinit var presenter: P
    lateinit var model: M

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = newTypeArg(0)
        model = newTypeArg(1)
        presenter.init(this, model)
    }
}
