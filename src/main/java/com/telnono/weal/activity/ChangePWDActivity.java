/*
 * Lets the signed-in user change their password. A button click passes the three field texts to
 * changePwd, which checks them locally and stops at the first failure with a dialog. When all
 * checks pass, it POSTs the three values with the current user's token and customer id plus the
 * common parameters. Status 1 opens a success dialog whose button forces a new login; any other
 * status shows the server's message, and a request failure shows a generic error string.
 */
package com.telnono.weal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.PreferencesUtil;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.widget.ClearEditText;

public class ChangePWDActivity extends BaseTitleActivity {

    ClearEditText pwd_old,pwd_new,pwd_again;
    TextView tv_btn;
    UIAlertDialog uiDialog;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("修改密碼")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        pwd_old = findViewById(R.id.pwd_old);
        pwd_new = findViewById(R.id.pwd_new);
        pwd_again = findViewById(R.id.pwd_again);
        tv_btn = findViewById(R.id.tv_btn);

        tv_btn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The texts are passed untrimmed, so leading or trailing spaces count toward the
                // length and match checks.
                changePwd(pwd_old.getText().toString(),pwd_new.getText().toString(),pwd_again.getText().toString());
            }
        });

    }

    /**
     * The checks run in a fixed order and only the first failure is reported, e.g. new "abc1234"
     * with a blank confirm shows the length message, not the confirm one.
     */
    private void changePwd(String old_password,String new_password,String confirm_password) {
        if (TextUtils.isEmpty(old_password)){
            UIDialogUtils.showUIDialog(mContext, "舊密碼輸入不能為空");
            return;
        }
        if (TextUtils.isEmpty(new_password)){
            UIDialogUtils.showUIDialog(mContext, "新密碼輸入不能為空");
            return;
        }
        // Length counts characters: "abcdefg" (7) is rejected and "abcdefgh" (8) passes.
        if (new_password.length() < 8){
            UIDialogUtils.showUIDialog(mContext, "新密碼長度不能小於8位數");
            return;
        }

        if (TextUtils.isEmpty(confirm_password)){
            UIDialogUtils.showUIDialog(mContext, "確認密碼不能為空");
            return;
        }
        // An exact, case-sensitive comparison; "Abcdefgh" and "abcdefgh" do not match.
        if (!new_password.equals(confirm_password)){
            UIDialogUtils.showUIDialog(mContext, "新密碼與確認密碼不一致，請重新輸入");
            return;
        }


        // Both callbacks call hideLoading, so the indicator is removed on every path.
        showLoading();
        // The common parameters are built from a fixed per-endpoint string and added before the
        // request-specific fields.
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!editPassword$#!");
        ViseHttp.POST("/api/V1/account/editPassword.php")
                .addParams(commonParams)
                .addParam("old_password", old_password)
                .addParam("password", new_password)
                .addParam("confirm", confirm_password)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        // Only status 1 counts as success; any other value shows the server's msg
                        // text.
                        if (commentBean.getStatus() == 1){
                            showuiDialog();
                        }else {
                            UIDialogUtils.showUIDialog(mContext, commentBean.getMsg());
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

    private void showuiDialog() {
        uiDialog = null;
        if (uiDialog == null) {
            // Touching outside does not close it, so the user must press the button that logs out.
            uiDialog = new UIAlertDialog
                    .DividerIOSBuilder(mContext)
                    .setMessage( "修改成功")
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            /**
                             * 修改密碼成功后需要重新登錄
                             */
                            PreferencesUtil.putBoolean(mContext, "top_weal",false);
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.putExtra("data", "1");
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back from the
                            // login screen does not return here.
                            finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            // Dims the screen behind the dialog to 60 percent.
            uiDialog.setDimAmount(0.6f);
        }
        uiDialog.show();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_change_pwd;
    }
}
