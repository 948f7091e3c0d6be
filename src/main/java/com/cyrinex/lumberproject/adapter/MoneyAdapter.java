/*
 * Fills a RecyclerView with four fixed entry cards, each an icon and a title built in the
 * constructor. onBindViewHolder writes the model into its view holder and makes that holder the
 * click listener of the card's action view. A click first checks the shared user session. A
 * logged-out user is sent to login; otherwise the model's title picks which screen Navigator
 * opens. The titles in the constructor and in onClick must therefore stay identical.
 */
package com.cyrinex.lumberproject.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinex.lumberproject.DataModel.MoneyDataModel;
import com.cyrinex.lumberproject.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyItemBinding;
import unnamed.Navigator;
import unnamed.UserInfo;
import unnamed.UserManager;

public class MoneyAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MoneyDataModel> models;

    public MoneyAdapter(Context context) {
        this.context = context;
        // List order is display order: position 0 is the first model added.
        models = new ArrayList<>();
        models.add(MoneyDataModel.getModel(R.mipmap.caiji_pic, "收集活跃"));

        models.add(MoneyDataModel.getModel(R.mipmap.gongyi_pic, "工益活跃"));

        models.add(MoneyDataModel.getModel(R.mipmap.yewai_pic, "野外活跃"));

        models.add(MoneyDataModel.getModel(R.mipmap.sign_pic, "签到活跃"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MoneyDataModel model = models.get(position);
        MoneyViewHolder viewHolder = (MoneyViewHolder) holder;
        // The holder keeps the model so that onClick, which runs later, reads whichever model the
        // recycled holder was last bound to.
        viewHolder.model = model;
        viewHolder.binding.titleView.setText(model.title);
        viewHolder.binding.iconView.setImageResource(model.resourceID);
        viewHolder.binding.actionView.setOnClickListener(viewHolder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MoneyItemBinding binding = MoneyItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new MoneyViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MoneyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public MoneyItemBinding binding;
        public MoneyDataModel model;

        public MoneyViewHolder(MoneyItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void onClick(View v) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Login is checked on every click, not at bind time, so a change of session takes
            // effect without rebinding.
            if (!userInfo.isLoggedIn()) {
                Navigator.from(context).openLogin();
                return;
            }
            // Titles are compared as strings, and a title that matches none of these four does
            // nothing.
            if (TextUtils.equals(model.title, "签到活跃")) {
                Navigator.from(context).openSignIn();
            } else if (TextUtils.equals(model.title, "收集活跃")) {
                Navigator.from(context).openCollect();
            } else if (TextUtils.equals(model.title, "工益活跃")) {
                Navigator.from(context).openWorkProfit();
            } else if (TextUtils.equals(model.title, "野外活跃")) {
                Navigator.from(context).openWild();
            }
        }
    }
}
