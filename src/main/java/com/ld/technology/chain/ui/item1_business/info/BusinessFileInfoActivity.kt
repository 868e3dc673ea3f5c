/*
 * Shows the files attached to one business record, looked up by the "id" intent extra. onCreate
 * sets the layout before loadData, so the success callback can find the PostFileView and fill it.
 */
package com.ld.technology.chain.ui.item1_business.info

import android.os.Bundle
import com.ld.technology.chain.R
import com.ld.technology.chain.api.apiBusiness
import com.ld.technology.chain.api.okSuccess
import com.ld.technology.chain.ui.pub.PostFileView
import com.lorsator.mvp.BaseActivity
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router
import org.json.JSONArray

@Router("businessFileInfo")
class BusinessFileInfoActivity : BaseActivity(){

    private val id by intentStringExtra("id")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_file_info)
        loadData()
    }

    override fun loadData() {
        // The response body is parsed as a JSON array and given to the view as-is. A body that is
        // not a JSON array makes the JSONArray constructor throw JSONException.
        apiBusiness.businessFilesInfo(id).okSuccess(base) {
            val tableDoc: PostFileView=findViewById(R.id.postFileView)
            tableDoc.setData(JSONArray(it.string))
        }
    }


}
