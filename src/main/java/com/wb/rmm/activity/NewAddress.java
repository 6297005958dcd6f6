/*
 * Activity that creates a shipping address or, when the intent's "UsedAddress_Type" extra is "修改",
 * loads, edits or deletes an existing one. getCity fills address_list from the server, and a tap
 * on the area field opens a city and district picker popup. Confirming the picker copies the
 * chosen IDs into cityId and districtId and the label into area. Save validates the form and then
 * calls postData for "添加" or UpdataData for "修改". Both send cityId, districtId and the used flag
 * set by the default switch, and they finish the activity when the server code is "1".
 */
package com.wb.rmm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.bean.CityAddressBean;
import com.wb.rmm.bean.CityAddressDistrictBean;
import com.wb.rmm.bean.CitysBean;
import com.wb.rmm.bean.NewAddressInfoData_Bean;
import com.wb.rmm.bean.NewAddressInfo_Bean;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.NetworkAPI;
import com.wb.rmm.util.StringUtil;
import com.wb.rmm.util.ToastUtil;
import com.wb.rmm.view.PickerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NewAddress extends BaseActivity {
	/**
	 * used is "0" or "1", kept in step with the default switch by defaultSwitchListener and sent
	 * as "used". type holds the intent's mode string. In add mode area stays null until the picker
	 * is confirmed.
	 */
	private String area, nickname, moble, used = "0",
			user_id, type, Address_ID, cityId, districtId;
	private Context mContext;
	private EditText name_ED, phone_ED, address_ED;
	private TextView area_tv;
	private Button subMit;
	private PopupWindow mPopupWindow;
	private Applications appcx;
	private View PopupWindow_View;
	private String user_address;
	private String cityId_toBeOk,districtId_toBeOk;// 已选择但尚未确认的城市与区域ID
	
	/**
	 * Stays null until getCity gets a "1" response, so a null value means the cities have not
	 * loaded yet.
	 */
	private List<CityAddressBean> address_list;
	/**
	 * City name last selected in the picker, shown together with district in the popup's label.
	 */
	private String city;
	private Switch default_Switch;

	@Override
	public int getLayout() {
		return R.layout.activity_new_addresss;
	}

	@Override
	public void OnActCreate(Bundle savedInstanceState) {
		mContext = this;
		TitleName("新建地址");
		// If the network is unavailable, nothing is initialised or fetched; only the else path's
		// toast is shown.
		if (NetWorkUtil.isNetAvailable(mContext)) {
			initView();
			getCity();
		} else {
			if (NetWorkUtil.isNetAvailable(mContext)) {
				initView();
				getCity();
			} else {
				ToastUtil.toast(mContext, "请检查网络！！");
			}
		}

	}

	private void initView() {
		Intent i = getIntent();
		type = i.getStringExtra("UsedAddress_Type");
		appcx = (Applications) getApplication();
		// 姓名
		name_ED = (EditText) findViewById(R.id.newaddress_etname);
		// 详细地址
		address_ED = (EditText) findViewById(R.id.newaddress_etdetailsaddress);
		// 手机号
		phone_ED = (EditText) findViewById(R.id.newaddress_etphone);
		// The phone field and user_id are filled only for a logged-in user. Otherwise user_id
		// stays null and is sent that way by the add, update and delete requests.
		if (appcx.isLogin()) {
			phone_ED.setText(((Applications) getApplication()).getMobile());
			user_id = appcx.getLoginUid();
		}
		// 地区编辑
		area_tv = (TextView) findViewById(R.id.newaddress_area);
		area_tv.setOnClickListener(this);
		// 保存
		subMit = (Button) findViewById(R.id.newaddress_btnsave);
		subMit.setOnClickListener(this);
		// 设为默认按钮
		default_Switch = (Switch) findViewById(R.id.newaddress_switch);
		default_Switch.setOnCheckedChangeListener(defaultSwitchListener);
		// 修改地址自动填充数据
		if ("修改".equals(type)) {
			TitleName("修改地址");
			Address_ID = i.getStringExtra("address_id");
			getAddressInfo(Address_ID);
			
			if (!"".equals(type)) {
				showRight();
				rightImageBtn(R.drawable.delete_white_btn_bg);
				rightOnClick(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DeleteData(Address_ID);
						
					}
				});
			}
			
		}
	}

	@Override
	public void OnViewClick(View v) {
		switch (v.getId()) {
		case R.id.newaddress_area:
			// Until the cities have come (or after their request failed), a tap asks for them again.
			if (address_list == null) {
				getCity();
				break;
			}
			// The popup and its inflated view are created once and reused. showPopupWindow rewires
			// their content each time it is shown while hidden.
			if (mPopupWindow == null) {
				PopupWindow_View = LayoutInflater.from(mContext).inflate(
						R.layout.cityaddress_poplayout, null);
				mPopupWindow = new PopupWindow(mContext);
				
				
				
			}
			showPopupWindow(mPopupWindow, mContext, PopupWindow_View,
					address_list);
			break;
		case R.id.newaddress_btnsave:
			// In add mode area is not read from area_tv but comes only from the picker's confirm.
			// The completeness check therefore passes only after a confirm, which also sets cityId
			// and districtId.
			if (type.equals("添加")) {
				user_address = address_ED.getText().toString();
				nickname = name_ED.getText().toString();
				moble = phone_ED.getText().toString();
				if (StringUtil.empty(moble)) {
					ToastUtil.toast(mContext, "手机号不能为空");
					break;
				} else if (!StringUtil.checkMobile(moble)) {
					ToastUtil.toast(mContext, "请输入正确的手机号");
					break;
				}
				if (StringUtils.isEmpty(user_address)
						|| StringUtils.isEmpty(nickname)
						|| StringUtils.isEmpty(moble)
						|| StringUtils.isEmpty(area)) {
					ToastUtil.toast(mContext, "信息填写不完整！！");
					break;
				} else {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						postData(user_id, nickname, moble, user_address,
								used);
					} else {
						if (NetWorkUtil.isNetAvailable(mContext)) {
							postData(user_id, nickname, moble, user_address,
									used);
						} else {
							ToastUtil.toast(mContext, "请检查网络！！");
						}
					}
				}

			} else if (type.equals("修改")) {
				user_address = address_ED.getText().toString();
				nickname = name_ED.getText().toString();
				moble = phone_ED.getText().toString();
				// In edit mode area is read back from area_tv, which getAddressInfo filled as
				// "city-district". An unchanged picker therefore still passes the check, and the
				// IDs loaded from the server are sent.
				area = area_tv.getText().toString();
				if (StringUtil.empty(moble)) {
					ToastUtil.toast(mContext, "手机号不能为空");
					break;
				} else if (!StringUtil.checkMobile(moble)) {
					ToastUtil.toast(mContext, "请输入正确的手机号");
					break;
				}
				if (StringUtils.isEmpty(user_address)
						|| StringUtils.isEmpty(nickname)
						|| StringUtils.isEmpty(moble)
						|| StringUtils.isEmpty(area)) {
					ToastUtil.toast(mContext, "信息填写不完整！！");
					break;
				} else {
					if (NetWorkUtil.isNetAvailable(mContext)) {
						// UpdataData reads moble, user_address and the IDs from fields, so the
						// assignments above must run before it.
						UpdataData(Address_ID,nickname, used);
					} else {
						if (NetWorkUtil.isNetAvailable(mContext)) {
							UpdataData(Address_ID, nickname, used);
						} else {
							ToastUtil.toast(mContext, "请检查网络！！");
						}
					}
				}
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 获取城市ID（暂未实现，始终返回空字符串）
	 * 
	 * @param name
	 * @return
	 */
	public String getCityId(String name) {
		return "";
	}

	public void getAddressId() {

	}

	
	/**
	 * district is the district name being shown. index is the position of the city the city picker
	 * shows.
	 */
	private String district;
	int index=0;

	/**
	 * Builds and shows the picker only while the popup is hidden. The choice is kept in
	 * cityId_toBeOk and districtId_toBeOk until confirmed, and cancel discards it. listvalue must
	 * hold at least one city, and the first city needs at least one district.
	 */
	public void showPopupWindow(final PopupWindow popupWindow,Context context, View v,final List<CityAddressBean> listvalue) {
		if (!popupWindow.isShowing()) {
			popupWindow.setContentView(v);
			// The popup spans the full display width and is as tall as its content.
			popupWindow.setWidth(((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth());
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			final PickerView pickerView_city = (PickerView) v.findViewById(R.id.pv_city_cityaddresspop);
			final PickerView pickerView_address = (PickerView) v.findViewById(R.id.pv_address_cityaddresspop);
			TextView tv_dimiss = (TextView) v.findViewById(R.id.btn_dimiss_cityaddresspop);
			TextView tv_confirm = (TextView) v.findViewById(R.id.btn_confirm_cityaddresspop);
			final TextView tv_addressinfo = (TextView) v.findViewById(R.id.tv_addressinfo_cityaddresspop);

			// 取消按钮标志
			tv_dimiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

				}
			});
			// 确定按钮标志
			tv_confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirm copies the pending IDs into cityId and districtId, which the add and
					// update requests send.
					cityId = cityId_toBeOk;
					districtId = districtId_toBeOk;
					area=tv_addressinfo.getText().toString();
					area_tv.setText(area);
					popupWindow.dismiss();

				}
			});
			// 地址-城市
			List<String> listcity = new ArrayList<String>();
			for (int i = 0; i < listvalue.size(); i++) {
				listcity.add(listvalue.get(i).getName());

			}
			pickerView_city.setData(listcity);
			// Each showing resets the pending choice to the first city and its first district. An
			// earlier pick that was not confirmed is dropped, while cityId and districtId keep
			// their confirmed values.
			city=listvalue.get(0).getName();
			index=0;
			cityId_toBeOk=listvalue.get(0).getCity_id();
			district=listvalue.get(0).getDistrict().get(0).getName();
			districtId_toBeOk=listvalue.get(0).getDistrict().get(0).getDistrict_id();
			// 滑动城市
			pickerView_city.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					city = text;
					// The loop scans every city. Only the entry whose name equals text updates
					// index, the pending IDs and the district picker. The label is rewritten on
					// each pass, so after the loop it shows city plus the district current at that
					// point.
					for (int i = 0; i < listvalue.size(); i++) {
						if (text.equals(listvalue.get(i).getName())) {
							index=i;
							cityId_toBeOk = listvalue.get(i).getCity_id();
							List<CityAddressDistrictBean> districts = listvalue.get(i).getDistrict();
							List<String> listdistrict = new ArrayList<String>();
							// For a city with no districts, the district picker is cleared,
							// only the city name is shown and no district id is kept.
							if (districts == null || districts.size() == 0) {
								pickerView_address.setData(listdistrict);
								district = "";
								districtId_toBeOk = "";
								tv_addressinfo.setText(city);
								return;
							}
							for (int i_districts = 0; i_districts < districts
									.size(); i_districts++) {
								listdistrict.add(districts.get(i_districts)
										.getName());
							}
							pickerView_address.setData(listdistrict);
							// Switching city resets the shown district and its id to that city's first
							// one. A null name becomes "".
							district = listvalue.get(i).getDistrict().get(0)
									.getName() == null ? ""
									: listvalue.get(i).getDistrict().get(0)
											.getName();
							districtId_toBeOk = listvalue.get(i).getDistrict().get(0).getDistrict_id();
							pickerView_address.setSelected(0);
						}
						tv_addressinfo.setText(city + "-" + district);
					}

				}
			});
			// 地址-区
			List<CityAddressDistrictBean> districts = listvalue.get(0).getDistrict();
			List<String> listdistrict = new ArrayList<String>();
			for (int i_districts = 0; i_districts < districts.size(); i_districts++) {
				listdistrict.add(districts.get(i_districts).getName());
			}
			pickerView_address.setData(listdistrict);
			// 滑动区
			pickerView_address.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					district = text;
					// The district name is matched only within the city at index. If no name
					// matches, districtId_toBeOk keeps its previous value.
					List<CityAddressDistrictBean> districts = listvalue.get(index).getDistrict();
					for (int i_districts = 0; i_districts < districts
							.size(); i_districts++) {
						if (district
								.equals(districts.get(i_districts).getName())) {
							districtId_toBeOk = districts.get(i_districts)
									.getDistrict_id();
						}
					}
					tv_addressinfo.setText(city + "-" + district);

				}
			});
			// 设置默认城市-地址
			tv_addressinfo.setText(city + "-" + district);
			// 地址-城市选择至默认
			pickerView_city.setSelected(0);
			// 地址-区选择至默认
			pickerView_address.setSelected(0);

			popupWindow.setOutsideTouchable(true);
			// The window is anchored to the bottom of the window that holds v, with no offset.
			popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}

	}

	/**
	 * Sends the add request with cityId and districtId taken from fields rather than parameters.
	 * On a "1" code the activity finishes; any other code shows the server's message as a toast.
	 */
	private void postData(String user_id, final String nickname,
			final String moble, final String address, final String used) {
		Log.e("", "user_id=" + user_id+",consignee="+nickname+
				",mobile="+moble+",city_id=" + cityId+
				",district_id="+districtId+",address="+address+",used"+used);
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("consignee", nickname);
		mLinkedHashMap.put("mobile", moble);
		mLinkedHashMap.put("address", address);
		mLinkedHashMap.put("city_id", cityId);
		mLinkedHashMap.put("district_id", districtId);
		mLinkedHashMap.put("used", used);
		NetworkAPI.ajaxPost(mContext, URL_Utils.ADD_COMMONADDRESS,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.toast(mContext, "网络塞车，请稍后重试!!");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						Log.e("得到的数据", json);
						// Both code and message are read from the top level of the response JSON.
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if (code.equalsIgnoreCase("1")) {
							finish();
						} else {
							ToastUtil.toast(mContext, message);
						}

					}
				});
	}

	/**
	 * 获取收货地址详情
	 * 
	 * @param address_id
	 */
	public void getAddressInfo(final String address_id) {
		// On failure a network error dialog is shown, and its button reissues the request with the
		// same address_id.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("address_id", address_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.COMMONADDRESS_INFO,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showNetWorkErrorDialog(mContext, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getAddressInfo(address_id);

							}
						});

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						Log.d("rmm", "单个详情：" + json);
						if (code.equalsIgnoreCase("1")) {
							NewAddressInfo_Bean mNewAddressInfo_Bean = GsonUtils
									.json2bean(json, NewAddressInfo_Bean.class);
							NewAddressInfoData_Bean mdata = mNewAddressInfo_Bean
									.getData();
							name_ED.setText(mdata.getConsignee());
							phone_ED.setText(mdata.getMobile());
							area_tv.setText(mdata.getCity() + "-"
									+ mdata.getDistrict());
							// The stored IDs are copied into cityId and districtId, so an update
							// sent without reopening the picker keeps the address's current city
							// and district.
							cityId = mdata.getCity_id();
							districtId = mdata.getDistrict_id();
							address_ED.setText(mdata.getAddress());
							// A programmatic setChecked(true) fires defaultSwitchListener, so used becomes "1".
							// Unchecked leaves it at "0".
							default_Switch.setChecked(mdata.getUsed().equals("1"));
						} else {
							ToastUtil.toast(mContext, message);
						}

					}
				});
	}

	/**
	 * 更新收货地址
	 * 
	 * @param address_id
	 * @param consignee
	 */
	public void UpdataData(final String address_id, final String consignee,
			final String used) {
		// Apart from address_id, consignee and used, the values come from fields set in
		// OnViewClick just before this call.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("address_id", address_id);
		mLinkedHashMap.put("consignee", consignee);
		mLinkedHashMap.put("mobile", moble);
		mLinkedHashMap.put("city_id", cityId);
		mLinkedHashMap.put("district_id", districtId);
		mLinkedHashMap.put("address", user_address);
		mLinkedHashMap.put("used", used);
		NetworkAPI.ajaxPost(mContext, URL_Utils.COMMONADDRESS_UPDATA,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.toast(mContext, "网络塞车，请稍重试!!");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						// On success the server message is shown and the activity finishes.
						// Otherwise only the message is shown, and the form stays open for another
						// try.
						if ("1".equals(code)) {
							ToastUtil.toast(mContext, message);
							finish();
							
							
						} else {
							ToastUtil.toast(mContext, message);
						}

					}
				});
	}

	/**
	 * 删除收获地址
	 * 
	 * @param address_id
	 */
	public void DeleteData(final String address_id) {
		// Deletes by user_id and address_id. Either result shows the server message, and only a
		// "1" code finishes the activity.
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		mLinkedHashMap.put("user_id", user_id);
		mLinkedHashMap.put("address_id", address_id);
		NetworkAPI.ajaxPost(mContext, URL_Utils.COMMONADDRESS_DELETE,
				mLinkedHashMap, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.toast(mContext, "网络塞车，请稍重试!!");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");
						if (code.equalsIgnoreCase("1")) {
							ToastUtil.toast(mContext, message);
							finish();
						} else {
							ToastUtil.toast(mContext, message);
						}

					}
				});
	}

	/**
	 * Maps the switch state to used: checked gives "1" and unchecked gives "0". Programmatic
	 * setChecked calls in getAddressInfo also go through here.
	 */
	CompoundButton.OnCheckedChangeListener defaultSwitchListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				used = "1";
			} else {
				used = "0";
			}
			
		}
	};
	/**
	 * Posts with no parameters. A "1" code replaces address_list with the parsed data, while an
	 * empty body or a failure leaves it unchanged. A failure gives no message, because the next
	 * tap on the area field retries.
	 */
	public void getCity() {
		LinkedHashMap<String, String> mLinkedHashMap = new LinkedHashMap<String, String>();
		NetworkAPI.ajaxPost(mContext,

		URL_Utils.USABLE_CITY, mLinkedHashMap, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (StringUtils.isEmpty(arg0.result)==false) {
					if ("1".equals(GsonUtils.code(arg0.result, "code"))) {
						address_list=new ArrayList<CityAddressBean>();
						CitysBean json_citysBean=GsonUtils.json2bean(arg0.result, CitysBean.class);
						address_list=json_citysBean.getData();
						
					}else {
						ToastUtil.toast(mContext, "获取地址错误");
						
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the popup is showing only dismisses it and does not pass the key to super, so
        // the activity stays open. A second back press then goes through normally.
        if(keyCode==KeyEvent.KEYCODE_BACK&&mPopupWindow!=null&&mPopupWindow.isShowing()) {
        	mPopupWindow.dismiss();
        	return false;
        }else{
			return super.onKeyDown(keyCode, event);
        }  
    }
}
