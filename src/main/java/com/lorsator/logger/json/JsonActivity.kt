/*
 * Shows a JSON document as a list inside a full-screen page. The text is kept in
 * LoggerSharedManager under DATA_KEY: putJson stores it, and onCreate reads it back and binds it
 * to the JsonRecyclerView. Call putJson before the page opens to choose what it shows.
 */
package com.lorsator.logger.json

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.lorsator.logger.R
import com.lorsator.logger.db.LoggerSharedManager
import com.lorsator.logger.util.LoggerTools

class JsonActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 23 and above, the layout goes under the status bar and the bar takes
        // LoggerTools.mainColor.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = LoggerTools.mainColor
        }
        setContentView(R.layout.logger_json_activity)
        findViewById<ImageView>(R.id.buttonBack).setOnClickListener {
            finish()
        }

        LoggerSharedManager.init(applicationContext)
        try {
            // Falls back to "{}" when nothing was stored. Any exception from the read or the bind
            // is caught and ignored.
            findViewById<JsonRecyclerView>(R.id.jsonRecyclerView).bindJson(LoggerSharedManager.getString(DATA_KEY, "{}"))
        }catch (e: Exception){

        }
    }

    companion object {
        var DATA_KEY: String = "jsonRecyclerView-data"
            private set
        /**
         * Each call overwrites the one stored value, so only the latest JSON is shown.
         */
        fun putJson(json: String){
            LoggerSharedManager.putString(DATA_KEY, json)
        }
    }

}
