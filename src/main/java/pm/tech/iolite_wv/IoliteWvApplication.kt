/*
 * Holds the app's one AppComponent, built from this application on first request.
 */
package pm.tech.iolite_wv

import android.app.Application

class IoliteWvApplication : Application() {
    private val component by lazy { AppComponent(this) }

    /**
     * The app's one component.
     */
    fun appComponent(): AppComponent = component
}
