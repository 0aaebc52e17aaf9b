/*
 * Shows a scan result string under a fixed title, with a back area that closes the screen. Callers
 * open it with launchActivity, which puts the text under the scan_result extra; onCreate reads
 * that extra back into the result view.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;

public class SaoyisaoActivity extends BaseActivity {

    private static final String TAG = "SaoyisaoActivity";

    private RelativeLayout mBack_RL;
    private TextView mTitleTV;

    private TextView mScanResultTV;

    private static String SCAN_RESULT = "scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saoyisao);

        mBack_RL = (RelativeLayout) findViewById(R.id.back_RL);
        mBack_RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTV = (TextView) findViewById(R.id.titleTV);
        mTitleTV.setText("扫一扫");

        mScanResultTV = (TextView) findViewById(R.id.scanResultTV);
        // If the extra is missing, getStringExtra returns null and the text view shows nothing.
        mScanResultTV.setText(getIntent().getStringExtra(SCAN_RESULT));

    }

    /**
     * Starts the screen from any Context. The result travels only in the intent extra.
     */
    public static void launchActivity(Context cxt, String result) {
        Intent intent = new Intent(cxt, SaoyisaoActivity.class);
        intent.putExtra(SCAN_RESULT, result);
        cxt.startActivity(intent);
    }

}
