/*
 * Account management screen: it shows the current user's nickname, gender and signature from the
 * app database, opens editors for them, changes the avatar and logs out. Edits go through
 * ModifyAccountInfoActivity with request code 11, after which the fields are reread from the
 * database. Avatars come from the gallery or a camera file and are uploaded to /user_upload as
 * SET_AVATAR, and the returned user is saved as the current user. Every result handled in
 * onActivityResult needs RESULT_OK.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ActivityManager;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.dialog.ChoseImageDialog;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.witget.CircleImageView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout nickNameLayout;
	private LinearLayout sexLayout;
	private LinearLayout signedLayout;
	private CircleImageView avatarIv;
	private Button outLoginBtn;
	private Button forgetPwdBtn;

	private TextView nickname_tv;
	private TextView sex_tv;
	private TextView signed_tv;
	/**
	 * Request codes for the image sources; 11 is used separately for the edit screen and must stay
	 * distinct from these.
	 */
	private final static int PHOTO_REQUEST = 1;
	private final static int CAMERA_REQUEST = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		super.initTitle("账号管理");
		initView();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		nickname_tv = (TextView) findViewById(R.id.nickname_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		signed_tv = (TextView) findViewById(R.id.signed_tv);
		nickname_tv.setText(getApp().getDB().getCurrentUser().getNickName());
		// Appending an empty string turns the gender into text, so setText never receives a bare
		// int, which it would read as a string resource id.
		sex_tv.setText(getApp().getDB().getCurrentUser().getGender() + "");
		signed_tv.setText(getApp().getDB().getCurrentUser().getSigned());
		nickNameLayout = (LinearLayout) findViewById(R.id.nick_name_layout);
		nickNameLayout.setOnClickListener(this);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);
		signedLayout = (LinearLayout) findViewById(R.id.signed_layout);
		signedLayout.setOnClickListener(this);
		avatarIv = (CircleImageView) findViewById(R.id.avatar_iv);
		avatarIv.setOnClickListener(this);
		outLoginBtn = (Button) findViewById(R.id.out_login_btn);
		outLoginBtn.setOnClickListener(this);

		forgetPwdBtn = (Button) findViewById(R.id.forget_pwd_btn);
		forgetPwdBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.avatar_iv:

			showChoseImageDialog();
			break;
		case R.id.nick_name_layout:
			// All three rows open the same editor with no extras, so the intent does not say which
			// field was tapped.
			Intent intentModify = new Intent(this,
					ModifyAccountInfoActivity.class);
			startActivityForResult(intentModify, 11);
			break;
		case R.id.sex_layout:
			Intent intentModify1 = new Intent(this,
					ModifyAccountInfoActivity.class);
			startActivityForResult(intentModify1, 11);
			break;
		case R.id.signed_layout:
			Intent intentModify2 = new Intent(this,
					ModifyAccountInfoActivity.class);
			startActivityForResult(intentModify2, 11);
			break;

		case R.id.out_login_btn:
			// The stored current user is deleted before the login screen starts, so that screen
			// begins with no current user saved.
			getApp().getDB().deleteCurrentUser();
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			ActivityManager.exitAllActivitys();
			break;

		case R.id.forget_pwd_btn:
			intent = new Intent(this, ModifyPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showChoseImageDialog() {
		ChoseImageDialog mDialog = new ChoseImageDialog(this,
				new ChoseImageDialog.ChooseImgDialogListener() {

					@Override
					public void gallery() {
						getPicFromPhoto();
					}

					@Override
					public void camera() {
						getPicFromCamera();
					}
				});
		mDialog.show();
	}

	/**
	 * 从照片中获取图片
	 */
	private void getPicFromPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_REQUEST);
	}

	/**
	 * 从相机获取图片
	 */
	private void getPicFromCamera() {
		// The camera writes to avatar.jpg in the external storage root; onActivityResult reads the
		// same path, so both names must change together.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"avatar.jpg")));
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result skips every case, including the refresh after editing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 11:
			// Values come from the database, not from data, so the editor's changes show only if
			// it stored them there.
			nickname_tv.setText(getApp().getDB().getCurrentUser().getNickName());
			sex_tv.setText(getApp().getDB().getCurrentUser().getGender() + "");
			signed_tv.setText(getApp().getDB().getCurrentUser().getSigned());
			break;
		case PHOTO_REQUEST:
			if (data != null) {
				RequestParams params = new RequestParams();
				try {
					// The picked URI is resolved to a path by FileUtils.getPath; a
					// FileNotFoundException breaks out before any upload.
					params.put("myFile", new File(FileUtils.getPath(getApp(),
							data.getData())));
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
					break;
				}
				params.put("userId", getApp().getDB().getCurrentUser().getId());
				// The key is the MD5 of the user id followed by a fixed suffix; the camera branch
				// builds the same value.
				params.put(
						"key",
						MD5.getMD5Code(getApp().getDB().getCurrentUser()
								.getId()
								+ "UPLOAD_KEY_SALT_PLACEHOLDER"));
				CoreHttpClient.post("/user_upload", params, this,
						Constants.REQUEST_TYPE.SET_AVATAR);
			}
			break;
		case CAMERA_REQUEST:
			File file = new File(Environment.getExternalStorageDirectory(),
					"avatar.jpg");
			// Only a capture file that exists is uploaded; with no file the case ends silently.
			if (file.exists()) {
				RequestParams params = new RequestParams();
				try {
					params.put("myFile", new File(FileUtils.getPath(getApp(),
							Uri.fromFile(file))));
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				}
				params.put("userId", getApp().getDB().getCurrentUser().getId());
				params.put(
						"key",
						MD5.getMD5Code(getApp().getDB().getCurrentUser()
								.getId()
								+ "UPLOAD_KEY_SALT_PLACEHOLDER"));
				CoreHttpClient.post("/user_upload", params, this,
						Constants.REQUEST_TYPE.SET_AVATAR);
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void onSetAvatarSuccess(String result, UserInfo bean) {
		super.onSetAvatarSuccess(result, bean);
		// The user returned by the server replaces the stored current user, so later database
		// reads see the new avatar data.
		getApp().getDB().insertCurrentUser(bean);
		showToast("头像设置成功");

	}

	@Override
	public void onSetAvatarFailed(String result) {
		super.onSetAvatarFailed(result);
		// Shows the failure text exactly as returned.
		showToast(result);

	}

	@Override
	public void onBackPressed() {
		// The result is RESULT_OK even when nothing was changed on this screen.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}
}
