/*
 * Shows the About screen and, when its button is tapped, asks the server for the latest version
 * and reacts to the reply. The request posts the installed version code and a fixed device tag,
 * and hands this activity and the CHECK_VERSION type to CoreHttpClient. checkVersionSuccess and
 * checkVersionFailed are the overridden BaseActivity hooks that handle the outcome. A reply
 * flagged for update opens a dialog whose button sends the download URL to an ACTION_VIEW intent,
 * and a forced update also ends the process.
 */
package com.lanvaria.testapp511964.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.Utils;
import com.loopj.android.http.RequestParams;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Button updateVisionBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        super.initTitle("关于");
        init();

    }

    /**
     * 初始化
     */
    private void init() {
        updateVisionBtn = (Button) findViewById(R.id.update_vision_btn);
        updateVisionBtn.setOnClickListener(this);
    }

    /**
     * 版本升级检测
     */
    private void checkVersionUpdate() {
        RequestParams params = new RequestParams();
        params.put("versionCode", Utils.getVersionCode(this));
        params.put("device", "a01");
        CoreHttpClient.post("/sys_getLatestVersion", params, this,
                Constants.REQUEST_TYPE.CHECK_VERSION);
    }

    /**
     * Does nothing when result is null or when its update flag is anything other than the exact
     * string "true"; for example "TRUE" or null means no dialog appears.
     */
    @Override
    public void checkVersionSuccess(VersionInfo result) {
        super.checkVersionSuccess(result);
        if (result != null) {
            if ("true".equals(result.getUpdate())) {// 需要升级
                // The same exact match applies here: a missing forceupdate value gives a normal,
                // dismissable update.
                boolean forceUpdate = "true".equals(result.getForceupdate()); // 是否强制升级
                final String url = result.getUrl();
                String content = result.getDescription();
                if (forceUpdate) {// 强制升级
                    // The dialog is not cancelable and has only the update button, so back or an
                    // outside tap cannot dismiss it and the user has to leave through the download
                    // link.
                    AlertDialog versionDialog = new AlertDialog.Builder(this)
                            .setTitle("新版本提示").setCancelable(false)
                            .setMessage(content)
                            .setNegativeButton("现在更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    Uri uri = Uri.parse(url);
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, uri));
                                    // finish and then System.exit(0) kill the whole process right
                                    // after the view intent is sent, so the current version cannot
                                    // keep running.
                                    finish();
                                    System.exit(0);
                                }
                            }).create();
                    versionDialog.show();

                } else {// 普通升级
                    // This dialog is cancelable; "取消更新" only dismisses it, and the update button
                    // opens the URL without closing the app.
                    AlertDialog versionDialog = new AlertDialog.Builder(this)
                            .setTitle("新版本提示").setCancelable(true)
                            .setMessage(content)
                            .setNegativeButton("现在更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    Uri uri = Uri.parse(url);
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, uri));
                                }
                            }).setPositiveButton("取消更新", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    versionDialog.show();
                }
            }
        }
    }

    /**
     * Any failed check, whatever result holds, is reported to the user as already being on the
     * latest version.
     */
    @Override
    public void checkVersionFailed(String result) {
        super.checkVersionFailed(result);
        Toast.makeText(this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.update_vision_btn:
            checkVersionUpdate();
            break;
        default:
            break;
        }

    }
}
