/*
 * The Robolectric tests call these helpers in a fixed order. configSource comes before start, and
 * reportNetwork after start, once the app has registered its network callback. waitFor then keeps
 * idling the main looper until a condition holds. Everything here runs on the test thread against
 * the single shared application.
 */
package pm.tech.iolite_wv

import android.net.ConnectivityManager
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import pm.tech.iolite_wv.ui.MainActivity
import java.io.File

/**
 * Plays the host's and the system's parts: the config source, the activity's start, the network
 * reports, and the main looper.
 */
object AppHost {
    fun configSource(url: String?) {
        if (url == null) return run { System.clearProperty(FirebaseRemoteConfig.SOURCE) }
        val file = File.createTempFile("config", ".properties")
        // The fixed key DEVKEY is what the repository stores as appsflyerKey, and what the tests
        // expect as the URL's appsflyerKey value.
        file.writeText("url=$url\naf_dev_key=DEVKEY\n")
        System.setProperty(FirebaseRemoteConfig.SOURCE, file.path)
    }

    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Delivers onAvailable or onLost, with the same network object, to every callback registered
     * on the shadow ConnectivityManager at that moment.
     */
    fun reportNetwork(available: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Callbacks may be registered only after the activity's startup work runs, so this waits
        // up to 5 s for at least one.
        waitFor(5) { shadowOf(cm).networkCallbacks.isNotEmpty() }
        val network = ShadowNetwork.newInstance(1)
        shadowOf(cm).networkCallbacks.forEach { if (available) it.onAvailable(network) else it.onLost(network) }
    }

    /**
     * Polls done() every 10 ms or so. For example, seconds = 5 sets the deadline 5000 ms ahead,
     * and passing it throws IllegalStateException with the message "nothing came within 5 s".
     */
    fun waitFor(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing came within $seconds s" }
            // Idling runs the tasks posted to the main looper, such as Task listeners and UI
            // updates. Without it, conditions that depend on them would never turn true.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
