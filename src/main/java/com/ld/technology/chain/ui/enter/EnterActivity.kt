/*
 * Handles the "enter" route by forwarding the senderId and senderName extras to SplashActivity and
 * closing itself at once. CLEAR_TASK with NEW_TASK clears the existing task first, so the splash
 * flow starts fresh.
 */
package com.ld.technology.chain.ui.enter

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lorsator.mvp.ext_app.start
import com.lorsator.mvp.ext_app.intentStringExtra
import com.lorsator.router.Router

@Router("enter")
class EnterActivity : AppCompatActivity(){

    private  val senderId: String? by intentStringExtra("senderId")

    private  val senderName: String? by intentStringExtra("senderName")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        start(SplashActivity::class).putExtra("senderId",senderId)
            .putExtra("senderName",senderName)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        finish()
    }
}
