/*
 * Searches points of interest with the AMap POI API as the user types and returns the tapped place
 * to the caller. Each text change trims the keyword and either hides the list (empty keyword) or
 * starts an async query limited to cityAdress. onPoiSearched fills entiy from the matching result
 * and binds it to the list. onItemClick sends the chosen address and coordinates back through the
 * result Intent.
 */
package com.wb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evvera.kava.RedrawActivity;
import com.wb.common.NewCityAdapter;
import com.wb.entity.NewEntity;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义地址
 */
public class SelectLocation extends RedrawActivity implements TextWatcher,
        PoiSearch.OnPoiSearchListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView selectBack; //返回
    private AutoCompleteTextView searchText;
    private String keyWord = "";// 要输入的poi搜索关键字
    private LatLonPoint lat;
    private String addressView;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件类
    private List<NewEntity> entiy;
    private MyAppliaction myApp;
    /**
     * Stays true until the first non-empty result creates the adapter; after that, results are
     * pushed into the existing adapter.
     */
    private Boolean status;
    private ListView newCityLv;
    private NewCityAdapter adapter;
    private String cityAdress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        findView();
    }


    @Override
    public void findView() {
        entiy = new ArrayList<NewEntity>();
        status = true;
        newCityLv = (ListView) findViewById(R.id.newCityLv);
        searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);
        // 添加文本输入框监听事件
        searchText.addTextChangedListener(this);
        selectBack = (ImageView) findViewById(R.id.selectBack);
        selectBack.setOnClickListener(this);
        newCityLv.setOnItemClickListener(this);
        myApp = (MyAppliaction) getApplication();
        myApp.addActivity("SelectLocation", this);
        // cityAdress is set only for 北京市 and 上海市, to the name without 市; for any other stored city
        // it is still null when passed to the query.
        if (myApp.getadreesCity().equals("北京市")) {
            cityAdress = "北京";
            Log.e("cityAdress", cityAdress);
        }
        if (myApp.getadreesCity().equals("上海市")) {
            cityAdress = "上海";
            Log.e("cityAdress", cityAdress);
        }

    }

    @Override
    public void findShow() {

    }

    @Override
    public int redrawLayout() {
        return 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 输入提示框文字改变事件监听
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The list is made visible on every change, and searchButton hides it again if the trimmed
        // keyword is empty.
        newCityLv.setVisibility(View.VISIBLE);
        keyWord = s.toString().trim();
        searchButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // poi返回的结果
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Log.e("PoiResult", String.valueOf(result != null ? result.getPois() : null));
        // Each keystroke replaces query, so results from an older query fail this check and are
        // dropped; only the answer to the latest query is shown.
        if (result != null && result.getQuery() != null// 搜索poi的结果
                && result.getQuery().equals(query)) { // 是否是同一条
            // A result with no POIs leaves the previous list as it was.
            if (result != null && result.getPois().size() > 0) {  // 搜索poi的结果
                if (entiy != null) {
                    entiy.clear();
                }
                for (int i = 0; i < result.getPois().size(); i++) {
                    NewEntity entity = new NewEntity();
                    entity.setName(result.getPois().get(i).getTitle());
                    // The address is the POI's area name followed directly by its snippet, with no
                    // separator.
                    entity.setAddress(result.getPois().get(i).getAdName() +
                            result.getPois().get(i).getSnippet());
                    entity.setLocation(result.getPois().get(i).getLatLonPoint());
                    entiy.add(entity);
                }
                if (status) {
                    adapter = new NewCityAdapter(this, entiy);
                    newCityLv.setAdapter(adapter);
                    status = false;
                } else {
                    adapter.setData(entiy);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
    }

    /**
     * 按关键字搜索，关键字为空时隐藏列表
     */
    public void searchButton() {
        // An empty keyword clears lat and hides the list without searching.
        if ("".equals(keyWord)) {
            lat = null;
            newCityLv.setVisibility(View.GONE);
        } else {
            doSearchQuery();
        }
    }


    protected void doSearchQuery() {
        query = new PoiSearch.Query(keyWord, "", cityAdress);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，
        //第三个参数表示poi搜索区域
        poiSearch = new PoiSearch(this, query);
        // A new Query and PoiSearch are built on every call, and onPoiSearched compares each
        // result against the query field set here.
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectBack:
                finish();//返回
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extra "adderss" holds the address followed by the name. lat and lng hold the point's
        // latitude and longitude as text, so the caller must read these exact keys and parse the
        // numbers.
        if (entiy != null) {
            if (entiy.get(position) != null) {
                lat = entiy.get(position).getLocation();
                Intent intent = new Intent();
                intent.putExtra("adderss", entiy.get(position).getAddress() + entiy.get(position).getName());
                intent.putExtra("lat", "" + lat.getLatitude());
                intent.putExtra("lng", "" + lat.getLongitude());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the key registered in findView.
        myApp.removeActivity("SelectLocation");
        super.onDestroy();
    }

}
