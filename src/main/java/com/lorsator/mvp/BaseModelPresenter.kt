/*
 * Presenter that attaches a typed model to its view and then runs onInit.
 */
package com.lorsator.mvp

open class BaseModelPresenter<MODEL : BaseModel> : BasePresenter {
    lateinit var model: MODEL
        protected set

    constructor()
    constructor(view: BaseView, model: MODEL) {
        init(view, model)
    }

    /**
     * View and model are both set before onInit, so onInit can use either.
     */
    fun init(view: BaseView, model: MODEL) {
        setView(view)
        this.model = model
        onInit()
    }
}
