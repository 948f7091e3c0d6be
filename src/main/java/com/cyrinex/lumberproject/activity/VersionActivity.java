/*
 * Shows the installed version name and asks the server for the latest version of app type "2",
 * showing an update hint when the returned version string differs from the installed one. Tapping
 * the private layout stores a bundled asset path in WebPageActivity's static pageUrl and then
 * navigates, so the URL is in place before that page reads it.
 */
package com.cyrinex.lumberproject.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinex.lumberproject.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.VersionBinding;

public class VersionActivity extends BaseActivity implements View.OnClickListener {
    public VersionBinding binding;

    @Override
    @SuppressLint("SetTextI18n")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView((binding = VersionBinding.inflate(getLayoutInflater())).getRoot());

        binding.titleBar.setTitle("版本信息");
        binding.titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout layout = findViewById(R.id.version_private_layout);
        layout.setOnClickListener(this);

        // Stored in a field before loadLatestVersion because its callback compares the server
        // version against it.
        versionName = getAppVersionName(this);
        TextView textView = findViewById(R.id.version_app_version_number_tv);
        textView.setText("Version " + versionName);

        versionUpdateView = findViewById(R.id.version_update_text_view);

        loadLatestVersion();
    }

    public final void loadLatestVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_type", "2");
        // Sends the installed version along with the app type.
        params.put("version", getAppVersionName(this));
        HttpClient.get("https://api.service.example/api/app/version", params, new HttpCallback() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(Object o) {
                Map<String, Object> response = parseJson(o.toString());
                // The code is cast to Double, so the callback expects it parsed as a Double; any
                // nonzero code leaves the view unchanged.
                if (((Double) response.get("code")) != 0) {
                    return;
                }

                Map<String, Object> versionInfo = (Map<String, Object>) response.get("data");
                String latestVersion = (String) versionInfo.get("version");

                // Any difference shows the hint, not only a lower one: "1.2.0" against "1.3.0"
                // shows it, and equal strings leave the default text.
                if (!TextUtils.equals(latestVersion, versionName)) {
                    versionUpdateView.setText("当前版本较低,去App Store 更新");
                }

            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    public String versionName;
    public TextView versionUpdateView;

    /**
     * Returns "" when the package lookup throws NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.version_private_layout) {
            // The static field is read by WebPageActivity in onCreate, so it must be assigned
            // before navigating.
            WebPageActivity.pageUrl = "file:///android_asset/Private.html";

            Navigator.with(this).openWebPage();
        }
    }

}
