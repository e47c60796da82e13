package connectivity.flow

import android.content.Context
import android.net.ConnectivityManager

class InternetConnectionFlow(context: Context) {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The last known status, null until the first report.
     */
    var isConnected: Boolean? = null
}
