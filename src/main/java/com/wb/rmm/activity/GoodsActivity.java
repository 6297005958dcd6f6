/*
 * Shows a paged, pull-to-refresh list of goods whose category comes from the "titleName" intent
 * extra. initView maps that title to type code "1", "2" or "3" and asks getGoodsInfo for page 1.
 * onHeaderRefresh and onFooterLoad use the same mapping to reload page 1 or fetch the next page.
 * Every successful reply is merged into the shared more_list, which backs the single adapter and
 * which item clicks index into; the page field and the isRefreshed flag decide how each reply is
 * merged. A title that matches none of the three sends no request.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.MainActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.GoodsListViewAdapter;
import com.wb.rmm.bean.GoodsBean;
import com.wb.rmm.bean.GoodsBeanParentList;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoodsActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private Context context;
    private String titleName;
    private ListView listview;
    private GoodsListViewAdapter myadapter;
    private AbPullToRefreshView mAbPullToRefreshView;
    // 标志位，标志正在下拉刷新，收到数据后先清空旧列表
    private boolean isRefreshed = false;
    /**
     * The last page requested. Header refresh resets it to 1, and footer load raises it before the
     * request is sent; a footer request that fails or finds no more rows lowers it again, so the
     * next footer load asks for that page once more.
     */
    private int page = 1;
    /**
     * list holds only the rows of the latest reply, while more_list collects every row shown; the
     * adapter is built once on more_list, and the code only clears and appends to that list, never
     * reassigning it.
     */
    private List<GoodsBeanParentList> list, more_list;

    @Override
    public int getLayout() {
        return R.layout.activity_goods;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        initView();
        Applications.getInstance().addActivity_JB(this);
    }

    public void initView() {
        context = this;
        list = new ArrayList<GoodsBeanParentList>();
        more_list = new ArrayList<GoodsBeanParentList>();

        // titleName may be null when the extra is absent; every comparison puts the literal first,
        // so a null title matches nothing and no request is made instead of throwing.
        titleName = getIntent().getStringExtra("titleName");
        TitleName(titleName);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.goods_AbPullToRefreshView);
        listview = (ListView) findViewById(R.id.goods_listview);

        View include = findViewById(R.id.goods_include_title);
        RelativeLayout rl = (RelativeLayout) include
                .findViewById(R.id.leftBtn_RL_title_base);
        // OnViewClick has a case for this id that opens MainActivity and finishes this screen.
        rl.setOnClickListener(this);
        // 设置监听器
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(
                        R.drawable.progress_circular));

        // The first load always asks for page 1. When offline, the dialog's button only dismisses
        // and loads once the network is back; otherwise it toasts and leaves the dialog up.
        if (NetWorkUtil.isNetAvailable(context)) {
            if ("面部护理".equals(titleName)) {
                getGoodsInfo("1", page);
            } else if ("身体护理".equals(titleName)) {
                getGoodsInfo("2", page);
            } else if ("技师".equals(titleName)) {
                getGoodsInfo("3", page);
            }
        } else {
            showNoNetWorkDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetWorkUtil.isNetAvailable(context)) {
                        dissMissDialog();
                        if ("面部护理".equals(titleName)) {
                            getGoodsInfo("1", page);
                        } else if ("身体护理".equals(titleName)) {
                            getGoodsInfo("2", page);
                        } else if ("技师".equals(titleName)) {
                            getGoodsInfo("3", page);
                        }
                    } else {
                        ToastUtil.toast(context,
                                "请检查网络！！");
                    }
                }
            });
        }

        // position indexes more_list directly, which lines up with the rows because the adapter
        // was built on that same list and no header views are added to the ListView.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent in = new Intent(GoodsActivity.this,
                        Product_DetailsActivity.class);
                in.putExtra("goods_id",
                        more_list.get(position).getProduct_id());
                in.putExtra("goods_type", "主页");
                startActivity(in);
            }
        });
    }

    @Override
    public void OnViewClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn_RL_title_base:
                // Leaves through a fresh MainActivity start rather than a plain back step, then
                // finishes this activity.
                Intent in = new Intent(context, MainActivity.class);
                startActivity(in);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The page parameter shadows the field: the callbacks read the page this request asked for,
     * while corrections are written through GoodsActivity.this.page. Concurrent requests each keep
     * their own page value.
     */
    public void getGoodsInfo(final String type, final int page) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("type", type);
        params.put("page", Integer.toString(page));
        NetworkAPI.ajaxPost(context, URL_Utils.PRODUCTLIST, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(
                            ResponseInfo<String> responseInfo) {
                        String str_value = responseInfo.result;
                        // The message is read up front but only used when the code is not "1".
                        String message = GsonUtils.code(str_value, "message");
                        // Only code "1" counts as success. Any other code shows the server's
                        // message and leaves the list and the page to ask for next untouched.
                        if (GsonUtils.code(str_value, "code").equals("1")) {
                            GoodsBean goods = GsonUtils.json2bean(str_value,
                                    GoodsBean.class);
                            list = goods.getData();
                            // 下拉刷新时先清空旧数据: only the reply to page 1 does, so a load-more
                            // reply after a failed refresh still appends.
                            if (isRefreshed && page == 1) {
                                more_list.clear();
                                isRefreshed = false;
                            }
                            // 没有更多数据
                            if (page > 1 && list.size() < 1) {
                                showToast(context,
                                        "亲！没有更多啦！");
                                GoodsActivity.this.page = page - 1;
                                mAbPullToRefreshView.onHeaderRefreshFinish();
                                mAbPullToRefreshView.onFooterLoadFinish();
                                if (myadapter != null)
                                    myadapter.notifyDataSetChanged();
                                return;
                            }
                            more_list.addAll(list);
                            // The three branches are identical: whichever type the first
                            // successful reply has, it creates the adapter, and later replies only
                            // notify it.
                            if (type.equals("1")) {
                                if (myadapter == null) {
                                    myadapter = new GoodsListViewAdapter(GoodsActivity.this, more_list);
                                    listview.setAdapter(myadapter);
                                }
                            } else if (type.equals("2")) {
                                if (myadapter == null) {
                                    myadapter = new GoodsListViewAdapter(GoodsActivity.this, more_list);
                                    listview.setAdapter(myadapter);
                                }
                            } else if (type.equals("3")) {
                                if (myadapter == null) {
                                    myadapter = new GoodsListViewAdapter(GoodsActivity.this, more_list);
                                    listview.setAdapter(myadapter);
                                }
                            }
                            myadapter.notifyDataSetChanged();
                        } else {
                            showToast(context,
                                    message);
                            // Math.max keeps page at least 1. A failed page 3 sets it to 2; a
                            // failed page 1 stays 1. A failed refresh also leaves isRefreshed set,
                            // so the next page-1 success still clears the old rows.
                            GoodsActivity.this.page = Math.max(page - 1, 1);
                        }
                        // Both finish calls run whatever gesture started the request, so whichever
                        // spinner is showing stops.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("GoodsActivity", error.toString());
                        // Lowers page the same way as the non-"1" code branch.
                        GoodsActivity.this.page = Math.max(page - 1, 1);
                        // Only a failed first page offers the retry dialog, which asks for page 1
                        // again using the same title mapping. A failed footer load just stops its
                        // spinner and waits for the next pull.
                        if (page == 1) {
                            showNetWorkErrorDialog(context, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("面部护理".equals(titleName)) {
                                        getGoodsInfo("1", page);
                                    } else if ("身体护理".equals(titleName)) {
                                        getGoodsInfo("2", page);
                                    } else if ("技师".equals(titleName)) {
                                        getGoodsInfo("3", page);
                                    }
                                }
                            });
                        }
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (NetWorkUtil.isNetAvailable(context)) {
            // page is raised before the request is sent. The reply lowers it again if the request
            // fails or the page is empty.
            page = page + 1;
            if ("面部护理".equals(titleName)) {
                getGoodsInfo("1", page);
            } else if ("身体护理".equals(titleName)) {
                getGoodsInfo("2", page);
            } else if ("技师".equals(titleName)) {
                getGoodsInfo("3", page);
            }
        } else {
            // Offline, page is raised only after the network check in the dialog passes, so taps
            // made while still offline never skip a page.
            showNoNetWorkDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetWorkUtil.isNetAvailable(context)) {
                        dissMissDialog();
                        page = page + 1;
                        if ("面部护理".equals(titleName)) {
                            getGoodsInfo("1", page);
                        } else if ("身体护理".equals(titleName)) {
                            getGoodsInfo("2", page);
                        } else if ("技师".equals(titleName)) {
                            getGoodsInfo("3", page);
                        }
                    } else {
                        ToastUtil.toast(context,
                                "请检查网络！！");
                    }
                }
            });
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if (NetWorkUtil.isNetAvailable(context)) {
            // Back to page 1, and the refresh is flagged so the next successful page-1 reply clears
            // more_list first.
            page = 1;
            isRefreshed = true;
            if ("面部护理".equals(titleName)) {
                getGoodsInfo("1", page);
            } else if ("身体护理".equals(titleName)) {
                getGoodsInfo("2", page);
            } else if ("技师".equals(titleName)) {
                getGoodsInfo("3", page);
            }
        } else {
            // Same offline handling as onFooterLoad, but it resets to page 1 and sets the refresh
            // flag only once the network is available.
            showNoNetWorkDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (NetWorkUtil.isNetAvailable(context)) {
                        dissMissDialog();
                        page = 1;
                        isRefreshed = true;
                        if ("面部护理".equals(titleName)) {
                            getGoodsInfo("1", page);
                        } else if ("身体护理".equals(titleName)) {
                            getGoodsInfo("2", page);
                        } else if ("技师".equals(titleName)) {
                            getGoodsInfo("3", page);
                        }
                    } else {
                        ToastUtil.toast(context,
                                "请检查网络！！");
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity and finishes. super is not called for this key, so only this
        // navigation runs; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(context, MainActivity.class);
            startActivity(in);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
