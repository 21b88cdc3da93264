/*
 * Shows the installed version name and asks the server for the latest Android version. The content
 * text and version number are taken from the first entry of the reply. The check runs once on open
 * and again on each tap of ll_version. VersionUtils.checkVersion then receives the whole reply,
 * and a success callback from it finishes this screen.
 */
package com.telnono.weal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.api.CallBack;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.VersionBean;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.VersionUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class VersionActivity extends BaseTitleActivity {
    LinearLayout ll_version;
    private ImageView logo;
    private TextView versionName, tv_data, tv_version_no;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainText("版本信息");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_version_info;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        ll_version = findViewById(R.id.ll_version);
        logo = findViewById(R.id.logo);
        versionName = findViewById(R.id.version_name);
        tv_data = findViewById(R.id.tv_data);
        tv_version_no = findViewById(R.id.tv_version_no);
        checkVersion();
        // The private no-argument overload below, called from the lifecycle initView.
        initView();
        ll_version.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkVersion();
            }
        });
    }

    private void initView() {
        logo.setPadding(3, 3, 5, 5);
        // Fills the setting_v format string with the installed version name.
        versionName.setText(String.format(getString(R.string.setting_v), VersionUtils.getVersionName(mContext)));
    }


    /**
     * Shows the loading state and hides it in both callbacks. A status other than 1, or an empty
     * data list, leaves the texts unchanged and shows no dialog.
     */
    private void checkVersion() {
        showLoading();
        Map commonParams = RequestParamsUtils.getCommonParams("@!versionAndroid$#!");
        PostRequest params = ViseHttp.POST("/api/V1/version/versionAndroid.php")
                .addParams(commonParams);
        params.request(new ACallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean bean) {
                if (bean.getStatus() == 1) {
                    // Checks for null and empty before get(0), so a reply with no entries cannot
                    // cause an index error.
                    if (bean.getData() != null && !bean.getData().isEmpty()) {
                        tv_data.setText(bean.getData().get(0).getVersion_content());
                        tv_version_no.setText(bean.getData().get(0).getVersion_no());
                        // The onFailure callback does nothing, so on that path this screen stays
                        // open.
                        VersionUtils.checkVersion(mContext, bean, true, new CallBack() {
                            @Override
                            public void onSuccess() {
                                finish();
                            }

                            @Override
                            public void onFailure(String code, String msg) {

                            }
                        });
                    }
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


}
