/*
 * Shows an activity calendar that marks each day that has a stored record and shows that day's
 * zhishuValue. onCreate reads a JSON map for the current userId from PrefsStore and parses it with
 * Gson into recordMap. Each record then becomes a scheme day on the calendar. recordMap is keyed
 * by the year followed by the two-digit month and day. The select listener and the initial today
 * lookup build that same key, and show the record's value or "0" when no record exists.
 */
package com.cyrinex.lumberproject.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.cyrinex.lumberproject.DataModel.RecordDataModel;

import java.util.HashMap;
import java.util.Map;

import unnamed.CalendarBinding;
import unnamed.PrefsStore;
import unnamed.UserManager;

public class HuoyueCalendarActivity extends BaseActivity {
    /**
     * One Gson instance is shared by all instances of this class.
     */
    public static final Gson GSON = new Gson();
    public CalendarBinding binding;
    /**
     * Stays null when nothing is stored for the user, and the select listener checks for that.
     */
    public HashMap<String, RecordDataModel> recordMap;

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = CalendarBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.binding.titleBar.setTitle("活跃日历");
        this.binding.titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HuoyueCalendarActivity.this.finish();
            }
        });
        this.binding.calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendarDay) {
            }

            @Override
            @SuppressLint({"SetTextI18n"})
            public void onCalendarSelect(Calendar calendarDay, boolean isClick) {
                // No records are loaded when nothing has been stored yet
                RecordDataModel recordDataModel = HuoyueCalendarActivity.this.recordMap == null ? null : HuoyueCalendarActivity.this.recordMap.get(String.format("%d%02d%02d", calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay()));
                if (recordDataModel == null) {
                    HuoyueCalendarActivity.this.binding.zhishuText.setText("0");
                    return;
                }
                HuoyueCalendarActivity.this.binding.zhishuText.setText("" + recordDataModel.zhishuValue);
            }
        });
        // The stored JSON sits under the user's id; "" is the default when no value exists for it.
        String json = PrefsStore.getString(UserManager.getInstance().getUserInfo().userId, "");
        if (!TextUtils.isEmpty(json)) {
            Map<String, Calendar> schemeDates = new HashMap<>();
            this.recordMap = GSON.fromJson(json, new TypeToken<HashMap<String, RecordDataModel>>() {
            }.getType());
            // The scheme uses each record's own year, month and day fields, not the map key.
            for (String dateKey : this.recordMap.keySet()) {
                RecordDataModel recordDataModel = this.recordMap.get(dateKey);
                // Each record marks its day with its zhishuValue as scheme text. The scheme map is
                // keyed by Calendar.toString().
                Calendar schemeDay = schemeScore(recordDataModel.year, recordDataModel.month, recordDataModel.day, "" + recordDataModel.zhishuValue);
                schemeDates.put(schemeDay.toString(), schemeDay);
            }
            // All scheme days are set together after the loop.
            this.binding.calendarView.setSchemeDate(schemeDates);
            // Uses the same padded key as the select listener and the reward video page.
            RecordDataModel todayRecord = this.recordMap.get(String.format("%d%02d%02d", this.binding.calendarView.getCurYear(), this.binding.calendarView.getCurMonth(), this.binding.calendarView.getCurDay()));
            // When the JSON is empty this whole block is skipped, so zhishuText keeps its layout
            // text.
            if (todayRecord == null) {
                this.binding.zhishuText.setText("0");
                return;
            }
            this.binding.zhishuText.setText("" + todayRecord.zhishuValue);
        }
    }

    /**
     * Builds a Calendar carrying only the date fields and the scheme text.
     */
    public final Calendar schemeScore(int year, int month, int day, String scheme) {
        // Every other Calendar field keeps its default, and callers key the scheme map by this
        // object's toString().
        Calendar calendarDay = new Calendar();
        calendarDay.setYear(year);
        calendarDay.setMonth(month);
        calendarDay.setDay(day);
        calendarDay.setScheme(scheme);
        return calendarDay;
    }
}
