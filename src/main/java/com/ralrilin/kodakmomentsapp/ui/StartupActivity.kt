/*
 * Runs the app's startup steps and then opens MainActivityImpl. onCreate builds startupCompletable
 * once. A connectivity check that fails counts as offline, and ConnectedStartupMapper chooses
 * between an offline-only chain and the full online chain. onResume turns the completable into
 * startupDisposable with startMainActivity. onPause disposes that subscription, so each resume
 * starts the chain again from the beginning.
 */
package com.ralrilin.kodakmomentsapp.ui

import android.content.Intent
import android.os.Bundle
import com.ralrilin.kodakmomentsapp.messaging.MessagingManager
import com.ralrilin.kodakmomentsapp.ui.BaseActivity
import com.ralrilin.kodakmomentssdk.domain.action.StartupAction
import com.ralrilin.kodakmomentssdk.domain.job.JobService
import com.ralrilin.kodakmomentssdk.domain.store.ConnectionStore
import com.ralrilin.kodakmomentssdk.navigation.Navigator
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject

class StartupActivity : BaseActivity() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var messagingManager: MessagingManager

    @Inject
    lateinit var startupAction: StartupAction

    @Inject
    lateinit var connectionStore: ConnectionStore

    @Inject
    lateinit var jobService: JobService

    private lateinit var startupDisposable: Disposable
    private lateinit var startupCompletable: Completable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A second instance that is not the task root closes at once and returns before the
        // lateinit fields are set.
        if(!isTaskRoot) {
            finish()
            return
        }

        val isConnected = connectionStore.isConnected().d()
        ObjectHelper.a(ErrorToFalse, "resumeFunction is null")
        // SingleOnErrorReturn with ErrorToFalse turns a failed connectivity check into false, so
        // startup falls back to the offline-only branch instead of failing.
        startupCompletable = RxJavaPlugins.a(SingleOnErrorReturn(isConnected, ErrorToFalse))
                .b(ConnectedStartupMapper())
                .b({ finish() })

        messagingManager.initialize()
    }

    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        startupDisposable = startupCompletable
                .e(this::startMainActivity)
    }

    override fun onPause() {
        // startupDisposable is lateinit, so onResume must have set it before this point. The check
        // avoids disposing it a second time.
        if(!startupDisposable.isDisposed) {
            startupDisposable.dispose()
        }

        super.onPause()
    }

    private fun startMainActivity() {
        MainActivityImpl.intent(this).start()
    }

    /**
     * Maps every error to false, meaning not connected.
     */
    private object ErrorToFalse : Function<Throwable, Boolean> {
        override fun apply(error: Throwable): Boolean{
            return false
        }
    }

    /**
     * Chooses the chain from the connectivity result. True combines offlineStartup, onlineStartup
     * and postOnlineStartup with InitUserDataJob. False gives only offlineStartup.
     */
    private inner class ConnectedStartupMapper(): Function<Boolean, CompletableSource> {

        override fun apply(connected: Boolean): CompletableSource {
            if(connected) {
                return startupAction.offlineStartup()
                        .a(startupAction.onlineStartup())
                        .a(startupAction.postOnlineStartup())
                        .b(InitUserDataJob())
            } else {
                return startupAction.offlineStartup()
            }
        }

        private inner class InitUserDataJob(): Action {
            override fun run() {
                // Uses the fixed key "INIT_USER_DATA_JOB_KEY" with the job from initUserDataJob
                // each time startup runs online.
                jobService.schedule("INIT_USER_DATA_JOB_KEY", startupAction.initUserDataJob())
            }

        }
    }
}
