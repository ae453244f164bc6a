/*
 * Lists four vehicle types with fixed prices from hard-coded data. Tapping a row opens
 * HuochexdActivity with that row's map. onCreateView inflates the layout, fills the data lists in
 * initdata, then builds the list in initView. The adapter and the item-click listener both read
 * the fragment's data and backgrounds lists by row position.
 */
package com.talbenix.android.fragment.classification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbenix.android.R;
import com.talbenix.android.activity.HuochexdActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class huocheFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View view;
    /**
     * Drawable resource ids indexed by row position, in step with data. There must be at least as
     * many entries as rows, or getView throws.
     */
    private List<Integer> backgrounds;
    /**
     * Each map holds the string keys Models, minMoney, minKm and perKmMoney, and all values are
     * text.
     */
    private List<Map<String, String>> data;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_huoche, container, false);
        // initdata must run first, because the adapter set in initView reads data and backgrounds
        // as soon as the list draws.
        initdata();
        initView();
        return view;
    }

    private void initView() {
        ListView lv_huoche = (ListView) view.findViewById(R.id.lv_huoche);
        lv_huoche.setAdapter(new listAdapter());
        lv_huoche.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HuochexdActivity.class);
                // The cast holds because the maps are HashMaps, which are Serializable. The
                // extra's key "Models" carries the whole map, not just the model name.
                intent.putExtra("Models",(Serializable) data.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * An inner class, so it reads the fragment's lists directly. The row count follows
     * data.size(), and rows are drawn in list order.
     */
    class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row is built
            // fresh.
            View view = View.inflate(mContext, R.layout.item_huoche, null);
            LinearLayout lly_bj = (LinearLayout) view.findViewById(R.id.lly_bj);
            TextView tv_models = (TextView) view.findViewById(R.id.tv_models);
            TextView tv_charge1 = (TextView) view.findViewById(R.id.tv_charge1);
            TextView tv_charge2 = (TextView) view.findViewById(R.id.tv_charge2);
            tv_models.setText(data.get(position).get("Models"));
            // For the first entry this gives "30元(5公里)", and the next line gives "超公里费：3.0/公里".
            tv_charge1.setText(data.get(position).get("minMoney") + "元(" + data.get(position).get("minKm") + "公里)");
            tv_charge2.setText("超公里费：" + data.get(position).get("perKmMoney") + "/公里");
            // The background comes from the same position as the data, so row 0 gets
            // huochebeijing_01.
            lly_bj.setBackgroundResource(backgrounds.get(position));
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Fills backgrounds and data in matching order, four of each. Adding a vehicle needs both a
     * new map and a new drawable id, or getView goes out of range.
     */
    private void initdata() {
        backgrounds = new ArrayList<>();
        backgrounds.add(R.drawable.huochebeijing_01);
        backgrounds.add(R.drawable.huochebeijing_02);
        backgrounds.add(R.drawable.huochebeijing_03);
        backgrounds.add(R.drawable.huochebeijing_04);
        data = new ArrayList<>();
        // Prices are stored as strings and shown as given, with no parsing or formatting.
        Map<String, String> map1 = new HashMap<>();
        map1.put("Models", "小型面包");
        map1.put("minMoney", "30");
        map1.put("minKm", "5");
        map1.put("perKmMoney", "3.0");
        data.add(map1);

        Map<String, String> map2 = new HashMap<>();
        map2.put("Models", "中型面包");
        map2.put("minMoney", "55");
        map2.put("minKm", "5");
        map2.put("perKmMoney", "4.0");
        data.add(map2);

        Map<String, String> map3 = new HashMap<>();
        map3.put("Models", "小货车");
        map3.put("minMoney", "60");
        map3.put("minKm", "5");
        map3.put("perKmMoney", "5.0");
        data.add(map3);

        Map<String, String> map4 = new HashMap<>();
        map4.put("Models", "中货车");
        map4.put("minMoney", "100");
        map4.put("minKm", "5");
        map4.put("perKmMoney", "5.0");
        data.add(map4);


    }
}
