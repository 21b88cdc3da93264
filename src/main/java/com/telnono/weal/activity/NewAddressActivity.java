/*
 * Shows an address form that either starts empty or is filled from the intent extras, and posts it
 * to the add or the edit endpoint chosen by the add flag. The zone list is fetched when the form
 * opens, and again if the zone field is tapped while the list is still empty. The picker and
 * zoneBeans share one list, and a pick copies the zone's name into the field and its id into
 * zoneId. Save checks the fields before posting and delete posts addressId; both replies go to
 * finishBack, which closes the screen on status 1.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnono.weal.R;
import com.telnono.weal.api.BaseTRespZ;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.ZoneBean;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;

import java.util.ArrayList;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

/**
 * Adds an address (extra type "1") or edits or deletes one (type "0", with the address fields as
 * extras). It finishes after a successful save or delete; AddressActivity reloads on resume.
 */
public class NewAddressActivity extends BaseTitleActivity {
    private EditText etName, etPhone, etAddress;
    private TextView tvZone, tvSave, tvDelete;
    private Switch switchDefault;
    /**
     * True when adding. It is set in setTitleBar and read by initView and save, so setTitleBar has
     * to run before either of them.
     */
    private boolean add;
    /**
     * Stays empty in add mode, where it is never sent; edit mode takes it from the "address_id"
     * extra.
     */
    String addressId = "";
    /**
     * Empty until a zone is picked or, in edit mode, copied from the "zone_id" extra; save refuses
     * to post while it is empty or null.
     */
    String zoneId = "";
    private OptionsPickerView pvOptions;
    /**
     * The same list object is handed to the picker, so getZone refills it in place with clear and
     * addAll instead of replacing it.
     */
    private ArrayList<ZoneBean> zoneBeans = new ArrayList<>();

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // Only the exact extra "0" means edit. A missing extra gives null, and "0".equals(null) is
        // false, so the screen opens in add mode.
        add = !"0".equals(getIntent().getStringExtra("type"));
        titleBar.setTitleMainText(add ? "新增地址" : "編輯地址")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_new_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvZone = findViewById(R.id.tv_zone);
        etAddress = findViewById(R.id.et_address);
        switchDefault = findViewById(R.id.switch_default);
        tvSave = findViewById(R.id.tv_save);
        tvDelete = findViewById(R.id.tv_delete);
        // The switch is on only when "default" equals "1". The delete button is shown only here,
        // so delete never runs with the empty addressId of add mode.
        if (!add) {
            etName.setText(getIntent().getStringExtra("name"));
            etPhone.setText(getIntent().getStringExtra("phone"));
            tvZone.setText(getIntent().getStringExtra("zone"));
            zoneId = getIntent().getStringExtra("zone_id");
            etAddress.setText(getIntent().getStringExtra("address_mine"));
            switchDefault.setChecked("1".equals(getIntent().getStringExtra("default")));
            addressId = getIntent().getStringExtra("address_id");
            tvDelete.setVisibility(View.VISIBLE);
        }
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                // The picker has one level, so only options1 is used; it indexes zoneBeans, the
                // list given to setPicker.
                tvZone.setText(zoneBeans.get(options1).getPickerViewText());
                zoneId = zoneBeans.get(options1).getZone_id();
            }
        })
                .setSubmitText("確定")
                .build();
        tvZone.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // If the zones have not loaded yet, fetch them again instead of opening an empty
                // picker.
                if (zoneBeans.size() > 0) {
                    pvOptions.show();
                } else {
                    getZone();
                }
            }
        });
        tvSave.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                save();
            }
        });
        tvDelete.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLoading();
                ViseHttp.POST("/api/V1/address_mine/deleteAddress.php")
                        .addParams(RequestParamsUtils.getCommonParams("@!deleteAddress$#!"))
                        .addParam("customer_id", UserDataUtils.getCustomer_id())
                        .addParam("token", UserDataUtils.getToken())
                        .addParam("address_id", addressId)
                        .request(finishBack);
            }
        });
        // Loads the zones as soon as the form opens, so the picker is ready on the first tap.
        getZone();
    }

    private void getZone() {
        showLoading();
        ViseHttp.POST("/api/V1/getZone.php")
                .addParams(RequestParamsUtils.getCommonParams("@!getZone$#!"))
                .request(new ACallback<BaseTRespZ<ArrayList<ZoneBean>>>() {
                    @Override
                    public void onSuccess(BaseTRespZ<ArrayList<ZoneBean>> data) {
                        // A reply with another status or no zone_data leaves the old list as it
                        // was and shows no dialog; only a failed request reaches onFail.
                        if (data.status == 1 && data.zone_data != null) {
                            zoneBeans.clear();
                            zoneBeans.addAll(data.zone_data);
                            pvOptions.setPicker(zoneBeans);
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

    /**
     * Fields are checked in the order name, phone, zone, address; the first empty one shows its
     * toast and nothing is sent. Adding sends no address_id.
     */
    private void save() {
        // Trimming makes a whitespace-only entry such as "  " count as empty, so it is rejected
        // below.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("請輸入收貨人");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("請輸入聯繫電話");
            return;
        }
        if (TextUtils.isEmpty(zoneId)) {
            ToastUtil.show("請選擇地區");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("請輸入詳細地址");
            return;
        }
        showLoading();
        // The add flag picks both the endpoint and the string given to getCommonParams, so the two
        // always match.
        PostRequest request = ViseHttp.POST(add ? "/api/V1/address/addAddress.php" : "/api/V1/address/editAddress.php")
                .addParams(RequestParamsUtils.getCommonParams(add ? "@!addAddress$#!" : "@!editAddress$#!"))
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken());
        if (!add) {
            request.addParam("address_id", addressId);
        }
        request.addParam("name", name)
                .addParam("telephone", phone)
                .addParam("zone_id", zoneId)
                .addParam("company", "")
                .addParam("address", address)
                .addParam("default", switchDefault.isChecked() ? "1" : "0")
                .request(finishBack);
    }

    /**
     * Reply of save and delete: status 1 closes the screen, any other shows the server's msg.
     */
    private ACallback<CommentBean> finishBack = new ACallback<CommentBean>() {
        @Override
        public void onSuccess(CommentBean data) {
            // Loading is hidden before either branch, so the spinner does not stay over the
            // closing form or the error dialog.
            hideLoading();
            if (data.getStatus() == 1) {
                finish();
            } else {
                UIDialogUtils.showUIDialog(mContext, data.getMsg());
            }
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            hideLoading();
            UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
        }
    };
}
