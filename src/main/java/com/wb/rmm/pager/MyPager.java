/*
 * Runs the "我的" account screen. On every resume it rebuilds its view references and reads the
 * login state from the Applications object, then shows either a login button or the user's avatar
 * and phone. Taps go through OnViewClick, which opens the orders, addresses or coupons pages only
 * when user_id is non-empty and otherwise offers a login dialog. The avatar change chains three
 * activity results: camera or gallery, then a 1:1 system crop that returns a bitmap. That bitmap
 * is saved as a PNG under RMM on external storage and posted with user_id, and a success code
 * updates the shown image and the stored avatar URL.
 */
package com.wb.rmm.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;
import com.wb.rmm.Applications;
import com.wb.rmm.BaseActivity;
import com.wb.rmm.R;
import com.wb.rmm.activity.Coupon_Activity;
import com.wb.rmm.activity.MyOrderActivity;
import com.wb.rmm.activity.QuickLanding;
import com.wb.rmm.activity.UsedAddress;
import com.wb.rmm.url.URL_Utils;
import com.wb.rmm.util.CircleImageView;
import com.wb.rmm.util.DESUtil;
import com.wb.rmm.util.GsonUtils;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.RippleView_Button;
import com.wb.rmm.util.RippleView_RL;
import com.wb.rmm.util.StringUtil;
import com.wb.rmm.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyPager extends BaseActivity {
	private RippleView_RL phone_layout, myorder_layout, myCoupon_layout,
			clearCache_layout, usedaddress_layout;
	private RippleView_Button btn_exit;
	private Context context;
	private CircleImageView headImage;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so each
	 * step of the photo flow needs a distinct value.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2,// 相册

	PHOTO_REQUEST_CAMERA = 1,// 拍照

	PHOTO_REQUEST_CUT = 3;// 裁剪

	private PopupWindow mPopupWindow;
	private View PopupWindow_View;
	/**
	 * Assigned only in the camera result branch, so it stays null when the photo was picked from
	 * the gallery.
	 */
	private File tempFile;
	/**
	 * user_id is empty or null when logged out and gates the order, address, coupon and logout
	 * actions; path is the camera target and picPath the saved PNG path.
	 */
	private String user_id, user_head_url, picPath,path;
	/**
	 * The cropped bitmap, kept in a field so the upload callback can display it once the server
	 * accepts it.
	 */
	private Bitmap bitmap;
	private Button login_Btn;
	private TextView phone_tv;
	private Applications appcx;

	@Override
	public void OnActCreate(Bundle savedInstanceState) {

	}

	@Override
	protected void onResume() {
		// 生命周期调的方法
		super.onResume();

		// Refreshing on every resume lets a login finished in another activity show up when the
		// user comes back here.
		RefreshActivity();
	}

	/**
	 * initData assigns user_id only when logged in, so the logged-out UI depends on user_id
	 * already being empty; the logout handler clears it itself before calling this.
	 */
	public void RefreshActivity() {
		// 刷新的时候初始化数据
		initData();
		// 判断登录状态，改变UI
		if (StringUtil.empty(user_id)) {
			headImage.setVisibility(View.GONE);
			login_Btn.setVisibility(View.VISIBLE);
			phone_tv.setText("快捷登陆无需注册，方便快捷，快来试试吧~");

		} else {
			headImage.setVisibility(View.VISIBLE);
			login_Btn.setVisibility(View.GONE);

		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Runs on every resume, so views are looked up and listeners set again each time; each
		// setOnClickListener call replaces the previous listener rather than adding another.
		appcx = (Applications) getApplication();
		context = this;
		TitleName("我的");
		hideLeft();

		phone_layout = (RippleView_RL) findViewById(R.id.mypager_relayout_servicephone);
		headImage = (CircleImageView) findViewById(R.id.mypager_img_head);
		usedaddress_layout = (RippleView_RL) findViewById(R.id.mypager_relayout_usedaddress);
		myorder_layout = (RippleView_RL) findViewById(R.id.mypager_relayut_myorder);
		myCoupon_layout = (RippleView_RL) findViewById(R.id.mypager_relayout_coupon);
		clearCache_layout = (RippleView_RL) findViewById(R.id.mypager_relayout_clearcache);
		btn_exit = (RippleView_Button) findViewById(R.id.mypager_btn_exit);
		login_Btn = (Button) findViewById(R.id.login_Btn_myorder);
		phone_tv = (TextView) findViewById(R.id.mypager_tv_phone);

		btn_exit.setOnClickListener(this);

		myorder_layout.setOnClickListener(this);
		myCoupon_layout.setOnClickListener(this);
		clearCache_layout.setOnClickListener(this);
		phone_layout.setOnClickListener(this);
		usedaddress_layout.setOnClickListener(this); // 绑定事件点击监听

		headImage.setOnClickListener(this);
		login_Btn.setOnClickListener(this);

		// Phone text and avatar are set here only when logged in; the logged-out prompt text is
		// set afterwards by RefreshActivity.
		if (appcx.isLogin()) {// 如果为登录状态
			user_id = appcx.getLoginUid();
			String phone = appcx.getMobile();
			user_head_url = appcx.getAvatar();
			phone_tv.setText(phone);

			ImageLoader.getInstance().displayImage(user_head_url, headImage);

		}
	}

	@Override
	public int getLayout() {
		return R.layout.mypager_layout;
	}

	// onclick
	@Override
	public void OnViewClick(final View v) {
		// The Handler is created on the UI thread, so the switch runs there 250 ms after the tap
		// instead of at once; v is final so the delayed Runnable can read its id.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (v.getId()) {
				case R.id.mypager_img_head:
					// 点击头像更换
					if (mPopupWindow == null) {
						PopupWindow_View = LayoutInflater.from(context)
								.inflate(R.layout.popupwindow_uploadphoto,
										null);
						mPopupWindow = new PopupWindow(context);
					}
					showPopupWindow(mPopupWindow, context, PopupWindow_View);

					break;

				case R.id.login_Btn_myorder:
					startactivity(context, QuickLanding.class);
					break;

				case R.id.mypager_relayut_myorder:

					// Orders, addresses and coupons share one rule: a non-empty user_id opens the
					// page, otherwise a two-button dialog either opens QuickLanding or just
					// closes.
					if (!StringUtils.isEmpty(user_id)) {// 不等于空--说明已登录
							startactivity(context, MyOrderActivity.class);
					} else {
						showSystemDialog(context, "登录提示",
								"您处于未登录状态，是否要登录", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(context,
												QuickLanding.class);
										startActivity(i);
										dissMissDialog();
									}

								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dissMissDialog();
									}

								});
					}

					break;
				case R.id.mypager_relayout_usedaddress:
					if (!StringUtils.isEmpty(user_id)) {// 不等于空--说明已登录
						startactivity(context, UsedAddress.class);
					} else {
						showSystemDialog(context, "登录提示",
								"您处于未登录状态，是否要登录", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(context,
												QuickLanding.class);
										startActivity(i);
										dissMissDialog();
									}

								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dissMissDialog();
									}

								});
					}

					break;

				case R.id.mypager_relayout_coupon:

					if (!StringUtils.isEmpty(user_id)) {// 不等于空--说明已登录
						startactivity(context, Coupon_Activity.class);

					} else {
						showSystemDialog(context, "登录提示",
								"您处于未登录状态，是否要登录", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent i = new Intent(context,
												QuickLanding.class);
										startActivity(i);
										dissMissDialog();
									}

								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dissMissDialog();
									}

								});
					}

					break;

				case R.id.mypager_relayout_clearcache:// 清除缓存
					// Math.random() is below 1, so n is a whole number from 0 to 5; for example
					// 0.83 * 6 = 4.98 truncates to 4, keeping the loading dialog up for 4 seconds
					// before the success toast.
					final int n = (int) (Math.random() * 6);
					showLodingDialog(context, "正在清除缓存");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							dissMissDialog();
							showToast(context, "清除缓存成功!!");
						}
					}, n * 1000);
					break;

				case R.id.mypager_relayout_servicephone:// 客服

					Intent intent = new Intent();
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// requires the call phone permission.
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:400-000-0000"));
					startActivity(intent);

					break;

				case R.id.mypager_btn_exit:
					// 退出 清空保存的数据 对话框提醒
					if (!StringUtils.isEmpty(user_id)) {

						// Shown only when user_id is set; confirming calls Applications.Logout,
						// clears user_id and the phone text, resets the head image to the default
						// drawable and reruns RefreshActivity so the login button appears.
						showSystemDialog(context, "退出", "您是否要退出登录？",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										((Applications) getApplication())
												.Logout();
										showToast(context, "退出登录成功");
										user_id = "";
										phone_tv.setText("");
										headImage
												.setImageResource(R.drawable.defult_head_bg);
										RefreshActivity();
										dissMissDialog();
									}

								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dissMissDialog();
									}

								});
					} else {

						showToast(context, "您还没有登录");

					}

					break;
				}
			}
		}, 250);

	}

	/**
	 * Plain navigation with no extras; the context argument is used only to build the Intent.
	 */
	public void startactivity(Context context, Class<?> clas) {
		// 页面跳转方法
		Intent in = new Intent(context, clas);
		startActivity(in);

	}

	/*
	 * 显示popwindow
	 */
	public void showPopupWindow(final PopupWindow popupWindow,
			final Context context, View rootview) {

		// The popup spans the full display width and wraps its content height; the three buttons'
		// listeners are reattached on each show, and the camera and gallery buttons dismiss the
		// popup after starting their activity.
		if (!popupWindow.isShowing()) {

			popupWindow.setContentView(rootview);// 设置PopupWindow显示的内容

			popupWindow.setWidth(((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth());
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			TextView cancelBtn = (TextView) rootview
					.findViewById(R.id.cacel_popupwindow_uploadphoto);
			TextView takePhotoBtn = (TextView) rootview
					.findViewById(R.id.takePhoto_popupwindow_uploadphoto);
			TextView locationPhotoBtn = (TextView) rootview
					.findViewById(R.id.locationPhoto_popupwindow_uploadphoto);

			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			takePhotoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用照相机
					doTakePhoto();
					popupWindow.dismiss();
				}
			});

			locationPhotoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用相册
					doPickPhotoFromGallery();
					popupWindow.dismiss();
				}
			});

			// Touches outside close the popup; it is anchored at the bottom of the window with no
			// offset.
			popupWindow.setOutsideTouchable(true);

			// 设置好参数之后再show
			popupWindow.showAtLocation(rootview, Gravity.BOTTOM
					| Gravity.RIGHT, 0, 0);

		}

	}

	// 请求Gallery程序
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The chosen image Uri comes back as data.getData() under PHOTO_REQUEST_GALLERY and goes
		// straight to crop.
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/*
	 * 调用照相机方法
	 */
	public void doTakePhoto() {
		// With storage mounted, the camera writes its full image to the external root plus
		// /RMM/rmm_head_img.jpg; without it the intent carries no EXTRA_OUTPUT, and hasSdcard has
		// already shown a toast.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断是否存在sd卡
		if (hasSdcard()) {
			// 获取图片存储的路径
			path = Environment.getExternalStorageDirectory()+"/RMM/rmm_head_img.jpg";
			// 相机只能写进已有的文件夹
			new File(path).getParentFile().mkdirs();
			// 相机拍照到指定路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(path)));
		}
		// 如果照相完毕，返回一个编码；
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// The crop is a fixed 1:1 square scaled to 250 by 250, and return-data true makes the
		// cropped bitmap come back in the result Intent's "data" extra, which the
		// PHOTO_REQUEST_CUT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 这个uri是要裁剪的图片的地址
		intent.setDataAndType(uri, "image/*");

		// crop=true是设置在开启的图片裁剪页面可以裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/*
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Besides returning false it shows a toast, so callers need not report missing storage
		// themselves.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			showToast(context, "未找到存储卡，无法调用照相！");
			return false;
		}
	}

	public static String getFilePath() {
		// 可以获取SD卡路径
		return Environment.getExternalStorageDirectory().toString();
	}

	// 保存BitMap到本地，返回路径
	public static String saveBitmapToFile(Bitmap bitmap)
			throws IOException {

		// getFilePath()为SD卡根目录
		String _file = getFilePath().trim() + "/RMM/rmm_head_img.png";
		BufferedOutputStream os = null;
		try {

			File file = new File(_file);

			// The file name is fixed, so each save overwrites the last PNG; cutting at the last
			// separator turns ".../RMM/rmm_head_img.png" into ".../RMM", which is created if
			// missing.
			File filePath = new File(_file.substring(0, _file.lastIndexOf(File.separator)));
			if (!filePath.exists()) {
				filePath.mkdirs();

			}

			file.createNewFile();

			// PNG is lossless, so the quality value 100 has no effect; failures creating or
			// writing the file propagate as IOException, while a failure on close is swallowed in
			// finally.
			os = new BufferedOutputStream(new FileOutputStream(file));

			// 把数据写入文件100表示不压缩
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}

		finally {

			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.fillInStackTrace();
				}
			}
		}

		// Returns a plain filesystem path, not a Uri string.
		return _file; // 返回路径

	}

	/**
	 * 上传头像
	 * 
	 * @param user_id
	 * @param photo_path
	 */
	public void postPhoto(String user_id, String photo_path) {

		showLodingDialog(context, "正在上传头像");
		// Sent as a multipart POST: user_id as a text field and the saved PNG as the avatar file
		// part.
		RequestParams params = new RequestParams(); // 参数组装
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("avatar", new File(photo_path));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, URL_Utils.POST_PHOTO, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissMissDialog();
						showToast(context, "请求失败");
						Log.e("", arg0.toString());

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = null;
						try {
							// The response body is Base64-decoded through DESUtil before parsing;
							// if decoding throws, json stays null and is still passed to
							// GsonUtils.
							json = DESUtil.decodeBase642(arg0.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String code = GsonUtils.code(json, "code");
						String message = GsonUtils.code(json, "message");

						// Code "1" marks success: the new bitmap is shown and the returned data
						// value is stored as the avatar, both as the user.avatar property and in
						// the Applications object. The server message is toasted on every success
						// callback, accepted or not.
						if ("1".equals(code)) {
							headImage.setImageBitmap(bitmap);
							String imagepath = GsonUtils.code(json,"data");
							appcx.setProperty("user.avatar", imagepath);
							appcx.setAvatar(imagepath);
							
						}
						showToast(context, message);
						dissMissDialog();
					}
				});

	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed on destroy so it does not outlive the activity's window.
		super.onDestroy();
		// Activity销毁时，关闭popwindow
		if (mPopupWindow != null && mPopupWindow.isShowing()) {

			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch checks only that data is non-null, not resultCode.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册选择的图片进行裁剪
			if (data != null) {

				crop(data.getData());

			}

		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// 判断存储卡是否可以用，可用进行存储
			if (hasSdcard()) {
				// 获取图片存储的路径
				path = Environment.getExternalStorageDirectory()
						+ "/RMM/rmm_head_img.jpg";
				// The path is rebuilt to match the EXTRA_OUTPUT set in doTakePhoto, and the file
				// is kept in tempFile so it can be deleted after the upload starts.
				tempFile = new File(path);
				crop(Uri.fromFile(tempFile));
			} else {
				showToast(context, "未找到存储卡，无法存储照片！");
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// The crop result's "data" extra holds the bitmap; any exception in this block,
				// including a missing result Intent, ends in the catch without uploading or
				// changing the shown avatar.
				bitmap = data.getParcelableExtra("data");

				// Uri.parse followed by toString gives back the same string, so picPath is simply
				// the saved file's path.
				picPath = Uri.parse(MyPager.saveBitmapToFile(bitmap)).toString();

				if (NetWorkUtil.isNetAvailable(context)) {

					postPhoto(user_id, picPath);
					// 删除拍照的临时照片
					boolean delete = tempFile.delete();
					System.out.println("delete = " + delete);

				} else {
					// When offline, a no-network dialog is shown; its button retries the upload
					// only if the network has come back, and otherwise toasts without dismissing
					// the dialog.
					showNoNetWorkDialog(context, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (NetWorkUtil.isNetAvailable(context)) {

								dissMissDialog();
								postPhoto(user_id, picPath);
								// 删除拍照的临时照片（从相册选择时没有）
								if (tempFile != null) {
									boolean delete = tempFile.delete();
									System.out.println("delete = " + delete);
								}
							} else {
								ToastUtil.toast(context, "请检查网络！！");
							}

						}
					});
				}

			} catch (Exception e) {

				e.printStackTrace();

			}
		}

		// Forwarded to super after handling, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
