/*
 * Wraps one private SharedPreferences file of string values. init must run before readData or
 * writeData, which otherwise throw because the lateinit field is unset. Calling init again just
 * rebinds the same file.
 */
package com.vallelia.peoplefirst

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import androidx.core.content.edit

@Keep
object SharedPreferencesManager {
    private const val PREF_NAME = "MySharedPrefs"
    private lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun  readData(key: String, defaultValue: String): String {
        // The defaultValue is returned for a missing key, and the elvis also covers a null result.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    fun writeData(key: String, value: String){
        // edit with its default arguments calls apply, so the write goes to disk in the background
        // while later reads in this process already see the new value.
        sharedPreferences.edit {
            putString(key, value)
        }
    }
}
