/*
 * Runs the settings screen: it shows whether the account is bound, shows the cache size, and opens
 * the about, version and two local web pages. It also clears the cache and logs the user out.
 * onCreate inflates the binding and then initViews wires every row, so the listeners and
 * loadingHud exist before any click arrives. The cache, version, about and exit rows share the
 * view-id switch in onClick. Cache clearing and a successful logout both show loadingHud and rely
 * on clearCache, whose delayed task dismisses it. Logout first asks for confirmation and then
 * posts to the server; the user data is cleared only when that post succeeds.
 */
package com.cyrinex.lumberproject.Activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyrinex.lumberproject.R;

import java.io.IOException;

import unnamed.AccountDialog;
import unnamed.CacheUtil;
import unnamed.ConfigurationBinding;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.ToastUtil;
import unnamed.UserManager;

public class ConfigurationActivity extends BaseActivity implements View.OnClickListener {
    public ConfigurationBinding binding;
    /**
     * Built once in initViews but not shown there. The cache row and logout success show it, and
     * only the delayed task in clearCache dismisses it.
     */
    public KProgressHUD loadingHud;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = ConfigurationBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on each return to this screen, so a binding finished elsewhere updates the
        // label. The label only ever changes to the bound text; nothing sets it back.
        if (UserManager.getInstance().getUserInfo().bindStatus != 0) {
            this.binding.bindStatusText.setText("已绑定");
        }
    }

    public final void initViews() {
        this.binding.titleBar.setTitle("设置");
        this.binding.titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigurationActivity.this.finish();
            }
        });
        this.binding.bindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account dialog opens only while bindStatus is 0. Once bound, taps on this row
                // do nothing.
                if (UserManager.getInstance().getUserInfo().bindStatus == 0) {
                    AccountDialog.with(ConfigurationActivity.this).show();
                }
            }
        });
        this.binding.cacheLayout.setOnClickListener(this);
        this.binding.cacheSizeText.setText(CacheUtil.getCacheSize(this));
        this.binding.versionLayout.setOnClickListener(this);
        this.binding.aboutLayout.setOnClickListener(this);
        this.binding.userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page to load goes through the static WebPageActivity.pageUrl, so it must be
                // assigned before toWebPage is called. The privacy row below reuses the same
                // field.
                WebPageActivity.pageUrl = "file:///android_asset/UserPrivaty.html";
                Navigator.with(ConfigurationActivity.this).toWebPage();
            }
        });
        this.binding.privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageActivity.pageUrl = "file:///android_asset/Private.html";
                Navigator.with(ConfigurationActivity.this).toWebPage();
            }
        });
        // The HUD gets a custom image view and the clearing label, then waits in loadingHud.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.mipmap.shanchu);
        KProgressHUD hud = KProgressHUD.create(this);
        hud.setWindowColor(ContextCompat.getColor(this, R.color.grayColor));
        hud.setCustomView(imageView);
        hud.setLabel("清除中...");
        this.loadingHud = hud;
        this.binding.exitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the cache, version, about and exit views register this listener; any other id falls
        // to the no-op default.
        switch (view.getId()) {
            case R.id.configuration_about_layout:
                Navigator.with(this).toAbout();
                return;
            case R.id.configuration_cache_layout:
                // The HUD must be shown before clearCache schedules its dismissal.
                // CacheUtil.clearCache then runs at once, and the 2000 ms delay does not depend on
                // how long it takes.
                this.loadingHud.show();
                clearCache();
                CacheUtil.clearCache(this);
                return;
            case R.id.configuration_exit_view:
                showLogoutDialog();
                return;
            case R.id.configuration_version_layout:
                Navigator.with(this).toVersion();
                return;
            default:
                return;
        }
    }

    // Hides the loading indicator and resets the shown cache size after a short delay
    public final void clearCache() {
        // new Handler() uses the Looper of the calling thread, and the runnable fires 2000 ms
        // after scheduling.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigurationActivity.this.loadingHud.dismiss();
                // The label is set to a fixed zero string rather than measured again with
                // CacheUtil.getCacheSize.
                ConfigurationActivity.this.binding.cacheSizeText.setText("0.0 MB");
            }
        }, 2000);
    }

    public final void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.gongren);
        builder.setTitle("退出登录");
        builder.setMessage("退出登录会清除丢失账号部分信息,您是真的退出么?");
        // Only the positive button leads to logout; the negative button's empty handler just lets
        // the dialog close.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfigurationActivity.this.logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public final void logout() {
        // The drawable is loaded before the request so the failure toast can show it.
        final Drawable drawable = getResources().getDrawable(R.mipmap.gongren);
        final SVProgressHUD progressHud = new SVProgressHUD(this);
        progressHud.showWithStatus("退出App", SVProgressHUD.SVProgressHUDMaskType.GradientCancel);
        // The logout post carries no parameters; only onSuccess clears local state.
        HttpClient.post("https://api.app.example/api/user/logout", null, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                progressHud.dismiss();
                ToastUtil.show(ConfigurationActivity.this, "退出失败", drawable);
            }

            @Override
            public void onSuccess(Object obj) {
                // On success it shows loadingHud, drops the logout HUD, schedules the cache reset
                // and clears the cache. It then wipes the stored user and finishes the activity.
                ConfigurationActivity.this.loadingHud.show();
                progressHud.dismiss();
                ConfigurationActivity.this.clearCache();
                CacheUtil.clearCache(ConfigurationActivity.this);
                UserManager.getInstance().clear();
                ConfigurationActivity.this.finish();
            }
        });
    }
}
