package com.lorsator.mvp.mvp

import android.os.Bundle
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.BaseModel
import com.lorsator.mvp.BaseModelPresenter
import java.lang.reflect.ParameterizedType

/**
 * Creates the presenter and model named by the first two type arguments, then joins them to this page.
 */
abstract class BaseMvpActivity<P : BaseModelPresenter<M>, M : BaseModel> : BaseActivity() {
    lateinit var presenter: P
    lateinit var model: M

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = newTypeArg(0)
        model = newTypeArg(1)
        presenter.init(this, model)
    }
}

/** New instance of the class given as type argument [index] of the nearest generic superclass. */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.newTypeArg(index: Int): T {
    var type = javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return (type.actualTypeArguments[index] as Class<*>).newInstance() as T
}
