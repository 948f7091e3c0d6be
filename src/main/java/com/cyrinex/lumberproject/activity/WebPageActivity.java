/*
 * Loads whatever URL is held in the static pageUrl into a WebView with JavaScript enabled, under a
 * progress overlay. When the page reports its title it replaces the placeholder title and the
 * overlay is dismissed 4.5 seconds later. Callers assign pageUrl before starting this activity; it
 * defaults to "".
 */
package com.cyrinex.lumberproject.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bigkoo.svprogresshud.SVProgressHUD;

import unnamed.WebPageBinding;

public class WebPageActivity extends BaseActivity {
    public WebPageBinding binding;

    /**
     * Shared by all instances, so the last value assigned before launch is the page that loads.
     */
    public static String pageUrl = "";

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = WebPageBinding.inflate(getLayoutInflater())).getRoot());

        binding.titleBar.setTitle("页面加载中...");

        progressHud = new SVProgressHUD(this);
        progressHud.showWithStatus("数据加载ing", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);

        binding.titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.webView.getSettings().setJavaScriptEnabled(true);

        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                binding.titleBar.setTitle(title);
                // Each title event schedules its own dismiss, so a page that reports several
                // titles triggers several dismiss calls.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressHud.dismiss();
                    }
                }, 4500);
            }
        });

        // The progress overlay and the title listener are set up before loading so the first title
        // event is caught.
        binding.webView.loadUrl(pageUrl);

    }

    public SVProgressHUD progressHud;

}
