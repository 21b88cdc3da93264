/*
 * Resets a forgotten password by email in two server calls. A code request sends the email to the
 * verification-code endpoint. On success it starts a 60-second countdown on the get-code button
 * and shows the two new-password rows, which are hidden at startup. The submit button checks the
 * four inputs in turn and passes them to upData. upData posts them to the reset endpoint and, on
 * success, shows a dialog whose button closes the screen. The click handlers and network callbacks
 * share the string fields below.
 */
package com.telnono.weal.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.utils.CountDownTimerUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class ForgotPWActivity extends BaseTitleActivity {

    private ClearEditText etEmail,et_code,etNewPw,etNewPwAgain;
    private TextView tvBtn,tv_getCode;
    private LinearLayout llPs,llPsAgain;
    UIAlertDialog uiAlertDialog;

    /**
     * These hold the values last read from the inputs. getCode's success callback also writes the
     * response message into strCode, but the submit handler reads et_code again before it uses
     * strCode.
     */
    String strCode = "",password="",confirm="",strEmail="";

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("忘記密碼")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_forgot_pw;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etEmail = findViewById(R.id.et_email);
        tvBtn = findViewById(R.id.tv_btn);
        et_code = findViewById(R.id.et_code);
        tv_getCode = findViewById(R.id.tv_getCode);
        etNewPw = findViewById(R.id.et_new_pw);
        etNewPwAgain = findViewById(R.id.et_new_pw_again);
        llPs = findViewById(R.id.ll_ps);
        llPsAgain = findViewById(R.id.ll_ps_again);
        // The password rows stay hidden until a code request succeeds. While they are hidden their
        // fields are empty, so a submit at that point stops at the new-password prompt.
        llPs.setVisibility(View.GONE);
        llPsAgain.setVisibility(View.GONE);

        tv_getCode.setOnClickListener(new OnNoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Only the email is needed to request a code; it is trimmed, so input made only of
                // spaces counts as empty.
                strEmail = etEmail.getText().toString().trim();

                if (TextUtils.isEmpty(strEmail)) {
                    ToastUtil.show(getResources().getString(R.string.forget_pw_email));
                } else {
                    getCode(strEmail);
                }
            }
        });
        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The checks run in a fixed order: email, code, new password, confirmation. The
                // first empty one shows its own toast and stops, so upData is reached only when
                // all four are filled. Whether the two passwords match is not checked here; both
                // are sent.
                strEmail =  etEmail.getText().toString().trim();

                if (TextUtils.isEmpty(strEmail)) {
                    ToastUtil.show(getResources().getString(R.string.forget_pw_email));
                } else {
                    strCode = et_code.getText().toString().trim();

                    if (TextUtils.isEmpty(strCode)) {
                        ToastUtil.show(getResources().getString(R.string.forget_input_code));
                    } else {

                        password = etNewPw.getText().toString().trim();

                        if (TextUtils.isEmpty(password)) {
                            ToastUtil.show(getResources().getString(R.string.forget_new_pw));
                        } else {
                            confirm = etNewPwAgain.getText().toString().trim();

                            if (TextUtils.isEmpty(confirm)) {
                                ToastUtil.show(getResources().getString(R.string.forget_new_pw_again));
                            } else {
                                upData(strEmail,strCode,password,confirm);
                            }
                        }
                    }
                }
            }
        });
    }

    private void getCode(String email) {
        showLoading();

        // The shared request parameters come from RequestParamsUtils, selected by this literal
        // key. The email is added to them as its own parameter.
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!getVerificateCode$#!");

        ViseHttp.POST("/api/V1/account/getVerificationCode.php")
                .addParams(map)
                .addParam("email", email)
                .request(new ACallback<CommentBean>() {

                    @Override
                    public void onSuccess(CommentBean bean) {
                        // A status of 1 counts as success. Any other status shows the failure
                        // toast and leaves the password rows as they were.
                        if(bean.getStatus() == 1){
                            if(bean.getStatus() == 1){
                                strCode = bean.getMsg();
                                UIDialogUtils.showUIDialog(mContext, getString(R.string.forget_code_s));
                                // The timer runs for 60*1000 = 60000 ms in 1000 ms ticks, which
                                // gives 60 steps on tv_getCode.
                                new CountDownTimerUtils(mContext, tv_getCode, 60*1000, 1000).start();

                                llPs.setVisibility(View.VISIBLE);
                                llPsAgain.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show(getResources().getString(R.string.forget_code_f));
                            }
                        } else {
                            ToastUtil.show(getResources().getString(R.string.forget_code_f));
                        }
                        // Loading is hidden after either outcome. onFail hides it as well, so the
                        // spinner never stays up after a response.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }


    private void upData(String email,String code, String password, String confirm) {
        // This reads the email field directly rather than the email argument. It is a second guard
        // when the method is called with an empty field.
        if(TextUtils.isEmpty(etEmail.getText().toString().trim())){
            UIDialogUtils.showUIDialog(mContext, "請填寫郵箱地址");
            return;
        }
        showLoading();

        // This uses a different key and endpoint from getCode, and adds the code and both password
        // fields.
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!forgePassword$#!");

        ViseHttp.POST("/api/V1/account/forgetPassword.php")
                .addParams(map)
                .addParam("email", email)
                .addParam("code", code)
                .addParam("password", password)
                .addParam("confirm", confirm)
                .request(new ACallback<CommentBean>() {

                    @Override
                    public void onSuccess(CommentBean bean) {
                        if(bean.getStatus() == 1){
                            showLogoutDialog();
                        } else {
                            // On a rejected reset, the server's own message is shown in the dialog
                            // as it is.
                            UIDialogUtils.showUIDialog(mContext, bean.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showLogoutDialog() {
        // Because the field is cleared just before the test, a new dialog is built and shown on
        // every successful reset.
        uiAlertDialog = null;
        if (uiAlertDialog == null) {
            uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("修改成功，請重新登錄")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the activity returns to whatever launched it; LoginActivity
                            // starts this screen without finishing itself, so the login form is
                            // shown again.
                            finish();
                        }
                    })
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .create();
            uiAlertDialog.setDimAmount(0.6f);
        }
        uiAlertDialog.show();
    }
}
