package com.bravanor.homeplus.home.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.home.WebContainerActivity;
import com.bravanor.homeplus.widget.NavigationBar;

/**
 * Shows the page of the "url" argument in a WebView. Links open in the same view; a page that
 * fails to load is replaced by the asset error page. Opened from home ("from" = "home"), the
 * home screen keeps its own title bar; otherwise the bar shows the page title and its left
 * button goes back in the page history, then closes the screen.
 */
public class WebContainerFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl(WebContainerActivity.DEFAULT_URL);
            }
        });
        if (!"home".equals(getArguments().getString("from"))) {
            final NavigationBar bar = ((BaseActivity) getActivity()).getNavigationBar();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    bar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, title);
                }
            });
            bar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getActivity().finish();
                    }
                }
            });
        }
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
