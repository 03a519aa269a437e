/*
 * Keeps one boolean per collection path in the private "session" preferences file, keyed by the
 * path itself, behind a single instance held in the companion. initialize must run before
 * getInstance, whose !! throws while no instance exists, including after destroy.
 */
package com.tallalia.armsphotoeditor.utilities

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers, in the app's shared preferences, which sticker collections have been downloaded.
 */
class SessionManager private constructor(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)

    fun isStickerCollectionDownloaded(path: String): Boolean {
        return preferences.getBoolean(path, false)
    }

    fun setStickerCollectionDownloaded(path: String) {
        // apply writes to disk in the background, but the in-memory value is visible to
        // isStickerCollectionDownloaded at once.
        preferences.edit().putBoolean(path, true).apply()
    }

    companion object {
        private var sessionManager: SessionManager? = null

        @JvmStatic
        fun initialize(context: Context) {
            sessionManager = SessionManager(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): SessionManager {
            return sessionManager!!
        }

        @JvmStatic
        fun destroy() {
            sessionManager = null
        }
    }
}
