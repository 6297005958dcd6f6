/*
 * Abstract base activity that fixes the creation order for its subclasses: hide the window title,
 * lock portrait, register with Applications, inflate getLayout(), wire the shared title bar, then
 * call OnActCreate. Every click routed to this activity goes through the final onClick, which
 * closes the screen for the title bar's left button and then passes the view to OnViewClick. The
 * static dialog helpers all store their dialog in one static slot, so a new dialog replaces the
 * reference to the previous one and dissMissDialog closes whichever was shown last.
 */
package com.wb.rmm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wb.rmm.util.NetWorkUtil;
import com.wb.rmm.util.ToastUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled only by phone_Info; null until that method runs.
	 */
	public static String Androidtype;
	public static String AndroidLogo;// 手机品牌
	public static String AndroidSystem;// 手机系统
	/**
	 * Single static slot shared by every dialog helper, so only the latest dialog can be closed
	 * through dissMissDialog.
	 */
	private static Dialog cancel_dialog;// 关闭对话框
	private static TextView name_dialog;// 对话框里面的Text属性
	private View titleView;// 标题模板对象
	private TextView Title_Name;// 标题名称
	private RelativeLayout Left_RL;// 左邊按鈕
	private RelativeLayout Right_RL;// 右邊按鈕
	private ImageView RightBtn_image;// 右邊圖片按鈕
	private TextView Right_TV;
	/**
	 * Set only when the layout contains the title template, and checked by the title helpers so
	 * screens without a title bar do not fail.
	 */
	private boolean titleLoaded = false;// 标题是否已经加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, which is why this comes before
		// the layout is inflated.
		setFullScreen(false);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置屏幕的显示模式
		((Applications) getApplication()).addActivity(getClass().getCanonicalName(), this);
		// A layout id of 0 means the subclass sets its own content, so inflation is skipped here.
		if (getLayout() != 0) {
			setContentView(getLayout());
		}
		// Must follow setContentView, because findViewById only finds views once the layout is in
		// place.
		loadTitle();
		OnActCreate(savedInstanceState);
	}

	/**
	 * 取消标题栏，可选全屏
	 */
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	/** 显示Toast*/
	public void showToast(Context context, String info) {
		ToastUtil.toast(context, info);
	}

	/**
	 * 初始化标题栏
	 * 
	 * void
	 */
	private void loadTitle() {
		titleView = this.findViewById(R.id.title_RL_title_base);// 标题模板
		Title_Name = (TextView) this.findViewById(R.id.name_title_base);// 标题的名字属性
		Left_RL = (RelativeLayout) this.findViewById(R.id.leftBtn_RL_title_base);// 左边属性
		Right_RL = (RelativeLayout) this.findViewById(R.id.rightBtn_RL_title_base);// 右边属性
		RightBtn_image = (ImageView) this.findViewById(R.id.rightBtn_image_title_base);// 右边图片属性
		Right_TV = (TextView) this.findViewById(R.id.rightBtn_text_title_base);// 右边TextView

		// Only the template root is checked; the left button is assumed to exist whenever the
		// template does.
		if (titleView != null) {
			// Routes the left button to this activity's onClick, which finishes the screen.
			Left_RL.setOnClickListener(this);
			titleLoaded = true;
		}
	}


	/**
	 * 在onclick中处理了如下功能：
	 * 1、关闭activity点击事件
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftBtn_RL_title_base:
				finish();
				break;

			default:
				break;
		}
		// Runs for every click, including the left button after finish(), so subclasses still see
		// that view.
		OnViewClick(v);
	}
	/**
	 * 标题名字显示
	 * @param Name
	 */
	public void TitleName(String Name) {
		if (titleLoaded) {
			Title_Name.setText(Name);
		}
	}

	/**
	 * 隐藏左边按钮
	 *
	 */
	public void hideLeft() {
		if (titleLoaded) {
			Left_RL.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示右边按钮
	 *
	 */
	public void showRight() {
		if (titleLoaded) {
			Right_RL.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 右边按钮点击事件
	 */
	public void rightOnClick(View.OnClickListener on){
		// Unlike the guarded helpers above, this and the right-side methods below touch the views
		// directly, so the layout must include the title template.
		Right_RL.setOnClickListener(on);
	}
	
	/**
	 * 设置右边TextView的文字和点击事件
	 */
	public void rightTextView(String name,View.OnClickListener listener){
		Right_TV.setText(name);
		Right_TV.setOnClickListener(listener);
	}
	/**
	 * 显示TextView标题
	 */
	public void showRightTextView(){
		Right_TV.setVisibility(View.VISIBLE);
	}

	/**
	 * 右边图片按钮
	 *
	 */
	public void rightImageBtn(int Background_ID) {
		RightBtn_image.setBackgroundResource(Background_ID);// 背景图片
	}

	/**
	 * Returns the view, or null when the id is not in the current layout, in which case no
	 * listener is set.
	 */
	public View setViewClick(int resId, View.OnClickListener listener) {
		View v = this.findViewById(resId);
		if (v != null) {
			v.setOnClickListener(listener);
		}
		return v;
	}

	/**
	 * Uses this activity as listener, so the click ends up in OnViewClick through onClick.
	 */
	public View setViewClick(int resId) {
		return setViewClick(resId, this);
	}

	/**
	 * Builds an explicit intent to the given subclass with no extras.
	 */
	public void startActivity(Class<? extends BaseActivity> clazz) {
		Intent intent = new Intent();
		intent.setClass(this, clazz);

		startActivity(intent);
	}

	/**
	 * All dialogs share one static slot. This overload reuses the dialog only while it is still
	 * showing; otherwise it builds a new one on this context. The other overloads always build a
	 * new one and drop the old reference.
	 */
	public static void showLodingDialog(Context context) {
		if (cancel_dialog == null || !cancel_dialog.isShowing()) {
			cancel_dialog = new Dialog(context,
					R.style.progressBar_LodingDialog);
		}
		cancel_dialog.setContentView(R.layout.my_loding_dialog);
		name_dialog = (TextView) cancel_dialog
				.findViewById(R.id.textView_loding_dialog);
		name_dialog.setText("正在加载");
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * Always builds a new dialog on the given context with the given text, whether or not one is
	 * already showing.
	 */
	public static void showLodingDialog(Context context, String text) {
		cancel_dialog = new Dialog(context, R.style.progressBar_LodingDialog);
		cancel_dialog.setContentView(R.layout.my_loding_dialog);
		name_dialog = (TextView) cancel_dialog
				.findViewById(R.id.textView_loding_dialog);
		name_dialog.setText(text);
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * 模仿系统对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param OnLeftClick
	 * @param OnRightClick
	 */
	public static void showSystemDialog(Context context, String title,
			String message, View.OnClickListener OnLeftClick,
			View.OnClickListener OnRightClick) {
		// The left and right buttons only run the given listeners; closing the dialog is up to
		// those listeners, for example by calling dissMissDialog.
		cancel_dialog = new Dialog(context, R.style.DIY_Dialog);
		cancel_dialog.setContentView(R.layout.dialog_iphone_hint);
		TextView mTitle = (TextView) cancel_dialog
				.findViewById(R.id.dialog_iphone_title);
		mTitle.setText(title);
		TextView mMessage = (TextView) cancel_dialog
				.findViewById(R.id.dialog_iphone_message);
		mMessage.setText(message);
		Button mLeftButton = (Button) cancel_dialog
				.findViewById(R.id.dialog_iphone_LeftBtn);
		mLeftButton.setOnClickListener(OnLeftClick);
		Button mRightButton = (Button) cancel_dialog
				.findViewById(R.id.dialog_iphone_RightBtn);
		mRightButton.setOnClickListener(OnRightClick);
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * 自定义对话框和对话框里面的 按钮监听事件
	 * 
	 * @param context
	 * @param viewID
	 *            自定义视图
	 * @param LeftBtnID
	 *            按钮1 ID号
	 * @param RightBtnID
	 *            按钮2 ID号
	 * @param mLeftClickListener
	 *            按钮1监听事件
	 * @param mRightClickListener
	 *            按钮2监听事件
	 */
	public static void showDIYDialog(Context context, int viewID,
			int LeftBtnID, int RightBtnID,
			View.OnClickListener mLeftClickListener,
			View.OnClickListener mRightClickListener) {
		// The layout given by viewID must contain both button ids, since the buttons are looked up
		// and given listeners without a null check.
		cancel_dialog = new Dialog(context, R.style.DIY_Dialog);
		cancel_dialog.setContentView(viewID);
		Button mLeftButton = (Button) cancel_dialog.findViewById(LeftBtnID);
		mLeftButton.setOnClickListener(mLeftClickListener);
		Button mRightButton = (Button) cancel_dialog.findViewById(RightBtnID);
		mRightButton.setOnClickListener(mRightClickListener);
		cancel_dialog.setCancelable(true);
		cancel_dialog.setCanceledOnTouchOutside(false);
		cancel_dialog.show();
	}

	/**
	 * 无网络提示框
	 * 
	 * @param context
	 *            Context对象
	 * @param mClickListener
	 *            监听事件
	 *            void
	 */
	public static void showNoNetWorkDialog(Context context, View.OnClickListener mClickListener) {
		// Reuses the no_network_dialog layout, which carries the title bar ids, and hides its left
		// button so the retry button is the only action.
		cancel_dialog = new Dialog(context, R.style.No_Network_Dialog);
		cancel_dialog.setContentView(R.layout.no_network_dialog);
		TextView titleName = (TextView) cancel_dialog.findViewById(R.id.name_title_base);
		RelativeLayout titleLeft = (RelativeLayout) cancel_dialog.findViewById(R.id.leftBtn_RL_title_base);
		titleName.setText("无网络");
		titleLeft.setVisibility(View.GONE);
		Button mButton = (Button)cancel_dialog.findViewById(R.id.retry_no_network_dialog);
		mButton.setOnClickListener(mClickListener);
		// Touching outside is left at the dialog default here, unlike the loading and two-button
		// dialogs.
		cancel_dialog.setCancelable(true);
		cancel_dialog.show();
	}

	/**
	 * 访问网络请求超时
	 * @param context Context对象
	 * @param mClickListener 监听事件
	 * void
	 */
	public static void showNetWorkErrorDialog(Context context,View.OnClickListener mClickListener){
		// Same layout and flow as the no-network dialog, with a different title and retry button
		// text.
		cancel_dialog = new Dialog(context, R.style.No_Network_Dialog);
		cancel_dialog.setContentView(R.layout.no_network_dialog);
		TextView titleName = (TextView) cancel_dialog.findViewById(R.id.name_title_base);
		RelativeLayout titleLeft = (RelativeLayout) cancel_dialog.findViewById(R.id.leftBtn_RL_title_base);
		titleName.setText("请求数据超时");
		titleLeft.setVisibility(View.GONE);
		Button mButton = (Button)cancel_dialog.findViewById(R.id.retry_no_network_dialog);
		mButton.setText("重新请求数据");
		mButton.setOnClickListener(mClickListener);
		cancel_dialog.setCancelable(true);
		cancel_dialog.show();
	}

	/**
	 * 关闭弹窗
	 *
	 */
	public static void dissMissDialog() {
		// The references are cleared even if the dialog was already dismissed. Any exception from
		// cancel is swallowed.
		try {
			// The slot is cleared even if the dialog was already closed, so the next helper starts
			// fresh.
			if (cancel_dialog != null) {
				if (cancel_dialog.isShowing()) {
					cancel_dialog.cancel();
				}
				cancel_dialog = null;
				name_dialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 图片缓慢加载
	 *
	 */
	public static void LodingImage(Context context, ImageView imgm, String url) {
		BitmapUtils mBitmapUtils;
		// Creates a new BitmapUtils on each call, and the same drawable is shown while loading and
		// on failure.
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.loding_icon);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.loding_icon);
		mBitmapUtils.display(imgm, url);
	}

	/**
	 * 网络加载数据
	 *
	 */
	public static String getData(final Context context, final String URL) {
		// With a connection the GET is sent asynchronously; without one a retry prompt is shown
		// instead.
		if (NetWorkUtil.isNetAvailable(context)) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, URL,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current,
									  boolean isUploading) {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}

			});
		} else {
			// The AlertDialog is put into the shared slot so dissMissDialog from the cancel button
			// can close it.
			cancel_dialog = new AlertDialog.Builder(context).setTitle("提示")
					.setMessage("网路未连接，请连接后点击”重试“按钮")
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Retrying calls getData again with the same context and URL, so the
							// network check runs again and may show the prompt once more.
							getData(context, URL);
						}

					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dissMissDialog();
						}
					}).create();
			// Back cannot close this prompt; only its two buttons can.
			cancel_dialog.setCancelable(false);
			cancel_dialog.show();
		}
		return null;
	}
	
	public abstract void OnActCreate(Bundle savedInstanceState);

	public abstract void OnViewClick(View v);

	public abstract int getLayout();

	/**
	 * 设置接口，供调用设置数据该方法是总数据，点击按钮重试出现，再次调用返回该接口中，相应数据处理方法即可。
	 * 
	 */
	public interface getDatas {
		void Datas();
	}

	/**
	 * Copies model, manufacturer and "Android" plus the release string into the static fields, for
	 * example "Android" and "9" give "Android9".
	 */
	public static void phone_Info() {
		Androidtype = android.os.Build.MODEL;// 手机和型号
		AndroidLogo = android.os.Build.MANUFACTURER;// 手机品牌
		AndroidSystem = "Android" + android.os.Build.VERSION.RELEASE;// 手机系统
	}

	public class getNetData {
	}

}
