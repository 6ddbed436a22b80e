/*
 * Shows a help page in a WebView loaded from a fixed URL when the view is set up, and reports the
 * "Help" screen on start.
 */
package au.com.dradatix.nab.fragment;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.di.component.ActivityComponent;

public class HelpFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void setupView(View view) {
        WebView webView = (WebView) view.findViewById(R.id.web);
        webView.loadUrl("https://about.example/about.html");

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE fetches from the network instead of the HTTP cache, while database, DOM
        // storage and app cache are turned on for the page's scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Help";
    }
}
