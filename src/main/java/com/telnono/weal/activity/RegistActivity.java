/*
 * Collects a buyer application form (company, contact name, phone and email) and submits it
 * through UserServerImp. initView binds the fields and wires three taps: the two eye icons each
 * toggle masking on their own password field, and the submit button runs regist. regist checks the
 * four text fields in order and then calls register with a LoginBack callback. On success the
 * entered email goes back to the caller as an OK result and the screen closes; on failure the
 * returned message is shown in a dialog and the form stays open.
 */
package com.telnono.weal.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.user.LoginBack;
import com.telnono.weal.user.UserServerImp;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.DialogUtils;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class RegistActivity extends BaseTitleActivity {

    private ClearEditText etName;
    private ClearEditText etPhone;
    private ClearEditText et_email;
    private ClearEditText etPw;
    private ClearEditText et_name_company;
    private ImageView ivEye;
    private ClearEditText etPwAgain;
    private ImageView ivEyeAgain;
    private TextView tvBtn;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("申請成為採購商")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        etPw = findViewById(R.id.et_pw);
        et_name_company = findViewById(R.id.et_name_company);
        ivEye = findViewById(R.id.iv_eye);
        etPwAgain = findViewById(R.id.et_pw_again);
        ivEyeAgain = findViewById(R.id.iv_eye_again);
        tvBtn = findViewById(R.id.tv_btn);
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatus();
            }
        });
        ivEyeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePasswordStatusAgain();

            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                regist();
            }
        });
    }

    private void regist() {
        // Each value is trimmed, so a field holding only spaces counts as empty in the checks
        // below.
        final String companyName = et_name_company.getText().toString().trim();
        final String name = etName.getText().toString().trim();
        final String phone = etPhone.getText().toString().trim();
        final String strEmail = et_email.getText().toString().trim();
        final String pw = etPw.getText().toString().trim();
        final String againPw = etPwAgain.getText().toString().trim();

        // Checks run in the order company, name, phone, email; the first empty one shows its
        // prompt toast and returns, so only one prompt appears per tap. Phone and email get no
        // format check here.
        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.show("請輸入公司名");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("請輸入姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("請輸入電話");
            return;
        }
        if (TextUtils.isEmpty(strEmail)) {
            ToastUtil.show("請輸入電郵");
            return;
        }

        // Arguments go as name, phone, email, an empty string, then company name; the callback
        // alone decides which outcome the screen shows.
        UserServerImp.getInstance().register(name, phone,
                strEmail, "", companyName, new LoginBack() {
                    @Override
                    public void onBack(Object result, String errorMsg) {
                        // Success means both result and errorMsg are null. Any other combination,
                        // including a non-null result with no message, takes the error branch and
                        // shows errorMsg in the dialog.
                        if (result == null && errorMsg == null) {
                            Intent intent = new Intent();
                            // The email is returned under the "email" key so a caller that started
                            // this screen for a result can read it in onActivityResult.
                            intent.putExtra("email", strEmail);
                            setResult(Activity.RESULT_OK, intent);
                            // finish() only schedules the close, so the success toast on the next
                            // line still appears.
                            finish();
                            ToastUtil.showSuccess("您已成功提交申，將會有專人聯絡您。");
                        } else {
                            // The dialog's button listener does nothing, so the form keeps its
                            // contents and the user can correct them and submit again.
                            DialogUtils.showConfirmDialog(mContext, errorMsg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Both flags start false, matching fields that are masked at start; each eye toggle flips only
     * its own flag.
     */
    private boolean mIsShowPassword = false;
    private boolean mIsShowPasswordAgain = false;

    /**
     * Flips masking on the confirm field: when shown, HideReturnsTransformationMethod displays
     * plain text and the icon becomes the open image; otherwise PasswordTransformationMethod masks
     * it and the icon becomes the closed image.
     */
    private void changePasswordStatusAgain() {
        mIsShowPasswordAgain = !mIsShowPasswordAgain;
        if (mIsShowPasswordAgain) {
            ivEyeAgain.setImageResource(R.mipmap.open);
            etPwAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEyeAgain.setImageResource(R.mipmap.close);
            etPwAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // any text; an empty field is skipped.
        String pwd = etPwAgain.getText().toString();
        if (!pwd.equals("")) {
            etPwAgain.setSelection(pwd.length());
        }

    }

    /**
     * Same toggle as changePasswordStatusAgain, but for the first password field and its own eye
     * icon; the two fields keep independent states.
     */
    private void changePasswordStatus() {
        mIsShowPassword = !mIsShowPassword;
        if (mIsShowPassword) {
            ivEye.setImageResource(R.mipmap.open);
            etPw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ivEye.setImageResource(R.mipmap.close);
            etPw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String pwd = etPw.getText().toString();
        if (!pwd.equals("")) {
            etPw.setSelection(pwd.length());
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_regist;
    }


}
