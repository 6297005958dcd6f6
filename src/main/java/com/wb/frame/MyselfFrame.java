/*
 * Shows the user's name and avatar as a header over a zooming list, and lets the user replace the
 * avatar. Tapping the avatar opens a picker dialog that starts the camera or the gallery. Either
 * result is sent to a crop activity, and the cropped bitmap it returns is shown, saved to a fixed
 * PNG file and uploaded. On a status-1 reply the returned url is stored in a new User row. A local
 * broadcast reloads the header from the application object.
 */
package com.wb.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.common.MyselfAdapter;
import com.wb.db.DataPool;
import com.wb.db.User;
import com.wb.rmm.MyAppliaction;
import com.wb.rmm.R;
import com.wb.util.Config;
import com.wb.util.Constanst;
import com.wb.util.DESUtil;
import com.wb.util.Loading;
import com.wb.view.PullToZoomListView;
import com.wb.view.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyselfFrame extends Fragment {

	private PullToZoomListView mListView;
	private MyAppliaction myApp;
	private RoundImageView myHeaderImage;
	private TextView myheaderName;
	/**
	 * Loading indicator, shown when a cropped bitmap arrives and dismissed on every path that ends
	 * the save or upload.
	 */
	private Dialog mDialog;
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Set by startPhone just before the camera starts and read when its result returns; they live
	 * only in this instance's memory.
	 */
	private String mPhotoPath;
	private File mPhotoFile;

	// 拍照
	private static final int PHOTO_REQUEST_CAMERA = 1;
	// 图库
	private static final int PHOTO_REQUEST_GALLERY = 2;
	// 剪切
	private static final int PHOTO_REQUEST_CUT = 3;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myself_frame, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView must run before findHeader, which reads the myApp and mListView fields that
		// findView sets.
		findView();
		findHeader();
		ReceiveMessages();
	}

	public void findView() {
		mDialog = Loading.getLoding(getActivity());
		myApp = (MyAppliaction) getActivity().getApplication();
		mListView = (PullToZoomListView) getView().findViewById(
				R.id.zoomListView);
		MyselfAdapter mAdapter = new MyselfAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Adds the inflated header to the list's shadow layer rather than as a list row. The list's
	 * own zooming header image gets a fixed background cropped to fill.
	 */
	@SuppressWarnings("deprecation")
	private void findHeader() {
		LinearLayout view = (LinearLayout) (getActivity()).getLayoutInflater()
				.inflate(R.layout.my_headerview, null);
		myHeaderImage = (RoundImageView) view.findViewById(R.id.myHeaderImage);
		myheaderName = (TextView) view.findViewById(R.id.myheaderName);
		myheaderName.setText(myApp.getName());
		ImageLoader.getInstance().displayImage(myApp.getHeadpic(),
				myHeaderImage);
		myHeaderImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		mListView.getShadow().addView(view);
		mListView.getHeaderView().setImageResource(R.mipmap.poper_background);
		mListView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Builds a new picker dialog on each avatar tap, with 0.9 alpha and a transparent background.
	 * Each option dismisses the dialog before it starts its activity.
	 */
	private void showDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.loadingDialogStyle);
		View view = View.inflate(getActivity(), R.layout.show_time, null);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams winlp = window.getAttributes();
		winlp.alpha = 0.9f; // 透明度
		window.setAttributes(winlp);
		dialog.show();

		// 打开照相机
		LinearLayout openPhone = (LinearLayout) view
				.findViewById(R.id.openPhone);
		openPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startPhone();
			}
		});

		// 打开相册
		LinearLayout openSysyem = (LinearLayout) view
				.findViewById(R.id.openSysyem);
		openSysyem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startIntent();
			}
		});

		// 取消
		LinearLayout openEsc = (LinearLayout) view.findViewById(R.id.openEsc);
		openEsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void ReceiveMessages() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hongyang.shop");

		// The null check keeps a repeat call from registering a second receiver, and this instance
		// is the one onDestroy unregisters. On each broadcast the header shows whatever name and
		// avatar the application object holds at that moment.
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					myheaderName.setText(myApp.getName());
					ImageLoader.getInstance().displayImage(myApp.getHeadpic(),
							myHeaderImage);
				}
			};
			mLocalBroadcastManager = LocalBroadcastManager
					.getInstance(getActivity());
			mLocalBroadcastManager.registerReceiver(mReceiver, filter);
		}
	}

	// 打开相册
	private void startIntent() {
		// The picked content URI comes back in the result's data as PHOTO_REQUEST_GALLERY.
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
	}

	// 打开照相机
	private void startPhone() {
		// 拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the shot to this file through EXTRA_OUTPUT, so the result branch crops
		// the file rather than reading the returned Intent.
		mPhotoPath = "mnt/sdcard/DCIM/Camera" + "/" + getPhotoFileName();
		mPhotoFile = new File(mPhotoPath);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * Produces the IMG literal, then the date and time to the second, then .jpg. Two shots taken
	 * in the same second get the same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri;
		// Results chain together: a gallery or camera result leads to crop, whose result returns
		// here as PHOTO_REQUEST_CUT.
		switch (requestCode) {
		// 如果是直接从相册获取
		case PHOTO_REQUEST_GALLERY:
			// A null data Intent, as from a cancelled picker, leaves the avatar unchanged.
			if (data != null) {
				uri = data.getData();
				crop(uri);
			}
			break;
		case PHOTO_REQUEST_CAMERA:
            Log.e("图片","图片");
			// Only a shot taken by this fragment is cropped: not a cancelled camera, nor a result
			// that reaches a recreated fragment without mPhotoFile.
			if (resultCode == Activity.RESULT_OK && mPhotoFile != null) {
				crop(Uri.fromFile(mPhotoFile));
			}
			break;
		case PHOTO_REQUEST_CUT:
			Log.e("路径", "路径");
			if (data != null) {
				// crop asked for return-data, so the cropped bitmap arrives inline in the data
				// extra, not as a file.
				Bitmap photo = data.getParcelableExtra("data");
				if (photo != null) {
					mDialog.show();
					Log.e("bitm", photo.toString());
					myHeaderImage.setImageBitmap(photo);
					// The image goes to one fixed file and that path is uploaded, so each new pick
					// overwrites the last one; a file that could not be written is not uploaded.
					String path = saveBitmapToFile(photo);
					if (path != null) {
						submitImage(path);
					} else {
						Constanst.show("上传头像失败", getActivity());
						mDialog.dismiss();
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void crop(Uri uri) {
		// Asks whichever activity handles this crop action for a square 1:1 selection, scaled to
		// 250 by 250 pixels and returned inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);// 输出图片大小
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Sends userId and the saved file as a multipart POST. Both callbacks run after the request
	 * ends, and each one dismisses mDialog.
	 */
	public void submitImage(String imagePath) {
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("userId", myApp.getuserId());
		params.addBodyParameter("avatar", new File(imagePath));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.URL + "/user/upload-avatar",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Constanst.show("上传头像失败", getActivity());
						mDialog.dismiss();
						Log.e("HttpException1", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							// The body is decoded with DESUtil.decodeBase642 before JSON parsing.
							// Only status 1 stores anything; any other status just closes the
							// dialog, and a decode or parse error shows the failure toast.
							String s = DESUtil.decodeBase642(arg0.result);
							JSONObject object = new JSONObject(s);
							if(object.getInt("status") == 1){
								Constanst.show("上传图片成功", getActivity());
								// The new User carries the application's name as its mobile and
								// the returned url as its headpic. clearUser runs before
								// insertOrUpdate, both between openPool and closePool.
								User user = new User();
								user.setUserid(myApp.getuserId());
								user.setMobile(myApp.getName());
								DataPool pool = DataPool.getInstance();
								pool.openPool();
								user.setHeadpic((object.getString("url")));
								pool.clearUser();
								if (user != null) {
									pool.insertOrUpdate(user);
								}
								pool.closePool();
							}
							Log.e("HttpException1", s);
						} catch (Exception e) {
							Constanst.show("上传头像失败", getActivity());
						} finally {
							mDialog.dismiss();
						}
					}
				});

	}

	/**
	 * Writes to <external storage>/RMM/rmm_head_img.png and creates RMM if it is missing. Returns the
	 * path, or null when writing fails.
	 */
	public static String saveBitmapToFile(Bitmap bitmap) {
		// The directory is cut at the last separator, so <root>/RMM/rmm_head_img.png gives
		// <root>/RMM, which mkdirs creates when absent.
		String _file = getFilePath().trim() + "/RMM/rmm_head_img.png";
		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			int end = _file.lastIndexOf(File.separator);
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value 100 has no effect. The path is returned
			// whenever no IOException escapes, whatever compress returns.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing flushes the buffered bytes. An error while closing is swallowed and the path
			// is still returned.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.fillInStackTrace();
				}
			}
		}
		return _file;
	}

	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in ReceiveMessages.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

}
