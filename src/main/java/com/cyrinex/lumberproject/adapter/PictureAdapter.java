/*
 * Shows pictures in a RecyclerView, with a single placeholder row while the list is null or empty.
 * setPictures swaps in a new list and redraws everything. getItemViewType returns -1 for the
 * placeholder, which onCreateViewHolder turns into an EmptyViewHolder and onBindViewHolder skips.
 * Each picture row loads its image and author avatar and shows the favorite animation at its start
 * or end frame. It wires three actions: download after asking for storage permissions, a favorite
 * toggle that animates and posts to the server, and sharing of the shown bitmap.
 */
package com.cyrinex.lumberproject.Adapter;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinex.lumberproject.Activity.BaseActivity;
import com.cyrinex.lumberproject.DataModel.PictureDataModel;
import com.cyrinex.lumberproject.R;
import com.cyrinex.lumberproject.config.LBImageSaveManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PictureItemBinding;
import unnamed.ShareHelper;
import unnamed.ToastUtil;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<PictureDataModel> pictures;
    public RxPermissions permissionRequester;

    public PictureAdapter(Context context) {
        this.context = context;
        // The context must be a BaseActivity, since RxPermissions is built from it here; any other
        // Context fails this cast.
        permissionRequester = new RxPermissions(((BaseActivity) this.context));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no data to bind.
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        PictureDataModel picture = pictures.get(position);
        PictureViewHolder viewHolder = (PictureViewHolder) holder;
        viewHolder.picture = picture;
        ImageLoader.with(context)
                .load(picture.image_url)
                .apply(ImageOptions.DEFAULT)
                .centerCrop()
                .error(R.mipmap.error_place)
                .placeholder(R.mipmap.ic_launcher)
                .into(viewHolder.binding.imageView);

        ImageLoader.with(context).load(picture.authorAvatar).into(viewHolder.binding.avatarView);

        viewHolder.binding.authorNameView.setText(picture.authorName);

        // The favorite animation is clamped to progress 0 to 0.3 in PictureViewHolder, so a
        // favorite opens at its end frame 0.3 and anything else at 0.
        float progress = picture.isFavorite == 1 ? 0.3f : 0;
        viewHolder.binding.favoriteView.setProgress(progress);

        Drawable drawable = context.getDrawable(R.mipmap.download_icon);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to 40
        // by 40 pixels; with empty bounds the icon draws nothing.
        drawable.setBounds(0, 0, 40, 40);
        viewHolder.binding.downloadView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setPictures(List<PictureDataModel> pictures) {
        this.pictures = pictures;
        // The whole list is redrawn, which also switches between the placeholder and real rows.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.picture_empty_layout, parent, false);
            return new EmptyViewHolder(itemView);
        }
        PictureItemBinding binding = PictureItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        PictureViewHolder holder = new PictureViewHolder(binding);
        // Download clicks are subscribed once for each created holder and read holder.picture at
        // click time, so a recycled holder saves the picture it currently shows. ensure asks for
        // both storage permissions on each click and emits true only when both are granted.
        RxView.clicks(binding.downloadView)
                .compose(permissionRequester.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .subscribe(granted -> {
                    if (granted) {
                        //保存图片为本地图片
                        LBImageSaveManager.getInstance(context).saveUrlImage(holder.picture.image_url);
                    } else {
                        ToastUtil.show(context, "您未授权App读写相册权限，无法进行保存图片操作");
                    }
                });
        // Share clicks go to PictureViewHolder.onClick, as do the favorite clicks wired in its
        // constructor.
        binding.shareView.setOnClickListener(holder);
        return holder;
    }

    @Override
    public int getItemCount() {
        // an empty list still shows the single empty placeholder item
        if (pictures == null || pictures.size() == 0) {
            return 1;
        }
        return pictures.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: the single placeholder position gets type -1, and every
        // real row gets type 0.
        if (pictures == null || pictures.size() == 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public class EmptyViewHolder
            extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class PictureViewHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {

        public PictureItemBinding binding;
        /**
         * Set on each bind and read by the click handlers and the download subscription.
         */
        public PictureDataModel picture;

        public PictureViewHolder(PictureItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.favoriteView.setOnClickListener(this);
            // Clamps the animation to its first 30 percent, the range that bind and the favorite
            // toggle move within.
            binding.favoriteView.setMinAndMaxProgress(0f, 0.3f);
        }

        /**
         * Sends only the picture id, with no callback; the toggle in onClick has already changed
         * the local flag by the time this runs.
         */
        public final void postFavorite() {
            Map<String, Object> params = new HashMap<>();
            params.put("content_id", picture.picture_id);
            HttpClient.post("https://api.app.example/api/favorite", params, null);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.picture_lottieView:
                    // Flips between 0 and 1. It then plays forward at speed 1.5 up to 0.3 when the
                    // picture is now a favorite, or backward at -1.5 down to 0 when it is not.
                    picture.isFavorite = picture.isFavorite == 0 ? 1 : 0;
                    float speed = picture.isFavorite == 1 ? 1.5f : -1.5f;
                    binding.favoriteView.setSpeed(speed);
                    binding.favoriteView.playAnimation();
                    postFavorite();
                    break;
                case R.id.picture_weChatTextView:
                    // Shares the bitmap as it is currently shown in the image view, rather than
                    // loading image_url again; nothing is shared until a bitmap is shown.
                    if (!(binding.imageView.getDrawable() instanceof BitmapDrawable)) break;
                    BitmapDrawable drawable = (BitmapDrawable) binding.imageView.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    bitmap.toString();
                    ShareHelper.with(context)
                            .shareBitmap(bitmap);
                    break;
            }
        }
    }
}
