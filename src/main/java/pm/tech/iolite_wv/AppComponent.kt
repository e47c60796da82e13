package pm.tech.iolite_wv

import android.app.Application

import app.core.Lazy
import app.valrevel.ValreVelRepository
import app.webview.MainViewModel

import connectivity.flow.InternetConnectionFlow

/**
 * Builds the app's parts once; viewModel() gives the one MainViewModel.
 */
class AppComponent(app: Application) {
    val repository = ValreVelRepository(app)

    private val lazyViewModel = Lazy<MainViewModel> { MainViewModel(repository, InternetConnectionFlow(app)) }

    fun viewModel(): MainViewModel = lazyViewModel.getValue()
}
