/*
 * Lets the user attach photos of the front and back of an identity card, taken with the camera or
 * picked from the gallery, and then submits both uploaded image references to the server. Tapping
 * an upload area records which side is pending in photoID and opens a bottom popup menu. The
 * chosen menu action starts an activity for result, and onActivityResult hands the returned image
 * to doPhoto, which resolves a file path, previews the bitmap and calls uploadPic. Upload
 * responses are routed through uploadCallback, which fills idCardFront or idCardBack.
 * submitRegister posts only once both sides are marked uploaded, and both requests take their
 * token from UserAccountData.mToken.
 */
package com.obronia.gjs.account;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.AppData;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.entity.FromFile;
import com.obronia.gjs.entity.GJSAccountEntity;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.response.entity.ResponseResult;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.ParseUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.volley.upload.MultipartRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPicActivity extends BaseActivity implements
		View.OnClickListener {
	private AccountPicActivity mContext;
	private String name;
	private String idcard;
	private String exchange;
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1; // 拍照
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2; // 选相片
	public static final String KEY_PHOTO_PATH = "photo_path";
	private GJSAccountEntity entity;
	@ViewInject(id = R.id.pic_person_name)
	TextView picPersonName;
	@ViewInject(id = R.id.pic_person_idcard)
	TextView picPersonID;
	@ViewInject(id=R.id.pic_idcard_back_tx)
	TextView idcardBackTx;
	@ViewInject(id=R.id.pic_idcard_front_tx)
	TextView idcardFrontTx;
	@ViewInject(id = R.id.upload_front_pic, click = "uploadFront")
	LinearLayout mUploadFront;
	@ViewInject(id = R.id.account_front_img)
	ImageView mFrontImg;
	@ViewInject(id = R.id.upload_back_pic, click = "uploadBack")
	LinearLayout mUploadBack;
	@ViewInject(id = R.id.account_back_img)
	ImageView mBackImg;
	private PopupWindow mPhotoMenuPopup;
	private Button mTakePhoto;
	private Button mPickPhoto;
	private Button mMenuCancel;
	/**
	 * Uri of the image being handled: inserted into the media store by takePhoto, or taken from
	 * the gallery result in doPhoto, then queried for its file path.
	 */
	private Uri photoUri;
	/**
	 * Last resolved file path; it is not cleared between picks.
	 */
	private String picPath;

	private PopupWindow m_popupLoading = null;
	/**
	 * Card side the next returned photo belongs to: 0 for front, 1 for back, matching the
	 * UploadCallback constants. showPhotoMenu sets it and doPhoto reads it, so opening the menu
	 * again before a result returns redirects that result to the newer side.
	 */
	private int photoID;
	
	/**
	 * Each stays null until the first upload response for its side. A failed upload also creates
	 * an instance, with isUpload false, so submitRegister checks both null and the flag.
	 */
	private IDCard idCardFront;
	private IDCard idCardBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pic);
		mContext = this;
		// Puts this screen at the head of the shared AppData.accountList; userClose removes index
		// 0 and onDestroy removes this instance by reference.
		AppData.accountList.add(0, this);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		idcard = intent.getStringExtra("idcard");
		// Uses the "exchange" extra when the intent carries it, otherwise the "echange_no" key;
		// either lookup may give null, which is then sent as is in submitRegister.
		exchange = intent.getStringExtra(intent.hasExtra("exchange") ? "exchange" : "echange_no");
		initView();
	}

	private void initView() {
		initHead(0, 0, 0, getString(R.string.upload_pic));
		// These locals look up the same views as the injected picPersonName and picPersonID fields
		// and shadow them inside this method.
		TextView picPersonName = (TextView) findViewById(R.id.pic_person_name);
		TextView picPersonIDTv = (TextView) findViewById(R.id.pic_person_idcard);
		try {
			picPersonName.setText(name);
			picPersonIDTv.setText(idcard);
		} catch (Exception e) {
			e.printStackTrace();
			MiscUtil.showDIYToast(mContext,
					mContext.getString(R.string.data_error));
		}
	}

	@ViewInject(click = "userClose", id = R.id.title_bar_left_menu)
	RelativeLayout mClose;

	public void userClose(View v) {
		AppData.accountList.remove(0);
		finish();
	}

	@Override
	protected void onDestroy() {
		AppData.accountList.remove(this);
		super.onDestroy();
	}

	public void uploadFront(View v) {
		showPhotoMenu(0);
	}

	public void uploadBack(View v) {
		showPhotoMenu(1);
	}

	@ViewInject(click = "submitRegister", id = R.id.auth_jump)
	Button mNext;

	/**
	 * Checks the front before the back, so with neither side uploaded only the front hint is
	 * shown. The posted URLs are the values the upload server returned in its "data" field, not
	 * local paths.
	 */
	public void submitRegister(View v) {
		if (idCardFront != null && idCardFront.isUpload()) {
			String picFrontUrl = idCardFront.getPic();
			if(idCardBack != null && idCardBack.isUpload()){
				String picBackUrl = idCardBack.getPic();
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", UserAccountData.mToken);
				params.put("exchange", exchange);
				params.put("cardPositive", picFrontUrl);
				params.put("cardObverse", picBackUrl);
				
				VolleyUtil.postJsonObject(mContext, Urls.URL_UPLOAD_IDCARD, params, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A failed parse result and a transport error give the same failure toast;
						// neither path changes idCardFront or idCardBack, so the user can submit
						// again.
						ResponseResult responseResult = ParseUtil.parse(response.toString(), mContext);
						if (responseResult.isSuccess()) {
							MiscUtil.showDIYToast(mContext, mContext.getString(R.string.string_tips_idcard_submit_success));
						} else {
							MiscUtil.showDIYToast(mContext, mContext.getString(R.string.string_tips_idcard_submit_failed));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MiscUtil.showDIYToast(mContext, mContext.getString(R.string.string_tips_idcard_submit_failed));
					}
				});
			}else{
				MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_idcard_back_upload_hint));
			}
		}else{
			MiscUtil.showDIYToast(mContext, getResources().getString(R.string.string_idcard_front_upload_hint));
		}
	}

	/**
	 * 信息提交过程等待
	 * 
	 * @param context
	 * @param parent
	 */
	@Override
	public void showLoadingDialog(Context context, View parent) {
		try {
			// Dismisses any earlier loading popup first so repeated calls do not stack windows.
			if (m_popupLoading != null) {
				m_popupLoading.dismiss();
				m_popupLoading = null;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View viewParent = inflater.inflate(R.layout.popup_loading, null,
					false);
			m_popupLoading = new PopupWindow(viewParent,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			m_popupLoading.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};

	/**
	 * 显示菜单
	 */
	private void showPhotoMenu(int photo) {
		try {
			// Stored before the menu appears because the camera or gallery result arrives later in
			// onActivityResult without any side information.
			photoID = photo;
			View view = View.inflate(getApplicationContext(),
					R.layout.photo_menu_layout, null);
			mTakePhoto = (Button) view.findViewById(R.id.menu_take_photo);
			mPickPhoto = (Button) view.findViewById(R.id.menu_pick_photo);
			mMenuCancel = (Button) view.findViewById(R.id.menu_cancel);

			mTakePhoto.setOnClickListener(this);
			mPickPhoto.setOnClickListener(this);
			mMenuCancel.setOnClickListener(this);

			mPhotoMenuPopup = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPhotoMenuPopup.setFocusable(true);
			mPhotoMenuPopup.setOutsideTouchable(true);
			// A background drawable is set so outside-touch dismissal takes effect; without one,
			// older platform versions ignore setOutsideTouchable.
			mPhotoMenuPopup.setBackgroundDrawable(new BitmapDrawable());

			mPhotoMenuPopup.showAtLocation(
					(View) findViewById(R.id.account_pic_main), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param photoID
	 * @param path
	 */
	private void uploadPhoto(int photoID, String path) {
		showLoadingDialog(this, findViewById(R.id.account_pic_main));
		File file = new File(path);
		FromFile fromFile = new FromFile("photo", file, "photo", null);
		HashMap<String, String> postParams = new HashMap<String, String>();
		long time = System.currentTimeMillis() / 1000;
		String sign = "ok" + time + "huobi";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are dropped here, leaving previews and upload state unchanged.
		if (resultCode == RESULT_OK) {
			try {
				doPhoto(requestCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 照相获取图片
	 */
	private void takePhoto() {
		try {
			// 判断SD卡是否存在
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 用照相机拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				ContentValues values = new ContentValues();
				// Inserts an empty media-store row so the camera writes its full image to that
				// Uri; doPhoto later queries the same photoUri for the file path, which is why the
				// camera branch there does not read the result intent.
				photoUri = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				MiscUtil.showDIYToast(this, R.string.sdcard_not_exist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择图片
	 */
	private void pickPhoto() {
		try {
			Intent intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setType("image/*");
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 处理选择图片返回的结果
	 * 
	 * @param picType
	 * @param data
	 */
	private void doPhoto(int picType, Intent data) {
		try {
			// For a camera result (SELECT_PIC_BY_TACK_PHOTO) this block is skipped and the
			// photoUri saved by takePhoto is used instead.
			if (picType == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片，有些手机有异常情况，请注意
			{
				if (data == null) {
					MiscUtil.showDIYToast(this, R.string.choose_img_error);
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					MiscUtil.showDIYToast(this, R.string.choose_img_error);
					return;
				}
			}
			String[] pojo = { MediaStore.Images.Media.DATA };
			// The DATA column holds the image's file-system path; only the first row is read. If
			// the cursor is null, picPath keeps the value from the previous pick.
			Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				try {
					if (android.os.Build.VERSION.SDK != null
							&& Integer
									.parseInt(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// 4.0以上不用手动关闭cursor
						cursor.close();
					}
				} catch (Exception e) {}
			}

			// Only lower- or upper-case ".png" and ".jpg" endings pass: "a.JPG" is accepted, while
			// "a.jpeg" or "a.Jpg" gives the error toast and nothing is uploaded.
			if ((picPath != null)
					&& (picPath.endsWith(".png") || picPath.endsWith(".PNG")
							|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
				// May be null if the file cannot be opened or decoded, in which case
				// setImageBitmap clears the preview.
				Bitmap bitmap = getLoacalBitmap(picPath);
				if (photoID == 0) {
					mFrontImg.setImageBitmap(bitmap);
				} else if (photoID == 1) {
					mBackImg.setImageBitmap(bitmap);
				}
				// Upload begins right after the preview, so the preview stays even when the upload
				// later fails; picID is the same 0 or 1 as photoID.
				uploadPic(picPath, photoID);
			} else {
				MiscUtil.showDIYToast(this, R.string.choose_img_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadPic(String picPath, final int picID) {
		MultipartRequestParams multipartRequestParams = new MultipartRequestParams();
		// Skips the request entirely when the token is an empty string, showing a toast instead.
		if(!UserAccountData.mToken.equals("")){
			multipartRequestParams.put("token", UserAccountData.mToken);
			multipartRequestParams.put("file", new File(picPath));
			VolleyUtil.uploadPic(mContext, Urls.URL_UPLOAD_PIC, multipartRequestParams, 
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Shows the raw server reply before it is parsed.
					MiscUtil.showDIYToast(mContext, "upload: "+response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Expects a reply object with a boolean "success" and, on success, a
						// string "data" used as the picture URL. A missing key or malformed text
						// throws JSONException and is reported as a failure for that side.
						boolean isSuccess = jsonObject.getBoolean("success");
						if(isSuccess){
							jsonObject.getString("msg");
							String data = jsonObject.getString("data");
							uploadCallback.uploadSuccess(picID, data);
						}else{
							uploadCallback.uploadFail(picID);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						uploadCallback.uploadFail(picID);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					MiscUtil.showDIYToast(mContext, error.toString());
					// Network or server errors are reported the same way as a reply whose
					// "success" is false.
					uploadCallback.uploadFail(picID);
				}
			});
		}else{
			MiscUtil.showDIYToast(mContext, "mToken is null");
		}
	}
	
	/**
	 * Decodes the whole file at full resolution from the given file-system path; returns null when
	 * the file is missing or cannot be decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
		}
		return bitmap;
	}
	
	@Override
	public void onClick(View v) {
		// Every branch dismisses the menu and nulls the field, so the next showPhotoMenu builds a
		// fresh popup. Take and pick launch their activities before the dismissal.
		switch (v.getId()) {
		case R.id.menu_take_photo:
			takePhoto();
			if (mPhotoMenuPopup != null) {
				mPhotoMenuPopup.dismiss();
				mPhotoMenuPopup = null;
			}
			break;

		case R.id.menu_pick_photo:
			pickPhoto();
			if (mPhotoMenuPopup != null) {
				mPhotoMenuPopup.dismiss();
				mPhotoMenuPopup = null;
			}
			break;

		case R.id.menu_cancel:
			if (mPhotoMenuPopup != null) {
				mPhotoMenuPopup.dismiss();
				mPhotoMenuPopup = null;
			}
			break;
		}

	}
	
	/**
	 * Each response replaces the IDCard for its side with a new one. Example: after a successful
	 * front upload, a second front upload that fails leaves idCardFront with isUpload false and no
	 * URL, so submitRegister again asks for the front picture.
	 */
	UploadCallback uploadCallback = new UploadCallback() {
		@Override
		public void uploadSuccess(int picType, String picUrl) {
			switch (picType) {
			case UploadCallback.IDCARD_PIC_FRONT:
				idCardFront = new IDCard();
				idCardFront.setUpload(true);
				idCardFront.setPicType(picType);
				idCardFront.setPic(picUrl);
				idcardFrontTx.setText(mContext.getResources().
						getString(R.string.string_idcard_front) + 
						mContext.getResources().getString(R.string.string_idcard_upload_success));
				break;
			case UploadCallback.IDCARD_PIC_BACK:
				idCardBack = new IDCard();
				idCardBack.setUpload(true);
				idCardBack.setPicType(picType);
				idCardBack.setPic(picUrl);
				idcardBackTx.setText(mContext.getResources().
						getString(R.string.string_idcard_back) + 
						mContext.getResources().getString(R.string.string_idcard_upload_success));
				break;
			}
		}
		@Override
		public void uploadFail(int picType) {
			switch (picType) {
			case UploadCallback.IDCARD_PIC_FRONT:
				idCardFront = new IDCard();
				idCardFront.setUpload(false);
				idCardFront.setPicType(picType);
				idcardFrontTx.setText(mContext.getResources().
						getString(R.string.string_idcard_front) + 
						mContext.getResources().
						getString(R.string.string_idcard_upload_fail));
				break;
			case UploadCallback.IDCARD_PIC_BACK:
				idCardBack = new IDCard();
				idCardBack.setUpload(false);
				idCardBack.setPicType(picType);
				idcardBackTx.setText(mContext.getResources().
						getString(R.string.string_idcard_back) + 
						mContext.getResources().getString(R.string.string_idcard_upload_fail));
				break;
			}
		}
	};
	
	/**
	 * The constant values 0 and 1 are the same ones uploadFront and uploadBack pass to
	 * showPhotoMenu, which lets photoID be passed through uploadPic as the picture type.
	 */
	public abstract class UploadCallback{
		public final static int IDCARD_PIC_FRONT = 0;
		public final static int IDCARD_PIC_BACK = 1;
		public abstract void uploadSuccess(int picType, String picUrl);
		public abstract void uploadFail(int picType);
	}
	
	/**
	 * Per-side upload state: whether the server accepted the image, which side it is, and the
	 * returned picture URL.
	 */
	private class IDCard{
		private int id;
		private boolean isUpload;
		private int picType;
		private String pic;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public boolean isUpload() {
			return isUpload;
		}
		public void setUpload(boolean isUpload) {
			this.isUpload = isUpload;
		}
		public int getPicType() {
			return picType;
		}
		public void setPicType(int picType) {
			this.picType = picType;
		}
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
}
