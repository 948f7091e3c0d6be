/*
 * Hosts a LumberFragment under a title bar whose back view finishes the activity. onCreate
 * inflates the binding, sets it as the content view and then calls initViews to set the title and
 * place the fragment.
 */
package com.cyrinex.lumberproject.Activity;

import android.os.Bundle;
import android.view.View;

import com.cyrinex.lumberproject.R;

import unnamed.LumberBinding;
import unnamed.LumberFragment;

public class LumberActivity extends BaseActivity implements View.OnClickListener {
    public LumberBinding binding;

    /**
     * Registered on no view here; the back view uses its own anonymous listener.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = LumberBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initViews();
    }

    public final void initViews() {
        this.binding.titleBar.setTitle("工益活跃");
        this.binding.titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LumberActivity.this.finish();
            }
        });
        // The fragment goes into lumber_container_layout each time onCreate runs, in place of one restored there.
        getSupportFragmentManager().beginTransaction().replace(R.id.lumber_container_layout, new LumberFragment()).commit();
    }
}
