/*
 * Shows the logged-in user's saved addresses as a paged, pull-to-refresh list, loaded by POST
 * requests that carry the user id and a page number. Resume, header pulls and successful deletes
 * reload from page 1 and set a flag. The next successful response then clears the accumulated list
 * before appending, while footer pulls advance the page and append to what is already shown.
 * Tapping a row either hands that address back to the caller with result code 1 (when opened with
 * Type "下单") or starts NewAddress for it with type "修改". The inner adapter renders the shared list
 * and sends a delete request for a row's address id.
 */
package com.wb.rmm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.NewAddressInfoData_Bean;
import com.wb.rmm.bean.UsedAddressBean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as its own listener for both pull directions of the refresh view, so the header and footer
 * gestures land in onHeaderRefresh and onFooterLoad.
 */
public class UsedAddress extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private Context mContext;
	private Applications appcx;
	/**
	 * listvalue holds only the page just received, while more_list accumulates every page shown.
	 * The adapter keeps more_list by reference, so rows change once notifyDataSetChanged is
	 * called.
	 */
	private List<NewAddressInfoData_Bean> listvalue,more_list;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private UsedAddress_Adapter adapter;
	/**
	 * Set before each page-1 request; the next successful response clears more_list once and
	 * resets the flag, so all other responses append.
	 */
	private boolean isRefreshed = false;
	private int page = 1;
		private String user_id;
		/**
		 * True only when the launching intent's Type extra equals "下单"; it switches row taps from
		 * editing to returning the address.
		 */
		private Boolean isSelect=false;
	private RelativeLayout No_Data_RL;
	private TextView No_Data_info;
		/**
		 * Read from the intent with default 0; a value of 1 in select mode makes the first loaded
		 * address be returned without a tap.
		 */
		private int null_address;
	@Override
	public int getLayout() {
		return R.layout.activity_used_address;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("常用地址");
		init();
	}
	@Override
	protected void onResume() {
		// Reloads from page 1 every time the activity comes back to the front, so edits and
		// additions made in NewAddress show up. Nulling the adapter makes getData build a new one
		// and set it on the ListView.
		super.onResume();
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page = 1;
			adapter = null;
			isRefreshed = true;
			getData(user_id, page);
		} else {
			// Without a network the dialog's button retries the same reload only once the network
			// is back, and otherwise just shows a toast.
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					if (NetWorkUtil
							.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						adapter = null;
						isRefreshed = true;
						getData(user_id, page);
					} else {
						ToastUtil
								.toast(mContext,
										"请检查网络！！");
					}

				}
			});
		}
	}
	private void init() {
		Intent i=getIntent();
		String Type = i.getStringExtra("Type");
		null_address = i.getIntExtra("null_address", 0);
		// Calling equals on the literal keeps this false, rather than throwing, when the extra is
		// absent.
		if("下单".equals(Type)){
			isSelect=true;
		}
		showRightTextView();
		listvalue = new ArrayList<NewAddressInfoData_Bean>();
		more_list= new ArrayList<NewAddressInfoData_Bean>();
		appcx = (Applications) this.getApplication();
		user_id = appcx.getLoginUid();
		No_Data_RL = (RelativeLayout) findViewById(R.id.usedaddress_noData);
		No_Data_info = (TextView) this.findViewById(R.id.No_Data_info);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.usedaddress_AbPullToRefreshView);
		mListView = (ListView) findViewById(R.id.usedaddress_listview);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		// 设定底部下拉刷新样式
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes more_list directly, which matches because this code adds no
				// header views to the ListView.
				if(isSelect) {
					Intent i = new Intent(mContext,
							AppointmentTimeActivity.class);
					Bundle bundle = new Bundle();
					// The bean is Serializable. The caller reads it under this key together
					// with result code 1.
					bundle.putSerializable("Technician_Info", more_list.get(position));
					i.putExtras(bundle);
					setResult(1, i);
					finish();
				}else{
					// Edit mode passes only the address id, so NewAddress works from the id rather
					// than from this row's bean.
					String ids = more_list.get(position).
							getAddress_id();
					Intent i=new Intent(UsedAddress.this, NewAddress.class);
					i.putExtra("address_id", ids);
					i.putExtra("UsedAddress_Type","修改");
					startActivity(i);
				}
			}
		});
		
		rightTextView("添加", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(UsedAddress.this, NewAddress.class);
				in.putExtra("UsedAddress_Type","添加");
				startActivity(in);
			}
		});
	}

	@Override
	public void OnViewClick(View v) {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView pullView) {
		if (NetWorkUtil.isNetAvailable(mContext)) {
			// The page is advanced before the request is sent, so the field names the last page
			// requested; a failed one is given back in getData.
			++page;
			getData(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					if (NetWorkUtil
							.isNetAvailable(mContext)) {
						dissMissDialog();
						++page;
						getData(user_id, page);
					} else {
						ToastUtil
								.toast(mContext,
										"请检查网络！！");
					}

				}
			});
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView pullView) {
		// Unlike onResume, the existing adapter is kept; clearing and refilling more_list is
		// enough, because the adapter holds the same list.
		if (NetWorkUtil.isNetAvailable(mContext)) {
			page = 1;
			isRefreshed = true;
			getData(user_id, page);
		} else {
			showNoNetWorkDialog(mContext, new View.OnClickListener() {
				@Override
				public void onClick(
						View v) {
					if (NetWorkUtil
							.isNetAvailable(mContext)) {
						dissMissDialog();
						page = 1;
						isRefreshed = true;
						getData(user_id, page);
					} else {
						ToastUtil
								.toast(mContext,
										"请检查网络！！");
					}

				}
			});
		}

	}

	/**
	 * Both parameters shadow the fields, so the callbacks see the values this request was made
	 * with. For example, a footer pull that sets the page field to 3 sends "page"="3", and a
	 * failure restores the field to 2.
	 */
	public void getData(final String user_id,final int page) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id",user_id );
		params.put("page",Integer.toString(page) );
		NetworkAPI.ajaxPost(mContext,
				URL_Utils.COMMONADDRESS_LIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// Only code "1" is treated as success; any other code shows the server's
						// message.
						if (code.equalsIgnoreCase("1")) {
							UsedAddressBean mUsedAddressBean= GsonUtils.json2bean(json, UsedAddressBean.class);
							listvalue = mUsedAddressBean.getData();
							// The clear happens before the empty-page check. After three loaded
							// pages, a refresh that returns page 1 with four items leaves exactly
							// those four rows.
							if (isRefreshed) {
								more_list.clear();
								isRefreshed = false;
							}
							// A later page with no items shows the no-more toast, stops both
							// indicators and returns without appending, so the rows already shown
							// stay.
							if (listvalue.size() < 1 && page > 1) {
								showToast(mContext, "亲！没有更多啦！");
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								if(adapter != null)
									adapter.notifyDataSetChanged();
								return ;
							}
							// The empty-state panel is toggled only on page-1 responses, so later
							// pages never hide or show it.
							if (page == 1) {
								if (listvalue.size() < 1) {
									No_Data_RL.setVisibility(View.VISIBLE);
									No_Data_info.setText("亲！您还木有添加常用地址，赶快去添加去吧！");
								} else {
									No_Data_RL.setVisibility(View.GONE);
								}
							}
							more_list.addAll(listvalue);
							// The adapter is created lazily over more_list, which is why nulling
							// it elsewhere forces setAdapter to run again.
							if (adapter == null) {
								adapter = new UsedAddress_Adapter(
										mContext, more_list);
								mListView.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
							// Auto-return in select mode: when null_address is 1, the first
							// address is handed back with the same key and result code as a tap,
							// and the screen closes.
							if (more_list.size() > 0 && isSelect && null_address==1) {
								Intent i = new Intent(mContext,
										AppointmentTimeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("Technician_Info", more_list.get(0));
								i.putExtras(bundle);
								setResult(1, i);
								finish();
							}
						} else {
							showToast(mContext, message);
							// This particular failure message empties the shown list and notifies
							// the adapter, so stale rows disappear.
							if("没找到数据".equals(message)){
								mAbPullToRefreshView.onHeaderRefreshFinish();
								mAbPullToRefreshView.onFooterLoadFinish();
								if(more_list != null){
									more_list.clear();
								}
								if(adapter != null)
									adapter.notifyDataSetChanged();
							}
						}
						// The indicators are stopped on every success path, including codes other
						// than "1".
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The retry dialog appears only for first-page failures, and it retries
						// with the page number this request was made with. A failed later page is
						// given back, so the next footer pull asks for it again.
						if (page == 1) {
							showNetWorkErrorDialog(mContext,
									new View.OnClickListener() {

								@Override
								public void onClick(
										View arg0) {
									getData(user_id,page);
								}
							});
						} else {
							UsedAddress.this.page = page - 1;
						}
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();

					}
				});
	}
	
	/**
	 * Removes one address on the server, then on success reloads from page 1 so the list reflects
	 * the deletion, and shows the server's message.
	 */
	public void DeleteData(String address_id) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("user_id",user_id);
		params.put("address_id",address_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.COMMONADDRESS_DELETE,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						 final String message = GsonUtils.code(json, "message");
						if (code.equalsIgnoreCase("1")) {
							// The network is checked again before the reload; the deletion itself
							// has already succeeded at this point.
							if (NetWorkUtil.isNetAvailable(mContext)) {
								page = 1;
								isRefreshed = true;
								getData(user_id, page);
								ToastUtil.toast(mContext, message);
							} else {
								showNoNetWorkDialog(mContext, new View.OnClickListener() {
									@Override
									public void onClick(
											View v) {
										if (NetWorkUtil
												.isNetAvailable(mContext)) {
											dissMissDialog();
											page = 1;
											isRefreshed = true;
											getData(user_id, page);
											ToastUtil.toast(mContext, message);
										} else {
											ToastUtil
													.toast(mContext,
															"请检查网络！！");
										}

									}
								});
								// The retry dialog stays up; dissMissDialog below would close it.
								return;
							}
						}else{
							ToastUtil.toast(mContext, message);
						}
						dissMissDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request leaves the shown list unchanged.
						ToastUtil.toast(mContext, "删除地址失败，请重新删除!!");
						dissMissDialog();
					}
				});
	}

	/**
	 * Renders more_list, the list it receives from getData, row by row, and wires each row's
	 * delete button to DeleteData.
	 */
	@SuppressLint("InflateParams")
	public class UsedAddress_Adapter extends BaseAdapter {
		private Context mContext;

		private List<NewAddressInfoData_Bean> list;

		public UsedAddress_Adapter(Context mContext,
				List<NewAddressInfoData_Bean> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; item clicks read beans from more_list by position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Recycles row views: the ViewHolder stored as the tag saves repeating findViewById on
			// each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_usedaddress, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.name_item_usedaddress);
				holder.phone = (TextView) convertView
						.findViewById(R.id.phone_item_usedaddress);
				holder.info = (TextView) convertView
						.findViewById(R.id.info_item_usedaddress);
				holder.delete_Btn = (TextView) convertView
						.findViewById(R.id.delete_Btn_usedaddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getConsignee());
			holder.phone.setText(list.get(position).getMobile());
			// A "used" value of "1" prefixes the row with "[默认]". City, district and address are
			// joined with no separators.
			if("1".equals(list.get(position).getUsed())){
				holder.info.setText("[默认]"+list.get(position).getCity()+list.get(position).getDistrict()
						+ list.get(position).getAddress());
			}else{
				holder.info.setText(list.get(position).getCity()+list.get(position).getDistrict()+
						 list.get(position).getAddress());
			}
			// The listener is replaced on every bind, so a recycled row deletes the address at its
			// current position, not at the one it first showed.
			holder.delete_Btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String address_id = list.get(position).getAddress_id();
					DeleteData(address_id);
				}
			});

			return convertView;
		}

		/**
		 * One holder per inflated row, kept in the row's tag.
		 */
		class ViewHolder {
			ImageView icon;
			TextView name, phone, info,delete_Btn;
		}
	}
}
