/*
 * Builds the logger screen: a tinted status bar, an environment picker, a clear button, a back
 * button and a two-page slide pager holding a network fragment and a log fragment. Shared state
 * lives in LoeLogger. The clear button reads the pager's current index and empties the matching
 * LoeLogger store. It then reloads the visible fragment. Choosing an environment writes its name
 * and type into LoeLogger, updates the label, then fires LoeLogger.onSelect.
 */
package com.lorsator.logger

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lorsator.logger.util.LoggerTools
import com.lorsator.logger.viewpager.LoggerFragTextItem
import com.lorsator.logger.viewpager.LoggerSlideViewPager
import com.lorsator.logger.viewpager.LoggerViewPagerItem

class LoggerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 23 and later the app draws the status bar itself, lets the layout extend beneath
        // it, and colours it with LoggerTools.mainColor.
        if (Build.VERSION.SDK_INT >= 23) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = LoggerTools.mainColor
        }
        setContentView(R.layout.logger_activity)
        // Must run after setContentView, since every lookup in initView depends on the inflated
        // layout.
        initView()
    }

    private fun initView() {
        // The environment picker is hidden entirely when LoeLogger.environmentList has no entries.
        findViewById<LinearLayout>(R.id.viewEnvironment).visibility =
            if (LoeLogger.environmentList.isEmpty()) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.textEnvironment).text = LoeLogger.environmentName
        findViewById<ImageView>(R.id.buttonClear).setOnClickListener {
            // Indices follow the item order passed to init below: 0 is the network page, 1 the log
            // page, and any other index does nothing. Each cast assumes the current fragment
            // matches its index.
            when (findViewById<LoggerSlideViewPager>(R.id.viewPager).index) {
                0 -> {
                    LoeLogger.clearNet()
                    (findViewById<LoggerSlideViewPager>(R.id.viewPager).nowFragment as LoggerNetFragment).loadData()
                }
                1 -> {
                    LoeLogger.clear()
                    (findViewById<LoggerSlideViewPager>(R.id.viewPager).nowFragment as LoggerLogFragment).loadData()
                }
            }
        }

        findViewById<ImageView>(R.id.buttonBack).setOnClickListener {
            finish()
        }
        // One dialog is created per activity and reused for every tap on the picker.
        val dialog = LoggerEnvironmentDialog(this)
        findViewById<LinearLayout>(R.id.viewEnvironment).setOnClickListener {
            // LoeLogger's name and type are set before onSelect runs, so the listener already sees
            // the new selection.
            dialog.show {
                LoeLogger.environmentName = it.name
                LoeLogger.environmentType = it.type
                findViewById<TextView>(R.id.textEnvironment).text = it.name
                LoeLogger.onSelect?.invoke(it)
            }
        }

        // Each item pairs a fragment class with its tab view and two colours, and this array's
        // order defines the indices the clear button switches on.
        findViewById<LoggerSlideViewPager>(R.id.viewPager).init(
            supportFragmentManager,
            findViewById(R.id.viewLine), 0.5,
            arrayOf<LoggerViewPagerItem>(
                LoggerFragTextItem(
                    LoggerNetFragment::class.java,
                    findViewById(R.id.menu0),
                    LoggerTools.textColor, LoggerTools.mainColor
                ),
                LoggerFragTextItem(
                    LoggerLogFragment::class.java,
                    findViewById(R.id.menu1),
                    LoggerTools.textColor, LoggerTools.mainColor
                )
            )
        )
    }
}
