/*
 * Takes a code either from the intent extra "result" or from the text field. It passes the code to
 * ScanresultActivity under the same key and then finishes. initData follows the extra path at
 * once, and the button follows the typed path after trimming and an emptiness check.
 */
package com.dalrevex.replytax.ui.scanner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.base.BaseActivity;
import com.dalrevex.replytax.base.BasePresenter;
import com.dalrevex.replytax.ui.message.ui.activity.ScanresultActivity;
import com.dalrevex.replytax.util.ActivityUtils;

/**
 * 扫一扫. The camera is a device that is not here: the code a scan would read is typed in or
 * handed in as the extra "result", then its result screen opens.
 */
public class CaptureActivity extends BaseActivity {
    @BindView(R.id.et_scan_code)
    EditText etScanCode;

    @Override
    public BasePresenter getBasePresenter() {
        return null;
    }

    @Override
    public void initBasePresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initView() {
        setToolbarTitle(getString(R.string.scan_title));
    }

    @Override
    public void initData() {
        // When the screen is started with a non-empty "result", it forwards that code and closes
        // without waiting for input.
        String handedIn = getIntent().getStringExtra("result");
        if (!TextUtils.isEmpty(handedIn)) {
            onScanned(handedIn);
        }
    }

    @OnClick(R.id.btn_scan_confirm)
    public void onViewClicked(View view) {
        // Trimming first means a field that holds only spaces counts as empty and shows the toast.
        String code = etScanCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.scan_code_empty));
        } else {
            onScanned(code);
        }
    }

    private void onScanned(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("result", code);
        ActivityUtils.startActivity(this, ScanresultActivity.class, bundle);
        // Finishing after starting the next screen removes this one from the back stack, so back
        // from the result does not return here.
        finish();
    }
}
