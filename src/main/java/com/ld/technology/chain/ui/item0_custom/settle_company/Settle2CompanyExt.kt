/*
 * Fetches a company's settle-in record and fills the Settle2CompanyActivity form from it. The
 * extension sends settleInfo with the activity's id and companyTypeID. When id is non-empty, its
 * callback reads the nested record and copies licence images and the company, bank, address,
 * manager and salesman fields into views. It also stores mBusinesslicense, mTranoperatinglicense
 * and companyTypeID on the activity. The same response's certificate list then decides which
 * upload sections are shown, even when id is empty.
 */
package com.ld.technology.chain.ui.item0_custom.settle_company

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiCompany
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.lib.form.FormEditView
import com.ld.technology.chain.lib.form.FormSelectView
import com.lorsator.http.NetBean
import com.lorsator.json_ext.gotInt
import com.lorsator.json_ext.gotJson
import com.lorsator.json_ext.gotString
import com.lorsator.ktui.GLIDE_OPTION
import com.lorsator.ktui.KtImageView
import com.lorsator.ktui.KtUi
import org.json.JSONObject

/**
 * Both functions would map to the same JVM static method loadOldData(Settle2CompanyActivity), so
 * the annotation exposes this wrapper to Java as loadOldDataOf(activity).
 */
@JvmName("loadOldDataOf")
fun loadOldData(activity: Settle2CompanyActivity) = activity.loadOldData()

