package com.galsavik.media.analyticslib.data.source.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.EventDao

/**
 *  Room Database Class for Analytics Lib
 */
@Database(
    entities = [Event::class],
    version = 1,
    exportSchema = false
)
abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun getDao(): EventDao

    companion object {

        @Volatile
        private var instance: AnalyticsDatabase? = null

        /**
         * Returns the stored database once set. Otherwise the first caller builds it under the
         * companion lock (unless another caller built it while this one waited) and stores it,
         * using the application context so no activity is held.
         */
        fun getDatabase(context: Context) =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AnalyticsDatabase::class.java,
                    "analyticsLib"
                ).build().apply { instance = this }
            }
    }
}
