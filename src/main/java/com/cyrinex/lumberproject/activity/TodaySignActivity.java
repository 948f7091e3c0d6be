/*
 * Shows three daily check-in slots (morning 7–9, noon 12–14, night 19–21, by hour of day), fetches
 * their statuses from a records endpoint and repaints each slot's button, coin badge and title
 * icon from that status and the current hour. Tapping a slot whose status is 0 records the slot in
 * signedType, puts the badge text and a source name on the WoodPlayParam singleton and opens video
 * playback through Navigator. When an EventBus string equal to that source name arrives on the
 * main thread, the activity posts the check-in and reloads the records. Countdowns run during the
 * hour before a slot opens and reload the records when they end. formatter must be set before
 * loadSignRecords, and minute and second before renderSlot.
 */
package com.cyrinex.lumberproject.Activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.cyrinex.lumberproject.R;
import com.cyrinex.lumberproject.config.WoodPlayParam;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CurrentTime;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.Navigator;
import unnamed.TodaySignBinding;
import unnamed.ToastUtil;

public class TodaySignActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Inflated and assigned in onCreate before initViews, which reads binding.titleBar.
     */
    public TodaySignBinding binding;

    public TextView morningPlayView, morningCoinView, morningTitleView;
    public TextView noonPlayView, noonCoinView, noonTitleView;
    public TextView nightPlayView, nightCoinView, nightTitleView;

    /**
     * Starts at -1 so onClick ignores taps until the records load; onClick acts only on exactly 0,
     * and renderSlot resets it to -1 while the slot is not yet open.
     */
    public int morningStatus = -1;

    public int noonStatus = -1;

    public int nightStatus = -1;

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = TodaySignBinding.inflate(getLayoutInflater())).getRoot());

        // 24-hour pattern, e.g. 19:05 gives "19"; it is created before loadSignRecords because the
        // success callback calls parseHour, which uses this field.
        formatter = new SimpleDateFormat("HH");

        // Registration lets onEventMessage receive the playback event; onDestroy undoes it.
        EventBus.getDefault().register(this);

        initViews();

        loadSignRecords();
    }

    public SimpleDateFormat formatter;
    public final void loadSignRecords() {
        // Sends no parameters and expects a JSON body whose "data" object holds numeric "morning",
        // "noon" and "night" statuses.
        HttpClient.get("https://api.service.example/api/signed/records", null, new HttpCallback() {
            @Override
            public void onSuccess(final Object o) {
                Map map = parseJson(o.toString());
                map = (Map) map.get("data");
                // Read through Number, so any numeric type the parser yields becomes an int.
                morningStatus = ((Number) map.get("morning")).intValue();
                noonStatus = ((Number) map.get("noon")).intValue();
                nightStatus = ((Number) map.get("night")).intValue();


                // minute and second are stored in fields before rendering because renderSlot
                // computes each countdown length from them.
                Date date = CurrentTime.now();

                minute = parseMinute(date);
                second = parseSecond(date);

                int hour = parseHour(date);

                // renderSlot tells the slots apart only by the view's id, so the same hour is
                // passed to all three calls.
                renderSlot(hour, morningPlayView);
                renderSlot(hour, noonPlayView);
                renderSlot(hour, nightPlayView);
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    public final void initViews() {
        binding.titleBar.setTitle("签到活跃");
        binding.titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        morningPlayView = findViewById(R.id.morning_play_tv);
        morningPlayView.setOnClickListener(this);
        morningCoinView = findViewById(R.id.morning_coin_tv);
        morningTitleView = findViewById(R.id.morning_title_view);
        morningCountdown = findViewById(R.id.sign_morning_countdown_view);
        // By the time this countdown ends the hour has reached the slot's start, so the reload
        // repaints the slot as open.
        morningCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                cv.setVisibility(View.INVISIBLE);

                loadSignRecords();
            }
        });

        noonPlayView = findViewById(R.id.noon_play_tv);
        noonPlayView.setOnClickListener(this);
        noonCountdown = findViewById(R.id.sign_noon_countdown_view);
        noonCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                cv.setVisibility(View.INVISIBLE);
                loadSignRecords();
            }
        });
        noonCoinView = findViewById(R.id.noon_coin_tv);
        noonTitleView = findViewById(R.id.sign_noon_title_view);

        // The night slot uses the afternoon_* ids; renderSlot and onClick match on
        // afternoon_play_tv.
        nightPlayView = findViewById(R.id.afternoon_play_tv);
        nightPlayView.setOnClickListener(this);
        nightCountdown = findViewById(R.id.sign_night_countdown_view);
        nightCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                cv.setVisibility(View.INVISIBLE);
                loadSignRecords();
            }
        });
        nightCoinView = findViewById(R.id.afternoon_coin_tv);
        nightTitleView = findViewById(R.id.sign_night_title_view);

    }

    public int minute;
    public int second;

    /**
     * Builds a fresh "mm" formatter each call, e.g. 18:42:15 gives 42.
     */
    public final int parseMinute(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("mm");
        String minute = df.format(date);
        return Integer.parseInt(minute);
    }

    public final int parseSecond(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("ss");
        String second = df.format(date);
        return Integer.parseInt(second);
    }

    /**
     * Depends on the formatter field created in onCreate.
     */
    public final int parseHour(Date date) {
        String hour = formatter.format(date);
        return Integer.parseInt(hour);
    }


    // 签到状态:1今日已签0未签 2补签
    @SuppressLint("SetTextI18n")
    public final void renderSlot(int currentHour, TextView playView) {
        // coinView and titleView default to the morning views so they are non-null even if the id
        // matches none of the three slots.
        int status = 0;
        int startHour = 0;
        int endHour = 0;

        TextView coinView = morningCoinView;
        TextView titleView = morningTitleView;

        if (playView.getId() == R.id.morning_play_tv) {
            status = morningStatus;
            startHour = 7;
            endHour = 9;

            coinView = morningCoinView;
            titleView = morningTitleView;
        } else if (playView.getId() == R.id.noon_play_tv) {
             status = noonStatus;
             startHour = 12;
             endHour = 14;

             coinView = noonCoinView;
             titleView = noonTitleView;
        } else if (playView.getId() == R.id.afternoon_play_tv) {
             status = nightStatus;
             startHour = 19;
             endHour = 21;

             coinView = nightCoinView;
             titleView = nightTitleView;
        }

        // Any nonzero status takes this branch: 1 shows the coin value "100", any other nonzero
        // value shows "70", and the method returns before the hour checks.
        if (status != 0) {
            playView.setCompoundDrawables(null, null, null, null);

            String statusText = status == 1 ? "已签到" : "已补签";
            playView.setText(statusText);
            playView.setPadding(0,0,0,0);

            playView.setBackgroundResource(R.drawable.
                    gray_twenty_radius_shape);
            playView.setGravity(Gravity.CENTER);
            playView.setTextColor(getResources().
                    getColor(R.color.grayTextColor));

            coinView.setBackgroundResource(R.mipmap.drink_coin_yellow);
            coinView.setText(status == 1 ? "100" : "70");
            coinView.setTextColor(getResources().
                    getColor(R.color.whiteTextColor));

            Drawable boxImg = getResources().getDrawable(R.mipmap.
                    drink_bx_yellow);
            boxImg.setBounds(0, 0, 30, 30);
            titleView.setCompoundDrawables(null, null, boxImg, null);
            return;
        }

        // Before the slot opens its status field is set to -1 so onClick ignores taps; the
        // countdown starts only in the hour just before, e.g. hour 11 for noon (start 12).
        if (currentHour < startHour) {
            CountdownView cv = null;

            if (playView.getId() == R.id.morning_play_tv) {
                morningStatus = -1;
                if (currentHour == (startHour - 1)) {
                    cv = morningCountdown;
                }
            } else if (playView.getId() == R.id.noon_play_tv) {
                noonStatus = -1;
                if (currentHour == (startHour - 1)) {
                    cv = noonCountdown;
                }
            } else if (playView.getId() == R.id.afternoon_play_tv) {
                nightStatus = -1;
                if (currentHour == (startHour - 1)) {
                    cv = nightCountdown;
                }
            }
            if (cv != null) {

                cv.setVisibility(View.VISIBLE);
                // Milliseconds left until the next full hour: at 11:42:15, ((60-42)*60-15)*1000 =
                // 1,065,000 ms, ending at 12:00:00.
                int allTime = ((60 - minute) * 60 - second) * 1000;
                cv.start(allTime);
            }

            Drawable woodImg = getResources().getDrawable(R.mipmap.text_wood_normal);
            woodImg.setBounds(0, 0, 30,30);
            playView.setCompoundDrawables(woodImg, null, null, null);
            playView.setText("未开启");

            playView.setBackgroundResource(R.drawable.
                    gray_twenty_radius_shape);
            playView.setTextColor(getResources().
                    getColor(R.color.grayTextColor));

            coinView.setBackgroundResource(R.mipmap.drink_coin_gray);
            coinView.setTextColor(getResources().
                    getColor(R.color.grayTextColor));

            Drawable boxImg = getResources().getDrawable(R.mipmap.
                    drink_bx_gray);
            boxImg.setBounds(0, 0, 30, 30);
            titleView.setCompoundDrawables(null, null, boxImg, null);

        } else if (currentHour < endHour) {
            playView.setBackgroundResource(R.drawable.
                    red_twenty_radius_shape);

            Drawable woodImg = getResources().getDrawable(R.mipmap.text_wood_hight);
            woodImg.setBounds(0, 0, 30,30);
            playView.setCompoundDrawables(woodImg, null, null, null);
            playView.setText("获取奖励");
            playView.setTextColor(getResources().
                    getColor(R.color.whiteTextColor));

            coinView.setBackgroundResource(R.mipmap.drink_coin_yellow);
            coinView.setTextColor(getResources().
                    getColor(R.color.whiteTextColor));

            Drawable boxImg = getResources().getDrawable(R.mipmap.
                    drink_bx_yellow);
            boxImg.setBounds(0, 0, 30, 30);
            titleView.setCompoundDrawables(null, null, boxImg, null);

        } else {
            playView.setBackgroundResource(R.drawable.
                    red_twenty_radius_shape);

            Drawable woodImg = getResources().getDrawable(R.mipmap.text_wood_hight);
            woodImg.setBounds(0, 0, 30,30);
            playView.setCompoundDrawables(woodImg, null, null, null);
            playView.setText("补卡签到");
            playView.setTextColor(getResources().
                    getColor(R.color.whiteTextColor));

            coinView.setBackgroundResource(R.mipmap.drink_coin_yellow);
            coinView.setText("70");
            coinView.setTextColor(getResources().
                    getColor(R.color.whiteTextColor));

            Drawable boxImg = getResources().getDrawable(R.mipmap.
                    drink_bx_yellow);
            boxImg.setBounds(0, 0, 30, 30);
            titleView.setCompoundDrawables(null, null, boxImg, null);
        }

    }

    /**
     * Set by onClick just before playback and read by onEventMessage when the check-in is posted.
     */
    public int signedType; // 1早晨,2中午,3晚上
    public CountdownView morningCountdown, noonCountdown, nightCountdown;

    @Override
    public void onClick(View view) {
        // Each case returns early unless that slot's status is exactly 0, so signed, pending or
        // not-yet-loaded slots start no video.
        switch (view.getId()) {
            case R.id.morning_play_tv:{
                if (morningStatus != 0) {
                    return;
                }
                signedType = 1;
                // Copies the badge's current text, which the late branch sets to "70".
                WoodPlayParam.getInstance().currentMoneyValue = morningCoinView.getText().toString();
                // onEventMessage matches this same string to know the playback belongs to this
                // screen.
                WoodPlayParam.getInstance().currentSourceName = "sign_play_video_notification";

                Navigator.with(this).playVideo();

            }
            break;
            case R.id.noon_play_tv: {
                if (noonStatus != 0) {
                    return;
                }
                signedType = 2;
                WoodPlayParam.getInstance().currentMoneyValue = noonCoinView.getText().toString();
                WoodPlayParam.getInstance().currentSourceName = "sign_play_video_notification";

                Navigator.with(this).playVideo();
            }
            break;
            case R.id.afternoon_play_tv: {
                if (nightStatus != 0) {
                    return;
                }
                signedType = 3;
                WoodPlayParam.getInstance().currentMoneyValue = nightCoinView.getText().toString();
                WoodPlayParam.getInstance().currentSourceName = "sign_play_video_notification";

                Navigator.with(this).playVideo();
            }
            break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Paired with the registration in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String content) {
        // Only this exact string triggers the check-in; any other string event is ignored.
        if (TextUtils.equals(content, "sign_play_video_notification")) {
            Map<String, Object> params = new HashMap<>();
            // odds is always 1; signed_type is the slot from the last accepted tap (1 morning, 2
            // noon, 3 night).
            params.put("odds", 1);
            params.put("signed_type", signedType);

            HttpClient.post("https://api.service.example/api/signed", params, new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // Reloading repaints the slot from the server's updated status.
                                loadSignRecords();
                            }

                            @Override
                            public void onFailure(IOException e) {
                                ToastUtil.show(TodaySignActivity.this, "签到失败");
                            }
                });
        }
    }
}
