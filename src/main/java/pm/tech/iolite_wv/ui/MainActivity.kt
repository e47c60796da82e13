/*
 * Hosts the app's single screen: inflates the container layout, checks that it holds the fragment
 * container, installs it as content and then runs the UI-change observer for as long as the
 * activity's lifecycle scope lives.
 */
package pm.tech.iolite_wv.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope

import com.jugabet.chili_wv.R

import app.core.Lazy
import app.webview.MainViewModel

import pm.tech.iolite_wv.IoliteWvApplication

import app.webview.UiChangesObserver

import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {
    var dialog: Dialog? = null

    /**
     * The supplied block casts the application to IoliteWvApplication, which throws for any other
     * type, and takes the view model from its component.
     */
    @JvmField
    val lazyViewModel = Lazy<MainViewModel>({
        (application as IoliteWvApplication).appComponent().viewModel()
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_container, null, false)
        // The fragment container is looked up among the root's direct children
        var fragmentView: View? = null
        if (rootView is ViewGroup) {
            for (i in 0 until rootView.childCount) {
                // findViewById searches each child and its descendants, and the loop stops at the
                // first child that holds the container.
                fragmentView = rootView.getChildAt(i).findViewById<View>(R.id.fragment)
                if (fragmentView != null) break
            }
        }
        val fragment = fragmentView as FragmentContainerView?
        if (fragment == null) {
            val resourceName = rootView.resources.getResourceName(R.id.fragment)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // Throws ClassCastException unless the layout's root is a FrameLayout.
        setContentView(rootView as FrameLayout)

        lifecycleScope
            .launch { UiChangesObserver(this@MainActivity)() }
    }
}
