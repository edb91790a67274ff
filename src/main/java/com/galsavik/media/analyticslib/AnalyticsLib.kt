/*
 * Provides one process-wide analytics entry point that is built once from a Builder and then
 * reached through getInstance, which throws until init has run. The Builder gathers identity
 * strings and options. Its build step sets global logging and app version, creates the repository
 * for the chosen endpoint, and wires an AnalyticsOperationHelper that does all the sending. The
 * public methods only forward to that helper. Building the helper sends a Begin event right away.
 */
package com.galsavik.media.analyticslib

import android.annotation.SuppressLint
import android.content.Context
import analytics.repository.AnalyticsRepository
import app.analytics.AnalyticsLogger
import app.analytics.DeviceInfoCollector
import com.galsavik.media.analyticslib.data.model.CustomEvent

 class AnalyticsLib private constructor() {
    /**
     * Assigned only inside Builder.build, so an instance made any other way would fail on first
     * use.
     */
    private lateinit var operationHelper: AnalyticsOperationHelper

    lateinit var repository: AnalyticsRepository

    companion object {
        /**
         * The instance holds a Context through the repository and helper it owns.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AnalyticsLib? = null


        fun getInstance(): AnalyticsLib {
            instance?.let {
                return it
            }

            throw Exception("call init() method before accessing this method")


        }


        /**
         * Only the first call builds; later calls ignore their builder and return the existing
         * instance, so options passed to a second init have no effect.
         */
        fun init(
            builder: Builder
        ): AnalyticsLib? {

            if (instance == null) {
                instance = builder.build()
            }
            return instance
        }
    }


     class Builder(
        private val context: Context, private val uid: String,
        private val crmid: String,
        private val idamid: String,
        private val appKey: String,
    ) {


         /**
          * Defaults used when the matching setter is never called: logging off, device parameters
          * on, version "1.0.0" with code 1.
          */
         private var loggingEnabled = false
         private var apiBasePath: String? = null
         private var commonParamsEnabled: Boolean = true
         private var versionName: String = "1.0.0"
         private var versionCode: Int = 1
         fun enableLogging(enableLogging: Boolean) = apply {
            loggingEnabled = enableLogging
        }

         fun setApiBasePath(path: String) = apply {
            this.apiBasePath = path
        }

         fun setBuildDetails(versionName: String, versionCode: Int) = apply {
            this.versionName = versionName
            this.versionCode = versionCode
        }

         fun addCommonParamsToEachEvent(commonParamsEnabled: Boolean) = apply {
            this.commonParamsEnabled = commonParamsEnabled
        }

         /**
          * The logger and version are set before the helper is created, because the helper's
          * constructor immediately sends a Begin event.
          */
         internal fun build(): AnalyticsLib {
            AnalyticsLogger.setEnabled(loggingEnabled)
            DeviceInfoCollector.setAppVersion(versionName, versionCode)
            val lib = AnalyticsLib()
            // The endpoint is apiBasePath when set, else the "server.url" system property, else
            // the built-in default.
            lib.repository = AnalyticsRepository(context, apiBasePath ?: System.getProperty("server.url", "https://collect.example/"))
            // The helper gets the same repository object stored on lib, so both send through one
            // repository.
            lib.operationHelper = AnalyticsOperationHelper(
                context,
                uid,
                crmid,
                idamid,
                appKey,
                lib.repository,
                commonParamsEnabled,
            )

            return lib
        }
    }

    fun renewSession(uid: String, crmid: String, idamid: String) {
        operationHelper.renewSession(uid, crmid, idamid)
    }

    fun sendCustomEvent(event: CustomEvent) {
        operationHelper.sendCustomEvent(event)
    }

    fun sendEndEvent() {
        operationHelper.sendEndEvent()
    }
}
