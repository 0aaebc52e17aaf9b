/*
 * Registers a new account using a phone number, a text-message code, a password and a security
 * question. On start it requests the question list, whose reply fills the spinner; choosing an
 * item records that question's id. The code button sends the phone number to the server and starts
 * a 60-second countdown driven by a Handler, and the code returned through onGetCodeSuccess is
 * kept for comparison. The register button checks the entered code and the fields, hashes the
 * password with MD5 and posts the form; success opens the login screen.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.QuestionInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class UserRegisterActivity extends BaseActivity{
    private Handler mHandler;
    private Runnable mRunnable;
    private Button btn_code;
    private Button btn_register;
    private EditText codeEdt;   // 验证码输入框
    /**
     * Seconds left in the code countdown, reset to 60 when it reaches zero.
     */
    private int time = 60;

    private EditText userPhoneEdt;  // 手机号输入框
    private EditText pwdEdt;    // 密码输入框
    private EditText secpsdEdt; // 密码确认框
    private Spinner mySpinner;  // 安全问题框
    private EditText answerEdt; // 问题答案输入框

    /**
     * Code from the last successful code request. It is null until one arrives, so every entry
     * fails the check until then.
     */
    private String code;
    private String userName;
    private String password;
    /**
     * Set only by a spinner selection; it stays null if no question is ever selected.
     */
    private String quesId;              // 问题ID
    private String answer;              // 问题答案
    private String secPsd;              // 确认密码
    /**
     * Filled by onGetQuestionListSuccess in the same order as the spinner entries, so a spinner
     * position indexes it directly.
     */
    private List<QuestionInfo> questionList;
    private ArrayAdapter<String> adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userregister);
        initView();
    }

    private void initView() {
        super.initTitle("注册");
        CoreHttpClient.post("/question_getQuestionList", null, this, Constants.REQUEST_TYPE.GET_QUESTION_LIST);
        userPhoneEdt = (EditText) findViewById(R.id.edit_user);
        pwdEdt = (EditText) findViewById(R.id.edit_psd);
        secpsdEdt = (EditText) findViewById(R.id.edit_secpsd);
        answerEdt = (EditText) findViewById(R.id.edit_answer);
        mySpinner = (Spinner) findViewById(R.id.spinner);
        codeEdt = (EditText) findViewById(R.id.edit_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner has no adapter until the question list arrives, so this only runs
                // once questionList is set.
                quesId = questionList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_code = (Button) findViewById(R.id.code_btn);
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userName = userPhoneEdt.getText().toString();
                if(TextUtils.isEmpty(userName)){
                    showToast("手机号为空");
                }else{
                    // mHandler and mRunnable are assigned at the end of initView, which finishes
                    // in onCreate before any click can arrive, so both are ready here.
                    btn_code.setEnabled(false);
                    // The first run happens at once: time goes from 60 to 59 and the button reads
                    // "59秒".
                    mHandler.post(mRunnable);
                    RequestParams params = new RequestParams();
                    params.put("phone",userName);
                    CoreHttpClient.post("/user_sendAValidateMsg", params, UserRegisterActivity.this, Constants.REQUEST_TYPE.GET_CODE);
                }
            }
        });


        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //注册账号
                RequestParams params;
                String codeText = codeEdt.getText().toString().trim();
                // TextUtils.equals treats two nulls as equal but null and an empty string as
                // different. So with no code received, even an empty field is rejected.
                if(!TextUtils.equals(codeText,code)){
                    showToast("验证码输入错误");
                } else {
                    userName = userPhoneEdt.getText().toString();
                    password = pwdEdt.getText().toString();
                    secPsd = secpsdEdt.getText().toString();

                    answer = answerEdt.getText().toString();

                    // Checks run in order and only the first failure is shown. For example, an
                    // empty password with an equally empty confirmation reports the empty
                    // password, not a mismatch.
                    if (TextUtils.isEmpty(userName)) {
                        showToast("用户名不能为空");
                    } else if (TextUtils.isEmpty(password)) {
                        showToast("密码不能为空");
                    } else if (!TextUtils.equals(password, secPsd)) {
                        showToast("密码输入不一致");
                    } else if (TextUtils.isEmpty(answer)) {
                        showToast("问题答案不能为空");
                    } else {

                        // Only the MD5 digest of the password is sent, and the phone number serves
                        // as both userName and phone.
                        password = MD5.getMD5Code(password);
                        params = new RequestParams();
                        params.put("userName", userName);
                        params.put("password", password);
                        params.put("quesId", quesId);
                        params.put("answer", answer);
                        params.put("terminalType", "a01");
                        params.put("phone", userName);
                        CoreHttpClient.post("/user_register", params, UserRegisterActivity.this, Constants.REQUEST_TYPE.REGISTER);
                    }
                }
            }
        });
        // 发送验证码的handler
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself every 1000 ms while time is above zero. After 60
                // ticks time is 0, so the next run, about 60 s after the press, restores the
                // label, re-enables the button and resets time for the next press.
                if (time > 0) {
                    time--;
                    btn_code.setText(null);
                    btn_code.setText(time + "秒");
                    btn_code.setEnabled(false);
                    mHandler.postDelayed(this, 1000);
                } else {
                    btn_code.setText("获取验证码");
                    btn_code.setEnabled(true);
                    time = 60;
                }
            }
        };
    }
    @Override
    public void registerSuccess(String successMsg) {
        super.registerSuccess(successMsg);
        showToast("注册成功");
        goLogin();
    }

    @Override
    public void registerFailed(String errorMsg) {
        super.registerFailed(errorMsg);
        showToast(errorMsg);
    }

    @Override
    public void onGetCodeSuccess(String code) {
        super.onGetCodeSuccess(code);
        // Stores the server-supplied code that the register button compares against.
        this.code = code;
    }

    @Override
    public void onGetCodeListFailed(String errorMsg) {
        super.onGetCodeListFailed(errorMsg);
        showToast(errorMsg);
    }

    @Override
    public void onGetQuestionListSuccess(List<QuestionInfo> bean) {
        super.onGetQuestionListSuccess(bean);
        questionList = bean;
        // Builds one label per question in list order, so spinner positions line up with
        // questionList indexes.
        String[] sContents = new String[questionList.size()];
        for(int i = 0; i < sContents.length; i++){
            sContents[i] = questionList.get(i).getContent();
        }
        adapter = new ArrayAdapter<String>(UserRegisterActivity.this,android.R.layout.simple_spinner_item, sContents);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(adapter);
    }

    @Override
    public void onGetQuestionListFailed(String errorMsg) {
        super.onGetQuestionListFailed(errorMsg);
        showToast(errorMsg);
    }

    private void goLogin() {
        // Starts login and then finishes, so Back from login does not return to the filled form.
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }
}
