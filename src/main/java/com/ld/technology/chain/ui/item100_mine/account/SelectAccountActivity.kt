/*
 * Shows a searchable list of payment accounts for one cash ID and returns the account the user
 * taps to the caller. On creation the list adapter is bound and the refresh callback is installed
 * first, then the search listeners, and only then is a load requested. Each refresh hides the
 * keyboard and queries the account API with the cash ID and the trimmed search text, then fills
 * the list from the returned array. Tapping a row finishes the screen with RESULT_OK and the
 * chosen AccountBean under the key "bean".
 */
package com.ld.technology.chain.ui.item100_mine.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiAccount
import com.ld.technology.chain.api.okListSuccess
import com.lorsator.json_ext.toList
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtEditText
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtRecyclerView
import com.lorsator.ktui.KtRelativeLayout
import com.lorsator.ktui.KtTextView
import com.lorsator.ktui.KtUi
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.createAdapter
import com.lorsator.mvp.ext_app.hideSoft
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.mvp.ext_view.RefreshLayout
import com.lorsator.mvp.ext_view.addTextAfterListener
import com.lorsator.mvp.ext_view.setDelayClickListener
import com.lorsator.mvp.ext_view.setOnEditorSearchListener
import com.lorsator.mvp.list.QuickAdapter
import com.lorsator.router.Router
import java.io.Serializable

@Router("selectAccount")
class SelectAccountActivity : BaseActivity() {
    /**
     * Serializable so that a whole bean can travel in the result Intent as one extra.
     */
    class AccountBean : Serializable {
        var fromAccount: String = ""            //付款账号
        var fromBank: String = ""              //卡类型，例如：工行、农行
        var fromOpenBank: String = ""           //开户行
        var fromAccountHolder: String = ""      //持有人
        var bankIconUrl: String = ""              //地址
    }

    /**
     * Read from the launching Intent's "cashID" extra, which selectAccount puts there, and sent
     * with every list request.
     */
    val cashID by intentStringExtra("cashID")
    /**
     * Binds one account row: the logo, bank name, holder label and account number, plus a click
     * handler that returns this bean.
     */
    private val adapter: QuickAdapter<AccountBean> = createAdapter(R.layout.item_select_account) { _, data ->
        val imageView = findViewById<KtImageView>(R.id.imageLogo)
        val path = data.bankIconUrl
        // The branch order decides how bankIconUrl is read: a full http or file: URI first, then a
        // server-relative path, then a colour, and otherwise a mipmap resource name.
        when {
            path.startsWith("http") || path.startsWith("file:") -> {
                if (imageView is KtImageView) {
                    if (path.startsWith("file:")) {
                        imageView.setPathString(path)
                    } else {
                        imageView.setUrlString(path)
                    }
                }
                Glide.with(imageView)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(path)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(imageView)
            }
            path.startsWith("/") -> {
                // A relative path is appended to KtUi.baseUrl, so "/icons/a.png" loads from the
                // base URL followed by "/icons/a.png".
                val p = KtUi.baseUrl + path
                if (imageView is KtImageView) {
                    // This is true only when KtUi.baseUrl itself starts with file:.
                    if (p.startsWith("file:")) {
                        imageView.setPathString(p)
                    } else {
                        imageView.setUrlString(p)
                    }
                }
                Glide.with(imageView)
                    .setDefaultRequestOptions(GLIDE_OPTION)
                    .load(p)
                    .dontAnimate()
                    .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                    .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                    .into(imageView)
            }
            path.startsWith("#") -> {
                // If parsing fails the colour stays 0, which is fully transparent, so a bad value
                // such as "#zz" shows an empty logo.
                var color = 0
                try {
                    color = Color.parseColor(path)
                } catch (e: Exception) {
                }
                imageView.setImageDrawable(ColorDrawable(color))
            }
            else -> {
                try {
                    // The path is looked up by name among this package's mipmaps, so "icon_bank"
                    // resolves to R.mipmap.icon_bank, and any exception leaves the image as it
                    // was.
                    imageView.setImageResource(
                        imageView.context.resources.getIdentifier(path, "mipmap", imageView.context.packageName)
                    )
                } catch (e: Exception) {
                }
            }
        }
        findViewById<TextView>(R.id.textBankName).text = data.fromBank
        findViewById<KtTextView>(R.id.textUserName).setLabelText(data.fromAccountHolder)
        findViewById<TextView>(R.id.textCode).text = data.fromAccount
        findViewById<KtRelativeLayout>(R.id.viewItem).setDelayClickListener {
            // The key "bean" must match the key that selectAccount reads.
            setResult(Activity.RESULT_OK, Intent().putExtra("bean", data))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_account)
        initView()
        initEvent()
        loadData()
    }

    override fun initView() {
        findViewById<KtRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<RefreshLayout>(R.id.refreshLayout).setAdapter(adapter)
        // Every refresh starts a new search with the current text, so the trimmed text "  abc " is
        // sent as "abc".
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefresh {
            hideSoft(this)
            apiAccount.payAccountList(cashID, findViewById<KtEditText>(R.id.editSearch).text.trim().toString()).okListSuccess(base, findViewById<RefreshLayout>(R.id.refreshLayout)) {
                findViewById<RefreshLayout>(R.id.refreshLayout).loadOk(true, it.array.toList(AccountBean::class.java))
            }
        }
    }

    override fun initEvent() {
        // Clearing the search box reloads the list without a filter.
        findViewById<KtEditText>(R.id.editSearch).addTextAfterListener {
            if (it.isEmpty()) loadData()
        }
        // The keyboard search action clicks the button, so both ways of searching run the same
        // load.
        findViewById<KtEditText>(R.id.editSearch).setOnEditorSearchListener {
            findViewById<KtTextView>(R.id.buttonSearch).performClick()
        }
        findViewById<KtTextView>(R.id.buttonSearch).setOnClickListener {
            loadData()
        }
    }

    override fun loadData() {
        findViewById<RefreshLayout>(R.id.refreshLayout).loadData(true)
    }

}
