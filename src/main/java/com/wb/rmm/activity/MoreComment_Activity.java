/*
 * Lists the reviews of one technician, whose ID comes from the "Technician_ID" intent extra, as a
 * paged list with pull-to-refresh. OnActCreate runs initView first, so the ID, lists and views
 * exist, then requests page 1 through getDatas. onHeaderRefresh and onFooterLoad call getDatas
 * again for page 1 or for the next page. Replies are merged into more_list, which backs the single
 * adapter, and each reply also switches between the empty-state layout and the data layout.
 */
package com.wb.rmm.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.adapter.MoreComment_Adapter;
import com.wb.rmm.bean.MoreCommentBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MoreComment_Activity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView mAbPullToRefreshView;
    // 上下文对象
    private Context mContext;
    private String Technician_ID;
    // 标志位，标志正在下拉刷新，收到数据后先清空旧列表
    private boolean isRefreshed = false;
    // The last page asked for; a footer request that fails or finds no rows lowers it again.
    private int page = 1;
    /**
     * list holds only the latest reply's rows; more_list collects all rows shown and is the list
     * the adapter is built on.
     */
    private List<MoreCommentBean.MoreCommentData> list, more_list;
    private ListView mListView;
    private MoreComment_Adapter adapter;
    /**
     * Only one of these two layouts is made visible after a reply: the empty-state layout or the
     * one holding the list.
     */
    private RelativeLayout MoreComment_RL_Null, MoreComment_RL_Data;

    @Override
    public int getLayout() {
        return R.layout.activity_morecomment;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        mContext = this;
        TitleName("更多评价");
        // initView must come before the first getDatas call, because it reads Technician_ID and
        // creates the lists and views the callbacks use.
        initView();
        if (NetWorkUtil.isNetAvailable(mContext)) {
            getDatas(Technician_ID, 1);
        } else {
            showNoNetWorkDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isNetAvailable(mContext)) {
                        dissMissDialog();
                        getDatas(Technician_ID, 1);
                    } else {
                        ToastUtil.toast(mContext,
                                "请检查网络！！");
                    }
                }
            });
        }

    }

    /**
     * No view in this screen registers a click listener, so there is nothing to handle.
     */
    @Override
    public void OnViewClick(View v) {

    }

    private void initView() {
        // The value is sent unchanged as the beautician_id parameter of every request, including
        // refreshes and retries.
        Technician_ID = getIntent().getStringExtra("Technician_ID");
        list = new ArrayList<MoreCommentBean.MoreCommentData>();
        more_list = new ArrayList<MoreCommentBean.MoreCommentData>();
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.MoreComment_AbPullToRefreshView);
        mListView = (ListView) findViewById(R.id.MoreComment_listview);
        MoreComment_RL_Null = (RelativeLayout) findViewById(R.id.MoreComment_RL_Null);
        MoreComment_RL_Data = (RelativeLayout) findViewById(R.id.MoreComment_RL_Data);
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
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (NetWorkUtil.isNetAvailable(mContext)) {
            // page is raised before the request; the reply lowers it again if the request fails or
            // the page is empty.
            page = page + 1;
            getDatas(Technician_ID, page);
        } else {
            showNoNetWorkDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isNetAvailable(mContext)) {
                        dissMissDialog();
                        page = page + 1;
                        getDatas(Technician_ID, page);
                    } else {
                        ToastUtil.toast(mContext,
                                "请检查网络！！");
                    }
                }
            });
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if (NetWorkUtil.isNetAvailable(mContext)) {
            // Reset to page 1, and the refresh is flagged so the next successful page-1 reply
            // clears more_list before adding rows.
            page = 1;
            // The flag stays set after a failed refresh, so the next page-1 success clears the old
            // rows.
            isRefreshed = true;
            getDatas(Technician_ID, page);
        } else {
            showNoNetWorkDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtil.isNetAvailable(mContext)) {
                        dissMissDialog();
                        page = 1;
                        isRefreshed = true;
                        getDatas(Technician_ID, page);
                    } else {
                        ToastUtil.toast(mContext,
                                "请检查网络！！");
                    }
                }
            });
        }
    }

    /**
     * The page parameter shadows the field: the callbacks read the page this request asked for,
     * and write corrections through MoreComment_Activity.this.page.
     */
    private void getDatas(final String beautician_id, final int page) {
        LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
        mLinkedHashMap.put("beautician_id", beautician_id);
        mLinkedHashMap.put("page", Integer.toString(page));
        NetworkAPI.ajaxPost(mContext, URL_Utils.MORECOMMENT, mLinkedHashMap,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        String code = GsonUtils.code(json, "code");
                        // For the digit "1", equalsIgnoreCase behaves the same as equals. Any
                        // other code shows a fixed failure toast instead of a server message.
                        if (code.equalsIgnoreCase("1")) {
                            MoreCommentBean mBean = GsonUtils.json2bean(json, MoreCommentBean.class);
                            list = mBean.getData();
                            // 下拉刷新时先清空旧数据: only the reply to page 1 does, so a load-more
                            // reply after a failed refresh still appends.
                            if (isRefreshed && page == 1) {
                                more_list.clear();
                                isRefreshed = false;
                            }

                            // Unlike the goods list, an empty reply counts as exhausted on any
                            // page. A footer load of page 4 that comes back empty sets page back
                            // to 3. An empty page 1 keeps page at 1 and switches to the
                            // empty-state layout.
                            if (list.size() < 1) {
                                showToast(mContext,
                                        "亲！没有更多啦！");
                                MoreComment_Activity.this.page = Math.max(page - 1, 1);
                                mAbPullToRefreshView.onHeaderRefreshFinish();
                                mAbPullToRefreshView.onFooterLoadFinish();
                                if (page == 1) {
                                    MoreComment_RL_Null.setVisibility(View.VISIBLE);
                                    MoreComment_RL_Data.setVisibility(View.GONE);
                                }
                                return;
                            }
                            more_list.addAll(list);
                            if (adapter == null) {
                                adapter = new MoreComment_Adapter(mContext, more_list);
                                mListView.setAdapter(adapter);
                            }
                            // Any non-empty reply, on any page, switches back to the data layout.
                            MoreComment_RL_Null.setVisibility(View.GONE);
                            MoreComment_RL_Data.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(mContext,
                                    "查询失败");
                            // Math.max keeps page at least 1; a failed page 3 leaves page at 2.
                            MoreComment_Activity.this.page = Math.max(page - 1, 1);
                        }
                        // 停止刷新
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Lowers page the same way; only a failed first page offers the retry
                        // dialog, which requests page 1 again for the same beautician_id.
                        MoreComment_Activity.this.page = Math.max(page - 1, 1);
                        if (page == 1) {
                            showNetWorkErrorDialog(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getDatas(beautician_id, page);
                                }
                            });
                        }
                        // Both spinners are stopped whatever gesture triggered the request.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
    }
}
