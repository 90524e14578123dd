/*
 * Sends a logged-in user to MainActivity and any other user to the permission screen, then
 * finishes so Back does not return here.
 */
package com.solneto.btsearch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solneto.btsearch.ext.startActivity

class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BTApp.isLogin) {
            startActivity<MainActivity>()
            finish()
        } else {
            startActivity<RequestPermissionsActivity>()
            finish()
        }
    }
}
