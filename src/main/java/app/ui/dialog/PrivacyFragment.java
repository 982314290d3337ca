/*
 * Shows a web page in a title-less dialog WebView. A custom client keeps links that mention the
 * page's own host or google.com inside the WebView and hands any other link to an external viewer.
 */
package app.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvitra.view.R;

public class PrivacyFragment extends SafeDialogFragment {

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    /**
     * Assigned in onCreateView and used in onViewCreated, which the fragment lifecycle runs
     * afterwards.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View customView = inflater.inflate(R.layout.cgu, container, false);
        this.webView = customView.findViewById(R.id.webview);
        final WebSettings settings = webView.getSettings();
        // DOM storage is turned on for scripts on the loaded page.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PrivacyWebViewClient());

        return customView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Loading waits until the view exists, because webView is set only when the layout is
        // inflated.
        webView.loadUrl("https://www.maker.example/privacy-com.evvitra.view.html");
    }

    public static class PrivacyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("maker.example")) {
                // Returning false lets the WebView load the page itself.
                return false;
            } else if (url.contains("google.com")) {
                return false;
            }
            // other links open outside the app
            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                view.getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no installed app opens this link; the page stays as it is
            }
            // Returning true stops the WebView from loading the link, whether or not an external
            // app took it.
            return true;
        }
    }
}
