/*
 * Loads and edits the signed-in user's name, email and phone. getData POSTs the token and customer
 * id and fills the three fields; it runs when the screen opens and on each pull-to-refresh. The
 * save button trims the fields into the name, email and phone members, and upData posts them. On
 * status 1 the same values are copied into the cached current user and a dialog appears whose
 * button returns result code 22 and closes. A save with any other status shows nothing, while a
 * failed fetch shows the server message.
 */
package com.telnono.weal.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aries.ui.helper.navigation.KeyboardHelper;
import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.UserDataBean;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.widget.ClearEditText;

public class EditUserDataActivity extends BaseTitleActivity implements KeyboardHelper.OnKeyboardVisibilityChangedListener {

    private ClearEditText etName;
    private ClearEditText etEmail;
    private ClearEditText etPhone;
    private TextView tvBtn;
    SmartRefreshLayout smartLayoutRootFastLib;
    UIAlertDialog uiAlertDialog;

    /**
     * The values last read when save was tapped; upData sends them and its success callback copies
     * the same values into the cached user. Starting as empty strings keeps them non-null before
     * the first save.
     */
    String name = "";
    String email = "";
    String phone = "";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainTextColor(getResources().getColor(R.color.page_white))
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        titleBar.setTitleMainText("賬戶資料");
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        etPhone = findViewById(R.id.et_phone);
        tvBtn = findViewById(R.id.tv_btn);
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        // Uses a Material-style pull header with the bezier wave shown.
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));

        getData();

        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
                // finishRefresh runs right after the request starts, so the pull header closes at
                // once while showLoading covers the request itself.
                smartLayoutRootFastLib.finishRefresh();
            }
        });

        tvBtn.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                name = etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                phone = etPhone.getText().toString().trim();
                upData();
            }
        });
    }

    private void upData() {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!editAccount$#!");
        ViseHttp.POST("/api/V1/account/editAccount.php")
                .addParams(commonParams)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("name", name)
                .addParam("email", email)
                .addParam("telephone", phone)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        if (commentBean.getStatus() == 1){
                            // The in-memory user changes only after the server returns status 1,
                            // so the cache holds only values the server accepted.
                            UserGlobal.getUserImp().getCurrentUser().setName(name);
                            UserGlobal.getUserImp().getCurrentUser().setEmail(email);
                            UserGlobal.getUserImp().getCurrentUser().setTelephone(phone);
                            showLogoutDialog();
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

    private void getData() {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        ViseHttp.POST("/api/V1/account/getAccount.php")
                .addParams(commonParams)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .request(new ACallback<UserDataBean>() {
                    @Override
                    public void onSuccess(UserDataBean bean) {
                        // Both status 1 and non-null data are needed; otherwise the server's msg
                        // is shown and the fields keep their current text.
                        if (bean.getStatus() == 1 && bean.getData() != null){
                            etName.setText(bean.getData().getName());
                            etPhone.setText(bean.getData().getTelephone());
                            etEmail.setText(bean.getData().getEmail());
                        }else {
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
        uiAlertDialog = null;
        if (uiAlertDialog == null) {
            uiAlertDialog = new UIAlertDialog
                    .DividerIOSBuilder(mContext)
                    .setMessage("編輯資料成功")
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A caller that started this screen for a result receives result code
                            // 22 with the extra "back" set to "1" once the edit succeeded.
                            Intent intent = new Intent();
                            intent.putExtra("back", "1");
                            setResult(22, intent);
                            finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            // Dims the screen behind the dialog to 60 percent.
            uiAlertDialog.setDimAmount(0.6f);
        }

        uiAlertDialog.show();
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_user_data;
    }

    @Override
    public boolean onKeyboardVisibilityChanged(Activity activity, boolean isShow, int keyboardHeight, int nearbyBottom) {
        return false;
    }
}
