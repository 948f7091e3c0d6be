/*
 * Builds the main screen as four tabs. onCreate sets up AccountDialog for this activity and
 * initializes the push SDK before building the tabs. initTabs pairs four TabEntry titles and icons
 * with four fragments by list position and hands both lists to tabLayout. tabLayout shows the
 * fragments inside contentLayout.
 */
package com.cyrinex.lumberproject.Activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.igexin.sdk.PushManager;
import com.cyrinex.lumberproject.R;

import java.util.ArrayList;

import unnamed.AccountDialog;
import unnamed.FocusFragment;
import unnamed.HomeBinding;
import unnamed.HomeFragment;
import unnamed.ProfileFragment;
import unnamed.SportFragment;
import unnamed.TabItem;

public class HomeActivity extends BaseActivity {
    public HomeBinding binding;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = HomeBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        // Other screens later call AccountDialog.with(...).show() for the bind flow.
        AccountDialog.with(this).init();
        PushManager.getInstance().initialize(this);
        initTabs();
    }

    @Override
    public void onStart() {
        // Adds nothing beyond the superclass.
        super.onStart();
    }

    public final void initTabs() {
        // Tabs and pages are matched by index: "图库" goes with HomeFragment at 0 and "我的" with
        // ProfileFragment at 3. Adding or reordering one list needs the same change in the other.
        // The double-brace lists are anonymous subclasses that hold a reference to this activity.
        ArrayList<TabItem> tabs = new ArrayList<TabItem>() {
            {
                add(new TabEntry("图库", R.mipmap.homeloan, R.mipmap.homeloan_normal));
                add(new TabEntry("推荐", R.mipmap.tuijian_icon, R.mipmap.tuijian_normal));
                add(new TabEntry("活跃", R.mipmap.odd_icon, R.mipmap.odd_normal_icon));
                add(new TabEntry("我的", R.mipmap.wode_icon, R.mipmap.wode_normal_icon));
            }
        };
        ArrayList<Fragment> pages = new ArrayList<Fragment>() {
            {
                add(HomeFragment.newInstance("Home Page"));
                add(FocusFragment.newInstance("Focus Page"));
                add(SportFragment.newInstance("Sport Page"));
                add(ProfileFragment.newInstance("Profile Page"));
            }
        };
        // The contentLayout id is passed as the container that tabLayout fills with the page for
        // the selected tab.
        this.binding.tabLayout.setTabData(tabs, this, this.binding.contentLayout.getId(), pages);
    }

    /**
     * A non-static inner class, so each entry holds its HomeActivity. Its two int fields are
     * mipmap resource ids for the selected and unselected icons.
     */
    public class TabEntry implements TabItem {
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabEntry(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTitle() {
            return this.title;
        }

        @Override
        public int getSelectedIcon() {
            return this.selectedIcon;
        }

        @Override
        public int getUnselectedIcon() {
            return this.unselectedIcon;
        }
    }
}
