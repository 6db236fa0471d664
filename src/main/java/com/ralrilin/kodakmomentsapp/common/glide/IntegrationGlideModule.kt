/*
 * Registers the injected UrlLoaderFactory in Glide's registry for g models producing InputStream.
 * urlLoader is lateinit and is filled in init, so injection must succeed before a() runs.
 */
package com.ralrilin.kodakmomentsapp.common.glide

import android.content.Context
import com.bumptech.glide.d_2
import com.bumptech.glide.j
import com.bumptech.glide.load.c.g
import com.ralrilin.kodakmomentsapp.BaseMomentsApplication
import com.ralrilin.kodakmomentssdk.common.glide.UrlLoaderFactory
import com.ralrilin.kodakmomentssdk.common.util.ContextUtils
import java.io.InputStream
import javax.inject.Inject

class IntegrationGlideModule : com.bumptech.glide.d.a_2() {

    @Inject
    lateinit var urlLoader: UrlLoaderFactory

    /**
     * The cast expects ContextUtils to return the BaseMomentsApplication; any other context makes
     * it throw during construction.
     */
    init {
        (ContextUtils.getContext() as BaseMomentsApplication).appComponent.inject(this)
    }

    override fun a(context: Context, glide: d_2, registry: j) {
        registry.b(g::class.java, InputStream::class.java, urlLoader)
    }

    override fun c(): Boolean {
        return false
    }
}
