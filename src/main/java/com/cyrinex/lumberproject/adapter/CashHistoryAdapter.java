/*
 * Shows withdrawal history rows in a ListView, one row per map in data. getCount reports zero
 * while data is null, so rows are only requested once data is set. getView inflates a row and its
 * CashHistoryItemHolder once, keeps the holder in the view's tag, and fetches it back when the
 * view is reused. Both branches then bind the map for that position. The holder turns the map's
 * numeric values into a status text, two timestamps and an amount.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CashHistoryAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<Map<String, Object>> data;
    public CashHistoryItemHolder holder;
    public CashHistoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        if (data == null)
            return 0;
        return data.size();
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
            convertView = inflater.inflate(R.layout.list_item_cash_history_layout, parent, false);
            CashHistoryItemHolder itemHolder = new CashHistoryItemHolder(convertView);
            convertView.setTag(itemHolder);
            itemHolder.bind(data.get(position));
        } else {
            holder = (CashHistoryItemHolder) convertView.getTag();
            holder.bind(data.get(position));
        }
        return convertView;
    }
    public class CashHistoryItemHolder {
        public TextView statusView, moneyView, requestView, acceptView;
        /**
         * One formatter serves both timestamps of the row and formats in the device's default time
         * zone.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        @SuppressLint("DefaultLocale")
        public void bind(Map<String, Object> item) {
            double status = ((Double) item.get("withdrawal_status"));
            String statusText;
            if (status == 0) {
                statusText = "审核中";
            } else {
                statusText = "成功";
            }
            statusView.setText(statusText);

            // Times arrive as seconds and Date wants milliseconds, so 1500 seconds becomes 1500000
            // ms. longValue drops any fraction first.
            long time = ((Double) item.get("created_time")).longValue();
                    Date created = new Date(time * 1000);
            requestView.setText(dateFormat.format(created));

            long updatedTime = ((Double) item.get("updated_time")).longValue();
                    Date updated = new Date(updatedTime * 1000);
            acceptView.setText(dateFormat.format(updated));

            double money = ((Double) item.get("money"));
            // Two decimals with the 元 suffix: 12.5 becomes 12.50元, and the default locale picks
            // the decimal mark.
            moneyView.setText(String.format("%.2f元", money));
        }
        /**
         * Looks up the four text views once for each inflated row, so bind can reuse them on every
         * rebind.
         */
        public CashHistoryItemHolder(View itemView) {
            statusView = itemView.findViewById(R.id.history_item_status_view);
            moneyView = itemView.findViewById(R.id.history_item_money_view);
            requestView = itemView.findViewById(R.id.history_request_content_tv);
            acceptView = itemView.findViewById(R.id.history_accept_content_tv);
        }
    }
}
