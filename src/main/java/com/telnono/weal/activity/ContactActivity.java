/*
 * Shows customer-service contact details, fetched once when the screen opens. initView binds the
 * views and then calls getData, which shows a loading indicator and POSTs the common parameters to
 * the contact endpoint. On status 1 it fills the phone, order and product text views from the
 * response. Any other status leaves the views as the layout defines them with no message, and a
 * request failure shows a generic error dialog.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.ContactBean;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

public class ContactActivity extends BaseTitleActivity {

    private TextView tvPhone;
    private LinearLayout llOrderP;
    private LinearLayout llGoodsP;
    private TextView tvOrder;
    private TextView tvProduct;

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("聯絡客服")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvPhone = findViewById(R.id.tv_phone);
        llOrderP = findViewById(R.id.ll_order_p);
        llGoodsP = findViewById(R.id.ll_goods_p);
        tvOrder = findViewById(R.id.tv_order);
        tvProduct = findViewById(R.id.tv_product);

        // Runs after every view is bound, because the success callback writes into them.
        getData();
    }

    private void getData() {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!Contact$#!");
        ViseHttp.POST("/api/V1/Contact.php")
                .addParams(commonParams)
                .request(new ACallback<ContactBean>() {
                    @Override
                    public void onSuccess(ContactBean contactBean) {
                        if (contactBean.getStatus() == 1){
                            tvPhone.setText(contactBean.getTelephone());
                            // Order and product texts come from the nested list object of the
                            // response, not its top level.
                            tvOrder.setText(contactBean.getList().getOrder());
                            tvProduct.setText(contactBean.getList().getProduct());
                        }
                        // On success the loading indicator is hidden after the views are filled;
                        // on failure it is hidden before the error dialog.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact;
    }
}
