/*
 * Profile tab screen: it shows the logged-in account, opens the order, address, after-sale,
 * contact, setting, password and message screens, keeps a fingerprint-login switch and handles
 * logout. initView binds the views and loads the account through getData when a user is logged in.
 * It also restores the switch from the "top_weal" preference and sends the row clicks to onClick.
 * The account is loaded again when the edit screen returns data under request code 22, and on any
 * ChangeEvent whose number is neither 10 nor 1101. Those two numbers are passed on to the host's
 * LastFragmentListener, which onAttach requires the host activity to implement.
 */
package com.telnono.weal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.activity.AddressActivity;
import com.telnono.weal.activity.AfterSaleTabActivity;
import com.telnono.weal.activity.ChangePWDActivity;
import com.telnono.weal.activity.ContactActivity;
import com.telnono.weal.activity.EditUserDataActivity;
import com.telnono.weal.activity.LoginActivity;
import com.telnono.weal.activity.MessageActivity;
import com.telnono.weal.activity.OrderActivity;
import com.telnono.weal.activity.ReceivingRecordsActivity;
import com.telnono.weal.activity.SettingActivity;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.constant.Constants;
import com.telnono.weal.entity.UserDataBean;
import com.telnono.weal.event.ChangeEvent;
import com.telnono.weal.impl.LastFragmentListener;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.PreferencesUtil;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.CircleImageView;

