/*
 * Shows one web page in a WebView. onCreate reads a title and a URL from the launching intent's
 * extras, and onContentReady puts the title in the header, enables JavaScript and loads the URL. A
 * nested WebViewClient hides the loading spinner once the page finishes.
 */
package me.obviza.studios.library.presenters.webview

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseActivity

class WebViewActivity : BaseActivity() {

    private val layoutRes = R.layout.activity_web_view
    private val pageName = ""

    private var title = ""
    private var url = ""

    override fun getLayoutId() = layoutRes
    override fun getScreenName() = pageName

    /**
     * Extras are read before super.onCreate so both fields already hold their values when
     * base-class setup runs; a missing bundle or either key throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.extras!!.run {
            title = getString("titleKey")!!
            url = getString("urlKey")!!
        }
        super.onCreate(savedInstanceState)
    }

    override fun onContentReady() {
        super.onContentReady()
        findViewById<TextView>(R.id.tvTitle).text = title
        val webView = findViewById<WebView>(R.id.webview)
        webView.webViewClient = PageFinishedClient()
        val settings = webView.settings
        settings.javaScriptEnabled = true
        Log.d("WebViewActivity", "Load url: $url")
        webView.loadUrl(url)
    }

    private inner class PageFinishedClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The spinner is left alone when the activity is already finishing.
            if (!isFinishing) {
                findViewById<ProgressBar?>(R.id.pbLoading)?.visibility = View.GONE
            }
        }
    }
}
