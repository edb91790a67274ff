/*
 * Keeps the Application instance in a static field so that code without a Context, such as
 * RetrofitInstance, can reach the application context.
 */
package com.vallelia.peoplefirst

import android.app.Application
import android.content.Context

class MainApplication : Application() {
    init {
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        applicationContext()
    }

    companion object {
        private var instance: MainApplication? = null
        fun applicationContext() : Context {
            // Throws NullPointerException if called before the Application object has been
            // constructed.
            return instance!!.applicationContext
        }
    }
}
