/*
 * Builds a profile screen in a ListView from three fixed rows: a header at position 0, a block of
 * menu links at 1 and an ad at 2. Each row has its own view type, and its holder is kept in the
 * row's tag. The header reads the shared user session and swaps in a logged-in or logged-out
 * layout, showing avatar, name, invite code and money figures, with click-throughs to the wallet
 * and wood screens. The menu row opens three other screens through Navigator. The ad row gets its
 * loader from LBAdManager when built, requests one banner ad and places the rendered view into its
 * container.
 */
package com.cyrinex.lumberproject.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bumptech.glide.request.RequestOptions;
import com.wang.avi.AVLoadingIndicatorView;
import com.cyrinex.lumberproject.R;
import com.cyrinex.lumberproject.config.LBAdManager;

import java.text.DecimalFormat;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.Navigator;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.UserManager;

public class ProfileAdapter
        extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ProfileHeaderHolder holder;

    public ProfileAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed, and getItemViewType and getViewTypeCount assume these three
        // positions.
        return 3;
    }

    @Override
    public int getViewTypeCount() {
        // This must be at least the largest type plus one, so the ListView keeps a separate
        // recycling pool for each of types 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position above 1 is treated as the ad row.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the rows never change order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views come from the pool of the same type, so the tag cast in each case matches
        // the holder created for that type.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.profile_container_layout, parent, false);
                    ProfileHeaderHolder holder = new ProfileHeaderHolder(convertView);
                    convertView.setTag(holder);
                    // The most recently built header holder is kept in the adapter's holder field,
                    // where its updateMoney can be reached after the row is drawn.
                    this.holder = holder;
                    this.holder.bind();
                } else {
                    // A reused header is bound again, so a login or logout since the last draw
                    // shows the matching layout.
                    holder = (ProfileHeaderHolder) convertView.getTag();
                    holder.bind();
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.proflie_content_layout, parent, false);
                    ProfileContentHolder holder = new ProfileContentHolder(convertView);
                    // Menu and ad rows are set up only when their view is first inflated, and a
                    // reused view keeps its listeners and its loaded ad as they are.
                    convertView.setTag(holder);
                } else {
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.profile_ad_layout, parent, false);
                    AdViewHolder holder = new AdViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                }
                break;
        }
        return convertView;
    }

    public class ProfileHeaderHolder
            implements View.OnClickListener {

        /**
         * The row's root view, which bind casts to ViewGroup and refills.
         */
        public View itemView;
        /**
         * Grouped whole numbers: 12345.6 shows as 12,346.
         */
        public DecimalFormat moneyFormat;
        public TextView currentMoneyView, todayMoneyView;

        public ProfileHeaderHolder(View itemView) {
            this.itemView = itemView;
            this.moneyFormat = new DecimalFormat("#,##0");
            bind();
        }

        /**
         * Picks the header layout from the login state at the moment of the call, inflates it and
         * replaces all children of itemView. Calling it again is how the header follows a change
         * of login.
         */
        public void bind() {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            int resource = R.layout.profile_unlogin_header_layout;
            if (userInfo.isLoggedIn()) {
                resource = R.layout.profile_header_layout;
            }
            View headerView = inflater.inflate(resource, ((ViewGroup) itemView), false);
            ((ViewGroup) itemView).removeAllViews();
            ((ViewGroup) itemView).addView(headerView);
            // A logged-out header only needs its login tap target. Returning here leaves the money
            // views unset, so updateMoney keeps doing nothing while the user is logged out.
            if (!userInfo.isLoggedIn()) {
                ImageView loginButton = headerView.findViewById(R.id.profile_unlogin_bg_image_view);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.from(context).openLogin();
                    }
                });
                return;
            }
            ImageView userIconIv = headerView.findViewById(R.id.profile_user_icon_iv);
            RequestOptions options = new RequestOptions()
                    .circleCrop();
            // The avatar is cropped to a circle, with the placeholder shown while it loads.
            ImageLoader.with(context)
                    .load(userInfo.avatarUrl)
                    .apply(options)
                    .placeholder(R.mipmap.gongren)
                    .into(userIconIv);

            TextView userNameTv = headerView.findViewById(R.id.profile_user_name_tv);
            userNameTv.setText(userInfo.nickname);

            TextView inviteCodeTv = headerView.findViewById(R.id.profile_invite_code_tv);
            inviteCodeTv.setText(userInfo.inviteCode);

            // These views are assigned only here, on a logged-in bind, which is why updateMoney
            // checks them for null.
            currentMoneyView = headerView.findViewById(R.id.profile_user_current_money_tv);
            todayMoneyView = headerView.findViewById(R.id.profile_user_today_money_tv);

            updateMoney();

            TextView copyTv = headerView.findViewById(R.id.profile_copy_tv);
            copyTv.setOnClickListener(this);

            LinearLayout walletLayout = headerView.findViewById(R.id.profile_wallet_layout);
            walletLayout.setOnClickListener(this);

            LinearLayout todayWoodLayout = headerView.findViewById(R.id.profile_today_wood_layout);
            todayWoodLayout.setOnClickListener(this);

            LinearLayout myWoodLayout = headerView.findViewById(R.id.profile_my_wood_layout);
            myWoodLayout.setOnClickListener(this);
        }

        /**
         * Rewrites both money figures from the current session using moneyFormat. It does nothing
         * while the user is logged out, or before a logged-in bind has found the views.
         */
        public final void updateMoney() {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (!userInfo.isLoggedIn()) {
                return;
            }
            if (todayMoneyView != null && currentMoneyView != null) {
                todayMoneyView.setText(moneyFormat.format(userInfo.todayMoney));
                currentMoneyView.setText(moneyFormat.format(userInfo.currentMoney));
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_wallet_layout:
                    Navigator.from(context).openWallet();
                    break;
                case R.id.profile_today_wood_layout:
                // Both wood tiles open the same screen.
                case R.id.profile_my_wood_layout:
                    Navigator.from(context).openWood();
                    break;
                case R.id.profile_copy_tv:
                    // The invite code is read from the session at click time, so it copies the
                    // current user's code even if the user changed after bind.
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    ClipboardManager clipboard = (ClipboardManager)
                            context.getSystemService(
                                    Context.CLIPBOARD_SERVICE);
                    //将ClipData内容放到系统剪贴板里。
                    clipboard.setPrimaryClip(ClipData.newPlainText("App", userInfo.inviteCode));
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.huiyi);
                    // The confirmation toast carries an icon drawable alongside its text.
                    ToastUtil.show(context, "邀请码已复制~", drawable);
                    break;
            }
        }
    }

    public class ProfileContentHolder
            implements View.OnClickListener {
        public View itemView;
        public TextView playDescriptionView, inviteBonusesView, userConfigView;

        /**
         * Listeners are attached once, when the row is inflated.
         */
        public ProfileContentHolder(View itemView) {
            this.itemView = itemView;
            setupClickListeners();
        }

        /**
         * Finds each of the three links and makes this holder its listener; onClick tells them
         * apart by view id.
         */
        public final void setupClickListeners() {
            playDescriptionView = itemView.findViewById(R.id.profile_play_description_tv);
            playDescriptionView.setOnClickListener(this);
            inviteBonusesView = itemView.findViewById(R.id.profile_invite_bonuses_tv);
            inviteBonusesView.setOnClickListener(this);
            userConfigView = itemView.findViewById(R.id.profile_user_config_tv);
            userConfigView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_play_description_tv:
                    Navigator.from(context).openPlayDescription();
                    break;
                case R.id.profile_invite_bonuses_tv:
                    Navigator.from(context).openInviteBonuses();
                    break;
                case R.id.profile_user_config_tv:
                    Navigator.from(context).openUserConfig();
                    break;
            }
        }
    }

    public class AdViewHolder {
        public View itemView;
        public RelativeLayout adContainer;
        public AVLoadingIndicatorView loadingView;
        public TTAdNative adNative;
        public TTNativeExpressAd expressAd;
        /**
         * The time in milliseconds when the last ad arrived, recorded just before it is rendered.
         */
        public long loadTime;

        public AdViewHolder(View itemView) {
            this.itemView = itemView;
            adContainer = itemView.findViewById(R.id.ad_containerView);
            loadingView = itemView.findViewById(R.id.profile_ad_loading_view);
            // The loader and any permission request come from LBAdManager, and the first ad
            // request starts right away, so the ad begins loading as soon as the row is first
            // inflated.
            this.adNative = LBAdManager.get().createAdNative(context);
            LBAdManager.get().requestPermissionIfNecessary(context);
            loadAd();
        }

        public void loadAd() {
            // Asks for an express banner with an accepted size of 600 by 300.
            this.requestBannerAd("YOUR_AD_CODE_ID", 600, 300);
        }

        public final void requestBannerAd(String codeId, int width, int height) {
            // Before each request the loading indicator is shown and old ad views are removed, so
            // a reload starts from an empty container. The slot asks for a single ad that may deep
            // link, at the given accepted size.
            loadingView.show();
            adContainer.removeAllViews();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, height)
                    .build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    ToastUtil.show(context, "load error : " + code + ", " + message);
                    // On a load error the code and message are shown in a toast, the loading view
                    // is hidden and the container is emptied.
                    loadingView.hide();
                    adContainer.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // The loading view is hidden first, so an empty result returns before any ad
                    // is bound.
                    loadingView.hide();
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    // Only the first ad is used. Its interaction listener is bound before render()
                    // is called, so the render result reaches that listener.
                    expressAd = ads.get(0);
                    bindExpressAd(expressAd);
                    loadTime = System.currentTimeMillis();
                    expressAd.render();
                }
            });
        }

        /**
         * Only render results act on the screen. Success replaces the container's contents with
         * the ad's view, and failure shows the message and code in a toast. Clicks and shows are
         * ignored.
         */
        public final void bindExpressAd(TTNativeExpressAd ad) {
            //设置广告互动监听回调
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    ToastUtil.show(context, msg + " code:" + code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Clearing first keeps at most one ad view in the container, even if render
                    // succeeds more than once.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            });
            if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return;
            }
        }

    }
}
