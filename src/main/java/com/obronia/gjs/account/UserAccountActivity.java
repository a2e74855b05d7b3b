/*
 * Shows the signed-in user's account menu and handles changing the avatar and logging out. A
 * four-row list (avatar, nickname, a blank spacer, password change) and a logout footer drive
 * navigation. Tapping the avatar row opens a bottom popup that starts the camera or a gallery
 * picker. The chosen image is resolved to a file path and uploaded as a multipart request with the
 * session token. The URL in the reply is saved to preferences and then sent to the set-avatar
 * endpoint. photoUri is shared between the camera launch and the result handler, so it is kept in
 * the saved instance state.
 */
package com.obronia.gjs.account;

import android.content.ContentValues;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obronia.gjs.R;
import com.obronia.gjs.activity.BaseActivity;
import com.obronia.gjs.activity.GuidePagerActivity;
import com.obronia.gjs.constanst.ConfigPreferences;
import com.obronia.gjs.network.Urls;
import com.obronia.gjs.utils.ActivityCache;
import com.obronia.gjs.utils.LogUtil;
import com.obronia.gjs.utils.MiscUtil;
import com.obronia.gjs.utils.VolleyUtil;
import com.obronia.gjs.view.RoundImageView;
import com.obronia.volley.upload.MultipartRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class UserAccountActivity extends BaseActivity{


    @ViewInject(id = R.id.user_account_list)
    private ListView userAccountListView;

	
	/**
	 * Row titles by position. The adapter, the item click handler and isEnabled all switch on
	 * these indexes, so reordering rows means changing all three. An empty string marks a spacer
	 * row.
	 */
	private List<String> listData;

	private UserAccountAdapter ucAdapter;
	private Button logoutBtn;
	private LinearLayout footer;
	/**
	 * Output target for the camera, created in takePhoto and read back in doPhoto; a gallery pick
	 * replaces it with the URI that comes back.
	 */
	private Uri photoUri;
	/**
	 * File path resolved from photoUri; its extension is checked before any upload.
	 */
	private String picPath;

	private PopupWindow mPhotoMenuPopup;
	
	private Button mTakePhoto;
	private Button mPickPhoto;
	private Button mMenuCancel;
	/**
	 * Request codes passed to startActivityForResult and matched again in doPhoto.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target if the activity was recreated while the camera app was in
		// front; without it doPhoto would query a null URI after a capture.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		
		this.setContentView(R.layout.activity_user_account);
		initView();
		
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the capture URI survives recreation.
		outState.putParcelable("photoUri", photoUri);
	}

	private void initView() {

		initHead(0, 0, 4, getString(R.string.my_account_text));
		
		listData = new ArrayList<String>();
		listData.add(getString(R.string.header_item_text));
		listData.add(getString(R.string.nick_item_text));
		// The empty title makes getView inflate the spacer layout for this row.
		listData.add("");
		listData.add(getString(R.string.update_pwd_cm_text));
		
		footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.accout_footer, null);
		logoutBtn = (Button) footer.findViewById(R.id.logout_btn);
		// Otherwise the button keeps whatever visibility the footer layout gives it; only a
		// non-empty token forces it visible.
		if (UserAccountData.isLogin()) {
			logoutBtn.setVisibility(View.VISIBLE);
		}
		
		logoutBtn.setOnClickListener(logoutClickListener);
		// The footer is added before setAdapter and takes list position 4, after the four data
		// rows.
		userAccountListView.addFooterView(footer);
		
		ucAdapter = new UserAccountAdapter();
		userAccountListView.setAdapter(ucAdapter);
		userAccountListView.setOnItemClickListener(onItemClickListener);

	}

	private void showPhotoMenu() {
		View conentView = View.inflate(getApplicationContext(), R.layout.photo_menu_layout, null);
		mTakePhoto = (Button) conentView.findViewById(R.id.menu_take_photo);
		mPickPhoto = (Button) conentView.findViewById(R.id.menu_pick_photo);
		mMenuCancel = (Button) conentView.findViewById(R.id.menu_cancel);
		mTakePhoto.setOnClickListener(onClickListener);
		mPickPhoto.setOnClickListener(onClickListener);
		mMenuCancel.setOnClickListener(onClickListener);

		// A new popup and content view are built on each call; cancelMenu dismisses it and drops
		// the reference.
		mPhotoMenuPopup = new PopupWindow(conentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPhotoMenuPopup.setFocusable(true);
		mPhotoMenuPopup.setOutsideTouchable(true);
		// With a background drawable set, a touch outside the popup or the back key dismisses it.
		mPhotoMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		mPhotoMenuPopup.showAtLocation((View) findViewById(R.id.account_pic_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void takePhoto() {
		try {
			// Capture output goes to a new MediaStore entry, so mounted external storage is
			// required; otherwise only a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				ContentValues values = new ContentValues();
				// Inserts an empty image row so the camera writes its output to a known URI; for
				// captures, doPhoto reads this URI rather than the result intent.
				photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				MiscUtil.showDIYToast(this, R.string.sdcard_not_exist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void pickPhoto() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The null check makes a second call a no-op once the popup is gone.
	 */
	private void cancelMenu() {
		if (mPhotoMenuPopup != null) {
			mPhotoMenuPopup.dismiss();
			mPhotoMenuPopup = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all processing.
		if (resultCode == RESULT_OK) {	
			doPhoto(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPhoto(int requestCode, Intent data) {
		try {
			// Only a gallery pick takes its URI from the result; a capture keeps the photoUri set
			// in takePhoto.
			if (requestCode == SELECT_PIC_BY_PICK_PHOTO ) {	
				if (data == null) {
					MiscUtil.showDIYToast(this, R.string.choose_img_error);
					return;
				}
				photoUri = data.getData();
				if (photoUri == null ) {
					MiscUtil.showDIYToast(this, R.string.choose_img_error);
					return;
				}
			}
			// Maps the content URI to a file path through the DATA column, because uploadPic needs
			// a File.
			String[] projection = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(photoUri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
				
				try {     
					// A managedQuery cursor belongs to the activity, so it is closed here only
					// when the reported SDK level is below 14; a parse failure is ignored.
					if (Integer.parseInt(Build.VERSION.SDK)  < 14) {     
						cursor.close();     
					}     
				} catch (Exception e) {     
				}  	
			}		
			
			// The suffix test is case-sensitive: photo.jpg and photo.JPG pass, while photo.jpeg or
			// photo.Jpg get the error toast.
			if (picPath != null && (
					picPath.endsWith(".png") ||
					picPath.endsWith(".PNG") ||
					picPath.endsWith(".jpg") ||
					picPath.endsWith(".JPG") )) {
				uploadPic(picPath);
				
				
			} else {
				MiscUtil.showDIYToast(this, R.string.choose_img_error);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Decodes a bitmap from a file path. It returns null when the file is missing or the data
	 * cannot be decoded.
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
	
	private void uploadPic(String path) {

		
		// The upload carries the session token and the image as the file part.
		MultipartRequestParams params = new MultipartRequestParams();
		params.put("token",UserAccountData.mToken);
		params.put("file",new File(path));

		VolleyUtil.uploadPic(this, Urls.URL_UPLOAD_PIC, 
				params,uploadResponseListener, uploadErrorListener);
			
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			
			// Positions follow listData: 0 avatar, 1 nickname (disabled in the adapter), 2 spacer,
			// 3 password change; 4 is the footer's position.
			switch (position) {
			case 0:
				showPhotoMenu();
				break;
			case 3:
			{
				Intent intent = new Intent(UserAccountActivity.this, UserPasswordFindActivity.class);
				intent.putExtra("flag", "2");
				startActivity(intent);
			}
				break;
			case 4:
			{
				Intent intent = new Intent(UserAccountActivity.this, TradePasswordModifyActivity.class);
				startActivity(intent);
			}
			default:
				break;
			}
			
		}
	};	
	
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Each photo action starts its intent first and then closes the popup.
			switch (v.getId()) {
			case R.id.menu_take_photo:
				takePhoto();
				cancelMenu();
				break;
			case R.id.menu_pick_photo:
				pickPhoto();
				cancelMenu();
				break;
			case R.id.menu_cancel:
				cancelMenu();
				break;
			default:
				break;
			}
			
			
		}
	};
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * Expects JSON with a boolean success and, on success, a data string holding the picture URL.
	 * A parse error or a missing key is reported as a failure.
	 */
	private Response.Listener<String> uploadResponseListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String result) {
			try {
				
				// The raw reply is toasted before it is parsed.
				MiscUtil.showDIYToast(UserAccountActivity.this, result);
				
				JSONObject jsonObject = new JSONObject(result);
				boolean isSuccess = jsonObject.getBoolean("success");
				if (isSuccess) {
					// The msg value is read but unused; if it is missing, getString throws and the
					// catch reports a failure.
					jsonObject.getString("msg");
					String data = jsonObject.getString("data");
					
					uploadCallback.uploadSuccess(data);
					
				}else {
					uploadCallback.uploadFail();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				uploadCallback.uploadFail();
			}
			
		}
	};
	
	/**
	 * Network errors are only logged, so no toast is shown for them.
	 */
	private Response.ErrorListener uploadErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.d("market", error.toString());
		}
	};
	
	
	/**
	 * Stores the URL first so the avatar row can load it from preferences, then asks the server to
	 * attach it to the account.
	 */
	private UploadCallback uploadCallback=new UploadCallback(){
		@Override
		public void uploadSuccess(String picUrl) {
			ConfigPreferences.saveConfigKeyInfo(getApplicationContext(),
					"user_config",
					"user_pic",
					picUrl);
			
			setUserAvatar(picUrl);
		}

		@Override
		public void uploadFail() {
			
			MiscUtil.showDIYToast(UserAccountActivity.this, 
					UserAccountActivity.this.getString(R.string.request_message_error));
		}
		
	};
	
	/**
	 * Non-static inner callback type; uploadCallback is its one instance here.
	 */
	public abstract class UploadCallback {
		
		public abstract void uploadSuccess(String picUrl);
		
		public abstract void uploadFail();
		
	}
	
	/**
	 * Reports the set-avatar outcome. The locally saved user_pic stays even when the server
	 * reports failure.
	 */
	private Response.Listener<JSONObject> avarResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			
			try {
				boolean success = jsonObject.getBoolean("success");
				
				if (success) {
					
					MiscUtil.showDIYToast(UserAccountActivity.this, 
							UserAccountActivity.this.getString(R.string.upload_pictures_success));
					
				} else {
					MiscUtil.showDIYToast(UserAccountActivity.this, 
							UserAccountActivity.this.getString(R.string.upload_pictures_failed));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};
	
	private Response.ErrorListener avarErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			MiscUtil.showDIYToast(UserAccountActivity.this, error.toString());
		}
	};
	
	/**
	 * Builds the request URL from the set-avatar endpoint plus the token and picture URL.
	 */
	private void setUserAvatar(String picUrl) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserAccountData.mToken);
		params.put("avatar_pic", picUrl);

		VolleyUtil.getJsonObject(UserAccountActivity.this, 
				MiscUtil.mapToString(Urls.URL_SET_AVATAR, params),
				avarResponseListener, avarErrorListener);

	}
	
	private class UserAccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only the four data rows; the ListView adds the footer on its own.
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = null;
			
			// Every call inflates a fresh view and ignores convertView, which works only because
			// the list has so few rows.
			if (!listData.get(position).equals("")) {
				itemView = LayoutInflater.from(UserAccountActivity.this).inflate(R.layout.user_account_item, null);
				TextView itemTitle = (TextView) itemView.findViewById(R.id.item_title);
				itemTitle.setText(listData.get(position));
				final RoundImageView avatorImageView = (RoundImageView) itemView.findViewById(R.id.account_avator);
				ImageView arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);
				TextView textView = (TextView) itemView.findViewById(R.id.textView);
				// The avatar loads from the stored user_pic URL; when none is stored, the image
				// view keeps whatever its layout gives it.
				if(position==0){
					avatorImageView.setVisibility(View.VISIBLE);
					avatorImageView.setTag("account_avator");
					String urlAvatar=ConfigPreferences.getConfigKeyInfo(UserAccountActivity.this,
							"user_config",
							"user_pic");
					
					if(!TextUtils.isEmpty(urlAvatar))
					VolleyUtil.requestImage(avatorImageView,urlAvatar,
								R.drawable.unauth_avatar,R.drawable.unauth_avatar);

				}
				if (position==1) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(UserAccountData.mPhone);
				}
				// Rows that open another screen show an arrow.
				if(position==3 || position==4)
					arrowImage.setVisibility(View.VISIBLE);
				
			} else {
				itemView = LayoutInflater.from(UserAccountActivity.this).inflate(R.layout.user_account_item_2, null);
			}
			
			return itemView;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// The nickname row only displays the phone number and cannot be tapped.
			if (position ==1) {
				return false;
			} else {
				return super.isEnabled(position);
			}
			
		}
		
	}
	
	
	private View.OnClickListener logoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Stored and in-memory credentials are cleared before activities are closed, so the
			// guide screen starts signed out.
			UserAccountData.clearLoginInfo(UserAccountActivity.this);
		
			ActivityCache.getInstance().finishActivity();
			
			
			Intent intent = new Intent();
			intent.setClass(UserAccountActivity.this, GuidePagerActivity.class);
			startActivity(intent);
			finish();
			
		}
	};
	
}
