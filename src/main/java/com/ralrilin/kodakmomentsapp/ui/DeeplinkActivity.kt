/*
 * Handles an incoming deep link. Each onStart passes the intent's data to a callback. When that
 * callback receives link parameters for a clicked link, it forwards them to DeeplinkRouter. It
 * then opens StartupActivity if this activity was the task root, and finishes itself.
 */
package com.ralrilin.kodakmomentsapp.ui

import android.content.Intent
import com.ralrilin.kodakmomentsapp.DeeplinkRouter
import com.ralrilin.kodakmomentsapp.ui.BaseActivity
import org.json.JSONObject
import javax.inject.Inject

class DeeplinkActivity : BaseActivity() {

    @Inject
    lateinit var deeplinkRouter: DeeplinkRouter

    override fun onStart() {
        super.onStart()

        // isTaskRoot is read before the callback runs, so the decision to open StartupActivity
        // uses the state at start.
        val isRoot = isTaskRoot

        io.a.b.c_2.a().a(object : io.a.b.c_2.e_2 {
            override fun a(referringParams: JSONObject?) {
                val router = deeplinkRouter
                // Routing is skipped only when the flag is exactly the boolean false. Any other
                // value, such as true or a string, counts as clicked.
                if (referringParams != null && referringParams.get("+clicked_branch_link") != false) {
                    // Link parameters are passed on with lower-cased keys
                    val params = HashMap<String, String>()
                    referringParams.keys().forEach {
                        // Keys that differ only in case, like "Foo" and "foo", collapse into one
                        // entry, and whichever comes later in iteration wins.
                        params[it.toLowerCase()] = referringParams.get(it).toString()
                    }
                    router.route(params)
                }
                if(isRoot) {
                    startActivity(Intent(this@DeeplinkActivity, StartupActivity::class.java))
                }
                finish()
            }
        }, intent.data, this)
    }

    /**
     * Only stores the new intent, so the next onStart reads its data.
     */
    override fun onNewIntent(intent: Intent?) {
        setIntent(intent)
    }
}
