/*
 * Lists profit records in a ListView from a list of maps. The list starts empty, so getCount works
 * before any data arrives. getView creates a ProfitItemHolder with each new row and keeps it in
 * the view's tag. It then binds the map at that position on every call, whether the view is new or
 * reused. The holder shows a record's remark, its gold amount as a grouped whole number, and its
 * creation time.
 */
package com.cyrinex.lumberproject.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrinex.lumberproject.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProfitListAdapter extends BaseAdapter {
    public List<Map<String, Object>> items;
    public Context context;
    public LayoutInflater inflater;
    public ProfitItemHolder holder;

    public ProfitListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Starting with an empty list keeps getCount at 0 instead of failing.
        this.items = new ArrayList<>();
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profit_item_layout, parent, false);
            ProfitItemHolder holder = new ProfitItemHolder(convertView);
            convertView.setTag(holder);
            this.holder = holder;
        } else {
            // After either branch, the field holds the holder of the row just requested, which the
            // bind below uses.
            this.holder = (ProfitItemHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(position);
        this.holder.bindItem(item);
        return convertView;
    }
    public class ProfitItemHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView moneyView;
        public DecimalFormat moneyFormat;
        public SimpleDateFormat dateFormat;
        @SuppressLint("SimpleDateFormat")
        public ProfitItemHolder(View itemView) {
            titleView = itemView.findViewById(R.id.profit_item_title_tv);
            timeView = itemView.findViewById(R.id.profit_item_time_tv);
            moneyView = itemView.findViewById(R.id.profit_item_money_tv);
            // Whole numbers with grouping: 1234.5 shows as 1,234, since halves round to the even
            // neighbour.
            moneyFormat = new DecimalFormat("#,##0");
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        @SuppressLint("SetTextI18n")
        public final void bindItem(Map<String, Object> data) {
            String title = (String) data.get("remark");
            this.titleView.setText(title);

            double money = (Double) data.get("gold");
            this.moneyView.setText(this.moneyFormat.format(money));

            Double createTime = (Double) data.get("created_time");
            // Seconds times 1000 gives the milliseconds Date expects, so 90 seconds becomes 90000
            // ms.
            Date date = new Date(createTime.longValue() * 1000L);
            this.timeView.setText(dateFormat.format(date));

        }
    }
}
