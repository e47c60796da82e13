/*
 * Stand-in for Firebase Remote Config, which no registry here serves: only the members the app calls.
 * fetchAndActivate reads key=value lines from the source that the system property
 * remoteconfig.source names (a file path, or a URL on this machine) and activates them; its Task
 * fails when the property is missing or the source can't be read.
 */
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.FileInputStream
import java.io.IOException
import java.net.URL
import java.util.Properties

class FirebaseRemoteConfig private constructor() {
    private val active = Properties()

    fun fetchAndActivate(): Task<Boolean> = try {
        val source = System.getProperty(SOURCE) ?: throw IOException("$SOURCE is not set")
        val fetched = Properties()
        (if ("://" in source) URL(source).openStream() else FileInputStream(source)).use { fetched.load(it) }
        synchronized(active) {
            active.clear()
            active.putAll(fetched)
        }
        Tasks.forResult(true)
    } catch (e: IOException) {
        Tasks.forException(e)
    }

    fun getString(key: String): String = active.getProperty(key, "")

    companion object {
        const val SOURCE = "remoteconfig.source"
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
