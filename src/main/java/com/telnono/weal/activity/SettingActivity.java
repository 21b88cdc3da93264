/*
 * Settings screen with a switch for the stored "top_weal" preference and links to the version and
 * change-password screens. The switch can be turned on only when the device runs API 23 or later,
 * has fingerprint hardware and has at least one enrolled fingerprint. Every switch change goes
 * through updateFingerprintState, which may flip the switch back and saves the preference. The
 * title bar's back action returns result code 10101 with "back" set to "0".
 */
package com.telnono.weal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.utils.PreferencesUtil;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

public class SettingActivity extends BaseTitleActivity {

    /**
     * 指纹开关
     */
    private Switch switchDefault;
    private LinearLayout ll_version;
    private LinearLayout ll_change_pw;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("設定").setOnLeftTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("back", "0");
                setResult(10101, intent);
                finish();
            }
        }).setLeftTextDrawable(R.mipmap.back_white).setTitleMainTextColor(Color.WHITE).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        ll_version = findViewById(R.id.ll_version);
        ll_change_pw = findViewById(R.id.ll_change_pw);
        switchDefault = mContentView.findViewById(R.id.switch_default);
        // The switch is set from the stored preference before the listener is attached, so this
        // does not run updateFingerprintState.
        switchDefault.setChecked(PreferencesUtil.getBoolean(mContext, "top_weal"));
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateFingerprintState(isChecked);
            }
        });
        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, VersionActivity.class));
            }
        });
        ll_change_pw.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, ChangePWDActivity.class));
            }
        });

    }


    /**
     * 指纹开关设置
     */
    private void updateFingerprintState(boolean isChecked) {
        // setChecked calls the listener only when the state changes. A refused enable therefore
        // re-enters this method with false, and that pass stores false. Example: the user turns
        // the switch on with no fingerprint enrolled, the switch is set to false, and the
        // preference becomes false.
        if (isChecked) {
            // FingerprintManager exists only from API 23, Build.VERSION_CODES.M.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }

            FingerprintManager man = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (man == null) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            } else if (!man.isHardwareDetected()) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            // Hardware alone is not enough; at least one fingerprint must be enrolled before true
            // is stored.
            if (man.hasEnrolledFingerprints()) {
                switchDefault.setChecked(true);
                PreferencesUtil.putBoolean(mContext, "top_weal", true);
            } else {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_no));
            }

        } else {
            switchDefault.setChecked(false);
            PreferencesUtil.putBoolean(mContext, "top_weal", false);
        }
    }
}
