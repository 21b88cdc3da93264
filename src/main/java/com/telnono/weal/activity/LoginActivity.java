/*
 * Login screen. It covers account and password entry, a show-password toggle, fingerprint login
 * with saved credentials, links to the forgot-password and registration screens, and a double back
 * press to exit. Both the form and the fingerprint path go through doLogin. On success doLogin
 * saves the credentials in preferences, which the fingerprint path reads later. Registration is
 * started for a result so the returned email fills the account field.
 */
package com.telnono.weal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.user.LoginBack;
import com.telnono.weal.user.UserServerImp;
import com.telnono.weal.utils.FingerprintUtils;
import com.telnono.weal.utils.PreferencesUtil;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.widget.FingerprintDialog;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.AppManager;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;
import tech.com.commoncore.widget.ClearEditText;

public class LoginActivity extends BaseTitleActivity {

    ClearEditText mEtUser, mEtPassword;
    ImageView mIvEye, tv_fingerprint;
    TextView tv_regist, mTvLogin;
    String account = "", password = "";
    /**
     * This flips on each eye tap; true shows the password as plain text.
     */
    private boolean mIsShowPassword = false;
    /**
     * mTimeFlag holds the time of the last back press that only showed the exit hint.
     * TIME_DISTANCE is the 3000 ms window within which a second press exits.
     */
    private long mTimeFlag =0;
    private final long TIME_DISTANCE = 3000;
    private TextView tvForgetPw;


    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("登入").setLeftTextDrawable(null).setTextColor(Color.WHITE)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvForgetPw = findViewById(R.id.tv_forget_pw);
        mEtUser = findViewById(R.id.et_user);
        mEtPassword = findViewById(R.id.et_password);
        mIvEye = findViewById(R.id.iv_eye);
        tv_regist = findViewById(R.id.tv_regist);
        mTvLogin = findViewById(R.id.tv_login);
        tv_fingerprint = findViewById(R.id.tv_fingerprint);

        tvForgetPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPWActivity.class);
                startActivity(intent);
            }
        });
        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*注册*/
                Intent intent = new Intent(mContext, RegistActivity.class);
                // Request code 128 is matched in onActivityResult to fill in the registered email.
                startActivityForResult(intent, 128);

            }
        });
        mIvEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswordStatus();
            }
        });
        mTvLogin.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                account = mEtUser.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();

                // The account is checked before the password. Only the first empty field is
                // reported, in a dialog.
                if (TextUtils.isEmpty(account)){
                    UIDialogUtils.showUIDialog(mContext, "請輸入賬戶");
                } else if (TextUtils.isEmpty(password)){
                    UIDialogUtils.showUIDialog(mContext, "請輸入密碼");
                } else {
                    doLogin(account, password);
                }
            }
        });
        tv_fingerprint.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Fingerprint login is offered only when the "top_weal" preference is true and
                // both saved credentials are non-empty. The credentials are written by doLogin
                // after a successful login. Otherwise a toast is shown and no dialog opens.
                if(!(PreferencesUtil.getBoolean(mContext, "top_weal")
                        && !TextUtils.isEmpty(PreferencesUtil.getString(mContext, "pref_user_name"))
                        && !TextUtils.isEmpty(PreferencesUtil.getString(mContext, "pref_password")))){
                    Toast.makeText(mContext, R.string.fingerprint_no, Toast.LENGTH_SHORT).show();
                    return;
                }

                FingerprintUtils.showFingerprintDialog(mContext, new FingerprintDialog.SuccessCallBack() {
                    @Override
                    public void onSuccess() {
                        // The credentials are read again after the fingerprint match, so they are
                        // the values saved by the latest successful login.
                        String userName = PreferencesUtil.getString(mContext, "pref_user_name");
                        String pw = PreferencesUtil.getString(mContext, "pref_password");
                        doLogin(userName,pw);
                    }
                });
            }
        });
    }

    private void changePasswordStatus() {
        mIsShowPassword = !mIsShowPassword;
        if (mIsShowPassword) {
            mIvEye.setImageResource(R.mipmap.open);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mIvEye.setImageResource(R.mipmap.close);
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // The existing text is read so the cursor can be placed after its last character; empty
        // text is skipped.
        String s = mEtPassword.getText().toString();
        if (!s.equals("")) {
            mEtPassword.setSelection(s.length());//将光标移至文字末尾
        }
    }

    /**
     * The name and password are final so the callback can save exactly the values that were sent.
     */
    private void doLogin(final String name, final String pw) {
        UserServerImp.getInstance().login(name, pw,new LoginBack(){
            @Override
            public void onBack(Object result, String data) {
                // A data value of exactly "1" means success. Any other value, including null or
                // empty, is shown as the dialog text, so data also carries the server's error
                // message.
                if (!TextUtils.isEmpty(data) && data.equals("1")) {
                    PreferencesUtil.putString(mContext, "pref_user_name", name);
                    PreferencesUtil.putString(mContext, "pref_password", pw);
                    ToastUtil.show("登入成功");
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    UIDialogUtils.showUIDialog(mContext, data);
                }
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 128 && resultCode == RESULT_OK) {
            if(data != null){
                // The email is read as a Serializable extra and cast to String, so an extra of
                // another type would throw here. A missing extra gives null, which clears the
                // field.
                String email = (String) data.getSerializableExtra("email");
                mEtUser.setText(email);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Example: a press at t=0 ms stores the time and shows the hint, and a second
                // press at t=2500 ms (under 3000) exits the app. A press at t=3500 ms instead
                // starts a new window.
                if(System.currentTimeMillis() -mTimeFlag < TIME_DISTANCE){
                    AppManager.getAppManager().AppExit();
                } else {
                    mTimeFlag = System.currentTimeMillis();
                    ToastUtil.show("再次點擊退出程序");
                }
                // The back key-down is not passed to super, so the default back handling does not
                // close this screen.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
