/*
 * Checks which url WebContainerActivity loads, using Robolectric's WebView shadow. The url extra
 * is loaded, a reported load error switches to DEFAULT_URL, and with no extra the bundled error
 * asset is loaded.
 */
package com.bravanor.homeplus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** The web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * The WebView is reached as the first child of the webContainer layout rather than through an
     * id of its own.
     */
    private static WebView webView(WebContainerActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildAt(0);
    }

    @Test
    public void opensTheGivenUrlAndTheErrorPageWhenItFails() {
        String url = AppTestSupport.server().getRootUrl() + "/mobileh5/services.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebContainerActivity.class).putExtra("url", url);
        WebContainerActivity activity = Robolectric.buildActivity(WebContainerActivity.class, intent).setup().get();
        WebView view = webView(activity);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Calling the client's onReceivedError directly simulates a failed load with error code
        // -2.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "failed", url);
        assertEquals(WebContainerActivity.DEFAULT_URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlOpensTheAssetErrorPage() throws Exception {
        WebContainerActivity activity = Robolectric.buildActivity(WebContainerActivity.class).setup().get();
        assertEquals("file:///android_asset/error.html", shadowOf(webView(activity)).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("error.html")) {
            // The \A delimiter makes the scanner return the whole asset as a single token, so the
            // check covers the full page text.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("页面加载失败"));
        }
    }
}
