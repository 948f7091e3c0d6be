/*
 * Hosts a GatherFragment under a title bar whose back view finishes the activity. onCreate
 * inflates the binding, sets it as the content view and then calls initViews to set the title and
 * place the fragment.
 */
package com.cyrinex.lumberproject.Activity;

import android.os.Bundle;
import android.view.View;

import com.cyrinex.lumberproject.R;

import unnamed.GatherBinding;
import unnamed.GatherFragment;

public class GatherActivity extends BaseActivity implements View.OnClickListener {
    public GatherBinding binding;

    /**
     * Registered on no view here; the back view uses its own anonymous listener.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = GatherBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initViews();
    }

    public final void initViews() {
        this.binding.titleBar.setTitle("收集活跃");
        this.binding.titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GatherActivity.this.finish();
            }
        });
        // The fragment goes into gather_container_layout each time onCreate runs, in place of one restored there.
        getSupportFragmentManager().beginTransaction().replace(R.id.gather_container_layout, new GatherFragment()).commit();
    }
}
