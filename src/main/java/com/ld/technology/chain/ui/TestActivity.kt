/*
 * Builds a four-section form in formListView, fills it from the JSON held by cacheData, and on an
 * OK tap runs the form's empty check before logging the form data and writing it back to
 * cacheData. onCreate adds the items before assigning the cached data, then wires the button.
 */
package com.ld.technology.chain.ui

import android.os.Bundle
import android.text.InputType
import com.ld.technology.chain.R
import com.ld.technology.chain.lib.form.FormListView
import com.ld.technology.chain.lib.form.item.addEditItem
import com.ld.technology.chain.lib.form.item.addImagesItem
import com.ld.technology.chain.lib.form.item.addRadioItem
import com.ld.technology.chain.lib.form.item.addSelectAreaItem
import com.ld.technology.chain.lib.form.item.addSelectDateItem
import com.ld.technology.chain.lib.form.item.addSelectItem
import com.ld.technology.chain.lib.form.item.addSelectPlateItem
import com.lorsator.logger.LoeLogger
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.util.sp.spJson
import kotlinx.android.synthetic.main.activity_test.*
import org.json.JSONObject

class TestActivity:BaseActivity(){
    /**
     * Every read and write goes through the spJson delegate: onCreate reads it once to fill the
     * form, and the OK handler assigns it after the check.
     */
    var cacheData: JSONObject by spJson()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initForm()
        initEvent()
        // This runs after initForm, so the saved keys can meet items that already exist.
        formListView.data=cacheData
    }

    override fun initEvent() {
        buttonOk.setOnClickListener {
            // The log and save sit inside the testEmpty block, so they depend on that check's
            // outcome rather than happening on every click.
            formListView.testEmpty {
                LoeLogger.d(formListView.data)
                cacheData=formListView.data
            }
        }
    }

    private fun initForm() {
        formListView.apply {
            // Each addForm block is one section, and the string passed to each add…Item call is
            // that item's key. All keys in this form differ.
            addForm{
                title="东海舰队换个地方"
                notNull=true
                showLine=true
                addEditItem("name"){
                    title="姓名"
                    text="王小明"
                    notNull=true
                }
                addEditItem("age"){
                    title="年明"
                    text="2212545646545445"
                }
                addSelectPlateItem("myPlate") {
                    title="快车辆"
                }
            }
            addForm{
                title="-测试人员信息"
                addEditItem("name2"){
                    title="姓名"
                    editType= InputType.TYPE_CLASS_NUMBER
                    text="王小明"
                }
                addEditItem("age2"){
                    title="年明"
                    text="2212545646545445"
                    notNull=true
                }
            }
            addForm{
                addSelectItem("jjf"){
                    title="基金法"
                }
                addSelectDateItem("birthDate"){
                    title="出生日期"
                    notNull=true
                }
                addSelectAreaItem("localArea"){
                    title="出生城市"
                    notNull=true
                }
                // texts and codes are comma-separated lists of two entries each; code "9" matches
                // the second entry of codes.
                addRadioItem("isOld"){
                    title="基金法"
                    texts="还是,哈哈"
                    codes="1,9"
                    code="9"
                    notNull=true
                }
            }
            addForm{
                title="-上传付款凭证"
                subTitle="（最多1223张）"
                addImagesItem("dsdsd"){
                }
            }
        }

    }
}
