/*
 * Lets the logged-in user change their password. The entered old password is checked locally by
 * comparing its MD5 hash with the hash stored for the current user, and the two new entries are
 * then checked for emptiness, equality and format; the first failed check shows a toast and stops.
 * The request sends the stored old hash, the MD5 of the new password and a key derived from the
 * user name, and the result arrives in onUpdatePasswordSuccess or onUpdatePasswordFailed.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_modify_pwd_new)
public class PwdModifyActivity extends BaseActivity {

    @ViewInject(R.id.tv_finish_modify)
    private TextView tv_finish_modify;

    @ViewInject(R.id.et_old_pwd)
    private EditText et_old_pwd;

    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;

    @ViewInject(R.id.et_pwd_sure)
    private EditText et_pwd_sure;

    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The user number is read once here and reused as the userName parameter and as the input
        // to the request key.
        userName = getApp().getDB().getCurrentUser().getUserNO();
    }

    @OnClick({ R.id.back_init, R.id.tv_finish_modify })
    public void onViewClick(View v) {
        OnDoubleClickUtil.confiltClick(v);
        switch (v.getId()) {
            case R.id.back_init:
                finish();
                break;
            case R.id.tv_finish_modify:
                finishModify();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFindPasswordSuccess(String result) {
        super.onFindPasswordSuccess(result);
        showToast(result);
        // On find-password success the message is shown and the screen closes; on failure it stays
        // open so the user can retry.
        finish();
    }

    @Override
    public void onFindPasswordFailed(String result) {
        super.onFindPasswordFailed(result);
        showToast(result);

    }

    private void finishModify() {

        String old_pwd_input = et_old_pwd.getText().toString();
        String old_pwd = getApp().getDB().getCurrentUser().getPassword();

        String pwd_first = et_new_pwd.getText().toString();
        String pwd_second = et_pwd_sure.getText().toString();

        if (TextUtils.isEmpty(old_pwd_input)) {
            showToast("原密码不能为空");
            return;
        } else if (!MD5.getMD5Code(old_pwd_input).equals(old_pwd)) {
            showToast("原密码不正确");
            return;
        }

        if (TextUtils.isEmpty(pwd_first) || TextUtils.isEmpty(pwd_second)) {
            showToast("新密码不能为空");
            return;
        } else if (!pwd_first.equals(pwd_second)) {
            showToast("输入的密码不一致");
            return;
        } else if (!StringUtils.isVerifyPwd(pwd_first)||pwd_first.matches("[0-9]+")||pwd_first.contains(" ")){
            showToast("请输入正确格式的密码");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("userName", userName);
        // Sends the stored hash rather than the typed text; both are known to match after the
        // check above.
        params.put("password", old_pwd);
        params.put("newPassWord", MD5.getMD5Code(pwd_second));
        // The key is the MD5 of the user name with a fixed string appended, computed fresh for
        // each request.
        params.put("key",
                MD5.getMD5Code(userName + "APP_SECRET_PLACEHOLDER"));
        CoreHttpClient.post("/user_updatePassword", params, this,
                Constants.REQUEST_TYPE.UPDATE_PASSWORD);
    }

    @Override
    public void onUpdatePasswordSuccess(String bean) {
        super.onUpdatePasswordSuccess(bean);
        // Success only shows the server's message; unlike find-password success, the screen is not
        // closed.
        showToast(bean);
    }

    @Override
    public void onUpdatePasswordFailed(String result) {
        super.onUpdatePasswordFailed(result);
    }

}