fun Settle2CompanyActivity.loadOldData(){
    apiCompany.run {
        // The form is filled only inside this callback; base is handed to okSuccess along with it.
        settleInfo(id,companyTypeID).okSuccess(base){ it: NetBean ->
            if(id.isNotEmpty()) {
                val old = it.gotJson("mCompanySettleinDto")
                // Picks a loading route by prefix: "http" or "file:" go to Glide directly, "/" is
                // appended to KtUi.baseUrl first (for example "/img/a.png" becomes baseUrl +
                // "/img/a.png"), "#" is a color, and anything else is a mipmap name. For the Glide
                // routes the path is also stored on the view through setPathString or
                // setUrlString.
                fun KtImageView.showImg(imgPath: String) {
                    when {
                        imgPath.startsWith("http") || imgPath.startsWith("file:") -> {
                            if (this is KtImageView) {
                                if (imgPath.startsWith("file:"))
                                    setPathString(imgPath)
                                else
                                    setUrlString(imgPath)
                            }
                            Glide.with(this)
                                .setDefaultRequestOptions(GLIDE_OPTION)
                                .load(imgPath)
                                .dontAnimate()
                                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                                .into(this)
                        }
                        imgPath.startsWith("/") -> {
                            val ip = KtUi.baseUrl + imgPath
                            if (this is KtImageView) {
                                if (ip.startsWith("file:"))
                                    setPathString(ip)
                                else
                                    setUrlString(ip)
                            }
                            Glide.with(this)
                                .setDefaultRequestOptions(GLIDE_OPTION)
                                .load(ip)
                                .dontAnimate()
                                .placeholder(com.lorsator.ktui.R.mipmap.kt_default_load)
                                .error(com.lorsator.ktui.R.mipmap.kt_default_error)
                                .into(this)
                        }
                        else -> {
                            when {
                                imgPath.startsWith("#") -> {
                                    val cl = try {
                                        Color.parseColor(imgPath)
                                    }catch (e:Exception){
                                        // An unparseable color such as "#zz" falls back to 0,
                                        // which as an ARGB int is fully transparent.
                                        0
                                    }
                                    setImageDrawable(ColorDrawable(cl))
                                }
                                else -> {
                                    try {
                                        // Resolves the string as a mipmap resource name in the
                                        // app's own package; exceptions from the lookup or from
                                        // setting the image are swallowed.
                                        val resId = context.resources.getIdentifier(imgPath, "mipmap", context.packageName)
                                        setImageResource(resId)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                }
                // Each block runs only when its key is present, so a missing section leaves the
                // views and the activity's stored object as they were.
                if(old.has("mBusinesslicense")){
                    mBusinesslicense = old.gotJson("mBusinesslicense")
                    findViewById<KtImageView>(R.id.imageUpload1).showImg(mBusinesslicense.gotString("positivePageUrl"))
                    findViewById<FormEditView>(R.id.formCompanyName).setText(mBusinesslicense.gotString("name"))
                    findViewById<FormEditView>(R.id.formCompanyCode).setText(mBusinesslicense.gotString("creditCode"))
                    findViewById<FormEditView>(R.id.formLegalName).setText(mBusinesslicense.gotString("legalRepresentativeName"))
                    findViewById<FormEditView>(R.id.formCompanyAddress).setText(mBusinesslicense.gotString("contactAddress"))
                    findViewById<FormEditView>(R.id.formLegalPhone).setText(mBusinesslicense.gotString("legalRepresentativeMobilePhone"))
                }
                if(old.has("mTranoperatinglicense")){
                    mTranoperatinglicense = old.gotJson("mTranoperatinglicense")
                    findViewById<KtImageView>(R.id.imageUpload2).showImg(mTranoperatinglicense.gotString("imgUrl"))
                }
                if(old.has("mCompanyOpenBank")){
                    val bank = old.gotJson("mCompanyOpenBank")
                    findViewById<FormEditView>(R.id.formBankcard).setText(bank.gotString("bankNo"))
                    findViewById<FormEditView>(R.id.formBankName).setText(bank.gotString("openBank"))
                    findViewById<FormEditView>(R.id.formBank).setText(bank.gotString("bankOpen"))
                }
                try {
                    // signContractType is one-based while the selector index is zero-based, so 2
                    // selects index 1; a failure is logged instead of aborting the rest of the
                    // prefill.
                    selector.select(old.gotInt("signContractType")-1)
                }catch (e:Exception){
                    Log.e("AndroidRuntime","$e")
                }
                // Overwrites the value that was sent with this request, so later reads of
                // companyTypeID see the record's type.
                companyTypeID = old.gotString("companyTypeID")
                // 地址
                pickerAreaDialog.selectId(old.gotString("officeProvince"),old.gotString("officeCity"),old.gotString("officeArea"))
                findViewById<FormEditView>(R.id.formOfficeAddressDetail).setText(old.gotString("officeAdress"))

                val claimStutas = old.gotInt("claimStutas")
                // Manager name, phone and ID card are prefilled only when isOther is set.
                if(isOther){
                    findViewById<FormEditView>(R.id.formManagerName).setText(old.gotString("name"))
                    findViewById<FormEditView>(R.id.formManagerPhone).setText(old.gotString("mobilePhone"))
                    findViewById<FormEditView>(R.id.formManagerIdCard).setText(old.gotString("idCardNum"))
                }
                // With isOther false the flag is always true; with isOther true it follows
                // claimStutas, so 1 gives true and 0 gives false.
                findViewById<FormEditView>(R.id.formManagerPhone).isInfo = (!isOther) || (claimStutas==1) // 非他人代提交或可认领
                findViewById<FormEditView>(R.id.formSalesManPhone).setText(old.gotString("salesmanMobile"))
                findViewById<FormSelectView>(R.id.formSalesMan).setCode(old.gotString("salesmanID"))
                findViewById<FormSelectView>(R.id.formSalesMan).setText(old.gotString("salesmanName"))
                // A salesman code from the record sets isInfo and disables clicking, while an
                // empty code leaves the selector clickable so one can be picked. Both lines read
                // getCode, so they must stay below setCode.
                findViewById<FormSelectView>(R.id.formSalesMan).isInfo = findViewById<FormSelectView>(R.id.formSalesMan).getCode().isNotEmpty()
                findViewById<FormSelectView>(R.id.formSalesMan).setClickable(findViewById<FormSelectView>(R.id.formSalesMan).getCode().isEmpty())
            }
            // This sits outside the id check, so the certificate list is applied for new and
            // existing records alike.
            val certificate = it.gotArray("lNeedCertificate")
            if(certificate!=null){
                repeat(certificate.length()){ i->
                    val da = certificate[i] as JSONObject
                    // Only certificate001 and certificate002 reveal a section; other codes are
                    // ignored, and sections are never hidden here.
                    if(da.gotString("code")=="certificate001"){
                        findViewById<LinearLayout>(R.id.viewUpload1).visibility = View.VISIBLE
                    }else if(da.gotString("code")=="certificate002"){
                        findViewById<LinearLayout>(R.id.viewUpload2).visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
