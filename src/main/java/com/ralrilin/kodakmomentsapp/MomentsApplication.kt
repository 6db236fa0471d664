/*
 * Sets up persistence and background work at startup. initialize() first builds an AppDatabase
 * configuration named "moments_data_store" with a stdThreadAdapter and hands it to FlowManager,
 * then builds a work configuration that carries the app component's worker factory.
 */
package com.ralrilin.kodakmomentsapp

import androidx.work.impl.h
import com.ralrilin.kodakmomentssdk.data.database.AppDatabase
import com.ralrilin.kodakmomentssdk.data.database.stdThreadAdapter
import com.raizlabs.android.dbflow.config.FlowManager

class MomentsApplication : BaseMomentsApplication() {

    override fun initialize() {
        val flowConfigBuilder = com.raizlabs.android.dbflow.config.d_2.a_2(this)
        val databaseConfigBuilder = com.raizlabs.android.dbflow.config.a_2.a_3(AppDatabase::class.java)
        databaseConfigBuilder.h = "moments_data_store"
        databaseConfigBuilder.f = stdThreadAdapter()
        val databaseConfig = com.raizlabs.android.dbflow.config.a_2(databaseConfigBuilder)
        // The database entry must be in the builder's map before the flow configuration is built
        // from it on the next line, or FlowManager would receive a configuration without
        // AppDatabase.
        flowConfigBuilder.c.put(databaseConfig.b, databaseConfig)
        FlowManager.a(com.raizlabs.android.dbflow.config.d_2(flowConfigBuilder))

        // WorkManager is initialized by hand so that it uses the injected worker factory
        val workerFactory = appComponent.getWorkerFactory()
        val workConfigBuilder = androidx.work.b_2.a_2()
        workConfigBuilder.b = workerFactory
        h.a(this, androidx.work.b_2(workConfigBuilder))
    }
}
