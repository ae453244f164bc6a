/*
 * Lets the user pick an address by keyword search and returns the chosen place to the caller.
 * Typed text first goes to a suggestion search fixed to 深圳. The first suggestion with a key then
 * drives a POI search in that suggestion's city; with no suggestions, the search runs in
 * QMLocation.city with the typed keyword. POI results fill the list through PoiAdapter, and
 * tapping a row finishes the activity with that place. keyword is shared between the text watcher
 * and the result callbacks, so the fallback searches reuse the latest term.
 */
package com.talbenix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.talbenix.android.R;
import com.talbenix.android.adapter.PoiAdapter;
import com.talbenix.android.utils.baiduloc.QMLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class PoiActivity extends Activity implements
		OnGetSuggestionResultListener ,OnGetPoiSearchResultListener{

	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	
	private EditText et_poi;
	/**
	 * Read from the launching intent, defaulting to 0, and used as the result code when a place is
	 * chosen.
	 */
	private int mRkey;
	private ListView lsv_poi;
	private PoiAdapter adapter;
	/**
	 * Last search term; it starts as 附近 to match the first suggestion request.
	 */
	private String keyword = "附近";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi);
		((TextView)findViewById(R.id.title)).setText("选择地址");
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		mRkey=getIntent().getIntExtra("mRkey", 0);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// An initial request for 附近 fills the list with nearby places before anything is typed.
		mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
		  .keyword("附近").city("深圳"));
		 
		 mPoiSearch = PoiSearch.newInstance();
		 mPoiSearch.setOnGetPoiSearchResultListener(this);
		 
		 lsv_poi=(ListView) findViewById(R.id.lsv_poi);
		 adapter=new PoiAdapter(this);
		 lsv_poi.setAdapter(adapter);
		 lsv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen PoiInfo is wrapped in a one-element list and put into the result as a
				// Serializable under poiInfo.
				PoiInfo poiInfo=(PoiInfo) parent.getAdapter().getItem(position);
				List<PoiInfo> list = new ArrayList<PoiInfo>();
				list.add(poiInfo);
				Intent intent = new Intent();
				intent.putExtra("poiInfo", (Serializable)list);
				setResult(mRkey, intent);
				finish();
			}});
		 et_poi=(EditText) findViewById(R.id.et_poi);
		 et_poi.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override//监听输入框
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Searches only from two characters on, so typing a single character triggers no
				// request.
				if(cs.length()>1){
					keyword=cs.toString();
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
					  .keyword(cs.toString()).city("深圳"));
				}
			}
		});
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
				// No suggestions: fall back to the located city with the current keyword, first
				// page of 20 results.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
					.city(QMLocation.city)
					.keyword(keyword)
					.pageNum(0)
					.pageCapacity(20));
		return;
		}
		// Only the first suggestion with a non-null key is searched. Its key replaces keyword, so
		// later fallbacks reuse it.
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null) {
				keyword = info.key;
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(info.city)
						.keyword(info.key)
						.pageNum(0)
						.pageCapacity(20));
				break;
			}
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
			.show();
		} else {
			Toast.makeText(PoiActivity.this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result shows a toast and leaves the current list unchanged.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoiActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			adapter.setChanged(result.getAllPoi());
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			for(CityInfo cityInfo:result.getSuggestCityList()) {
				// Only the first suggested city is retried, with the current keyword; the loop
				// breaks after one search.
				mPoiSearch
						.searchInCity((new PoiCitySearchOption())
								.city(cityInfo.city)
								.keyword(keyword)
								.pageNum(0)
								.pageCapacity(20));
				break;			
			}
		} 
		  
	}

	


	@Override
	protected void onDestroy() {
		// Both search objects are released before the activity itself is torn down.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}
	
}