public class LastFragment extends BaseTitleFragment implements View.OnClickListener {
    private SmartRefreshLayout smartLayoutRootFastLib;
    private ImageView imgEdit;
    private TextView tvAddress;
    private TextView tv_receiving_records;
    private TextView tv_order;
    private TextView tvUserName;
    private TextView tv_user_phone;
    private LinearLayout ll_customer_service;//联系客服
    private LinearLayout ll_after_sales;//售后服务
    private LinearLayout ll_setting;//设置
    private LinearLayout llMineLogout;
    private LinearLayout ll_data;//编辑资料
    private TextView tv_mine_change_pw;//修改密码
    /**
     * Mirrors the boolean stored under the "top_weal" preference; only updateFingerprintState
     * writes that preference.
     */
    private Switch switchDefault;
    private CircleImageView imgHead;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The title bar has an empty left text and an icon on the right; a click on the icon opens
        // MessageActivity.
        titleBar.setLeftText("")
                .setTextColor(Color.WHITE)
                .setRightTextDrawable(getResources().getDrawable(R.mipmap.news_me))
                .setOnRightTextClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        startActivity(new Intent(mContext, MessageActivity.class));
                    }
                })
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_receiving_records = mContentView.findViewById(R.id.tv_receiving_records);
        tv_user_phone = mContentView.findViewById(R.id.tv_user_phone);
        ll_after_sales = mContentView.findViewById(R.id.ll_after_sales);
        ll_customer_service = mContentView.findViewById(R.id.ll_customer_service);
        ll_data = mContentView.findViewById(R.id.ll_data);
        imgHead = mContentView.findViewById(R.id.img_head);
        switchDefault = mContentView.findViewById(R.id.switch_default);
        ll_setting = mContentView.findViewById(R.id.ll_setting);
        tvUserName = mContentView.findViewById(R.id.tv_user_name);
        tv_order = mContentView.findViewById(R.id.tv_my_order);
        tv_mine_change_pw = mContentView.findViewById(R.id.tv_mine_change_pw);
        llMineLogout = mContentView.findViewById(R.id.ll_mine_logout);
        imgEdit = mContentView.findViewById(R.id.img_edit);
        tvAddress = mContentView.findViewById(R.id.tv_address);
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        //设置 Header 为 Material 样式
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        // Only this call checks the login state; the reloads from onActivityResult and onEvent
        // call getData without it.
        if (UserGlobal.getUserImp().isLogin())
            getData();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pulling down only closes the header at once; no new account request is made
                // here.
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        //进入页面的时候就判断是否开启指纹登录
        switchDefault.setChecked(PreferencesUtil.getBoolean(mContext, "top_weal"));
        // The listener is attached after the saved state is applied, so setting the switch on
        // entry does not write the preference back.
        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the user turns the switch on, but the phone has no enrolled
                // fingerprint. updateFingerprintState(true) sets the switch back to false. That
                // fires this listener again with false, and the second call stores false; setting
                // false a second time fires nothing, because the switch only reports changes.
                updateFingerprintState(isChecked);
            }
        });
        imgEdit.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        ll_customer_service.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        tv_mine_change_pw.setOnClickListener(this);
        llMineLogout.setOnClickListener(this);
        tv_receiving_records.setOnClickListener(this);
        ll_data.setOnClickListener(this);
        ll_after_sales.setOnClickListener(this);
    }

    /**
     * 获取个人资料
     **/
    private void getData() {
        // Every showLoading here is matched by a hideLoading in both callbacks, so the indicator
        // closes on success and on failure.
        showLoading();

        // The shared request parameters are sent along with the token and customer id that
        // UserDataUtils keeps for the current user.
        Map paramsNew = RequestParamsUtils.getCommonParams("@!getAccount$#!");
        PostRequest request = ViseHttp.POST("/api/V1/account/getAccount.php")
                .addParams(paramsNew)
                .addParam("token", UserDataUtils.getToken())
                .addParam("customer_id", UserDataUtils.getCustomer_id());
        request.request(new ACallback<UserDataBean>() {
            @Override
            public void onSuccess(UserDataBean userDataBean) {
                // The two labels change only when the status is 1 and data is present; in any
                // other case the earlier text stays and only the loading indicator closes.
                if (userDataBean.getStatus() == 1) {
                    if (userDataBean.getData() != null) {
                        tvUserName.setText("登入賬戶：" + userDataBean.getData().getEmail());
                        tv_user_phone.setText("賬號：" + userDataBean.getData().getTelephone());
                    }
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                // A failed request leaves the labels as they were and shows a dialog with the
                // shared failure text.
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_last;
    }

    /**
     * The switch is driven back to a state that matches the device. Turning it on passes only when
     * the SDK is M or later, a fingerprint service exists, hardware is detected and a fingerprint
     * is enrolled. A failed check sets the switch to false and shows a toast.
     */
    private void updateFingerprintState(boolean isChecked) {
        if (isChecked) {
            // Android 6.0 以前手机不支持指纹功能
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            FingerprintManager fm = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            if (fm == null) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            // 判断硬件是否支持指纹识别
            else if (!fm.isHardwareDetected()) {
                switchDefault.setChecked(false);
                ToastUtil.show(getString(R.string.fingerprint_un_support));
                return;
            }
            // 判断是否已经录入指纹
            else if (fm.hasEnrolledFingerprints()) {
                // This is the only branch that stores true; a switch that is on therefore means
                // every check above passed.
                switchDefault.setChecked(true);
                PreferencesUtil.putBoolean(mContext, "top_weal", true);
            } else {
                switchDefault.setChecked(false);
                //指纹未录入
                ToastUtil.show(getString(R.string.fingerprint_no));
            }
        } else {
            // Turning the switch off always stores false, whatever the device supports.
            switchDefault.setChecked(false);
            PreferencesUtil.putBoolean(mContext, "top_weal", false);
        }

    }


    @Override
    public void onClick(View v) {
        // Each case opens one screen. Only the two edit entries use a request code, so only they
        // lead to a reload in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_address://编辑地址
                startActivity(new Intent(mContext, AddressActivity.class));
                break;
            case R.id.tv_receiving_records://收货记录
                startActivity(new Intent(mContext, ReceivingRecordsActivity.class));
                break;
            case R.id.tv_my_order://我的订单
                startActivity(new Intent(mContext, OrderActivity.class));
                break;
            case R.id.ll_customer_service://联系客服
                startActivity(new Intent(mContext, ContactActivity.class));
                break;
            case R.id.ll_after_sales://售后服务
                startActivity(new Intent(mContext, AfterSaleTabActivity.class));
                break;
            case R.id.ll_setting://设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            // The edit icon falls through to the data row, so both open EditUserDataActivity with
            // request code 22; onActivityResult checks that same code.
            case R.id.img_edit:
            case R.id.ll_data://编辑资料
                startActivityForResult(new Intent(mContext, EditUserDataActivity.class), 22);
                break;
            case R.id.tv_mine_change_pw://修改密码
                startActivity(new Intent(mContext, ChangePWDActivity.class));
                break;
            case R.id.ll_mine_logout://退出登录
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    private UIAlertDialog logoutDialog;
    /**
     * The field is cleared first, so the null check always passes and a new dialog is built on
     * each call.
     */
    private void showLogoutDialog(){
        logoutDialog = null;
        if (logoutDialog == null) {
            UIAlertDialog.DividerIOSBuilder iosBuilder = new UIAlertDialog.DividerIOSBuilder(mContext)
                    .setMessage("退出登錄？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order matters: the user is logged out first, then LoginActivity
                            // is started for a result with Constants.LOGOUT_CONSTANT from the host
                            // activity, and last the host is finished so back does not return to
                            // it.
                            UserGlobal.getUserImp().logout();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivityForResult(intent,Constants.LOGOUT_CONSTANT);
                            mContext.finish();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary);
            logoutDialog = iosBuilder.create();
            // A dim amount of 0.6 darkens the screen behind the dialog to 60 percent.
            logoutDialog.setDimAmount(0.6f);
        }
        logoutDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any result that carries an intent reloads the account. A
        // return with null data, such as a plain back press, does not.
        if (requestCode == 22 && data != null) {
            getData();
        }
    }

    @Subscribe
    public void onEvent(IEvent event) {
        // Events are delivered through the @Subscribe bus, and any type other than ChangeEvent is
        // ignored.
        if (event instanceof ChangeEvent) {
            ChangeEvent mEvent = (ChangeEvent) event;
            // Example: a ChangeEvent with number 10 calls onLastFragment(0) and 1101 calls
            // onLastFragment(3); any other number, say 5, reloads the account instead.
            if (mEvent.getNum() == 10) {
                lastFragmentListener.onLastFragment(0);
            } else if (mEvent.getNum() == 1101) {
                lastFragmentListener.onLastFragment(3);
            } else {
                getData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks LastFragmentListener throws at once. This guarantees that
        // onEvent finds the listener set.
        if (context instanceof LastFragmentListener) {
            lastFragmentListener = (LastFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements LastFragmentListener");
        }
    }

    LastFragmentListener lastFragmentListener;
}
