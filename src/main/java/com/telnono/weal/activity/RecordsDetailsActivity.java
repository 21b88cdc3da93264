/*
 * Shows the details of one return request for an order: order number, dates, refund amount, status
 * text, a contact phone number and the returned products. initView reads order_id from the intent,
 * sets up the product list and requests the details; pull-to-refresh repeats the same request. The
 * response fills the labels and replaces the contents of productsBeans, the list the adapter
 * holds, before notifying the adapter.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.RecordsDetailBean;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * 記錄詳情
 */
public class RecordsDetailsActivity extends BaseTitleActivity {
    private SmartRefreshLayout smartLayoutRootFastLib;
    private TextView tvOrderNum;
    private ImageView imgStatusName;
    private TextView ttvDate;
    private RecyclerView rv;
    private TextView tvDate;
    private TextView tv_status;
    private TextView tvTotal;
    private TextView tv_phone;
    CommonAdapter<RecordsDetailBean.DataBean.ProductsBean> mAdapter;
    /**
     * Shared with mAdapter by reference. getData changes this list in place, so the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    List<RecordsDetailBean.DataBean.ProductsBean> productsBeans = new ArrayList<>();
    String orderId = "";

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.
                setTitleMainText("詳情").
                setTitleMainTextColor(Color.WHITE).
                setLeftTextDrawable(R.mipmap.back_white).
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_records_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tvOrderNum = findViewById(R.id.tv_order_num);
        imgStatusName = findViewById(R.id.img_status_name);
        ttvDate = findViewById(R.id.ttv_date);
        rv = findViewById(R.id.rv);
        tvDate = findViewById(R.id.tv_date);
        tv_status = findViewById(R.id.tv_status);
        tvTotal = findViewById(R.id.tv_total);
        tv_phone = findViewById(R.id.tv_phone);
        // Cast to String: a missing extra leaves orderId null, and an extra of another type throws
        // ClassCastException.
        orderId = (String) getIntent().getSerializableExtra("order_id");
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
                // Ends the refresh animation right after the request is sent, not when the
                // response arrives; the loading indicator from getData covers the wait.
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        // The adapter must exist before getData runs, because the success callback notifies it.
        showRv();
        getData();
    }

    private void showRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Built over productsBeans, which starts empty, so the list stays blank until the first
        // successful response.
        mAdapter = new CommonAdapter<RecordsDetailBean.DataBean.ProductsBean>(mContext, R.layout.item_order_child, productsBeans) {
            @Override
            protected void convert(ViewHolder holder, RecordsDetailBean.DataBean.ProductsBean item, int position) {
                // Rows are numbered from 1: position 0 shows as "1." before the product name.
                holder.setText(R.id.tv_name, (position + 1) + "." + item.getName());
                holder.setText(R.id.tv_num, "數量：" + item.getQuantity());
                holder.setText(R.id.tv_price_1, "單價：" + item.getPrice());
                // tv_price shows the line total, while the unit price goes to tv_price_1.
                holder.setText(R.id.tv_price, item.getTotal());
            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    //獲取詳情
    private void getData() {
        showLoading();
        // Common parameters come from a key string for this endpoint; the customer id, token and
        // order id are then added.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getReturn$#!");
        ViseHttp.POST("/api/V1/return/getReturn.php").addParams(params)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("order_id", orderId)
                .request(new ACallback<RecordsDetailBean>() {
                    @Override
                    public void onSuccess(RecordsDetailBean data) {
                        // Only status 1 updates the screen. Any other status just hides the loader
                        // and leaves the earlier values shown.
                        if (data.getStatus() == 1) {
                            tvOrderNum.setText("訂單號：" + data.getData().getOrder_no());
                            ttvDate.setText("訂單時間：" + data.getData().getDate_added());
                            tvDate.setText("申請時間：" + data.getData().getReturn_date());
                            tvTotal.setText("退款金額：" + data.getData().getTotal());
                            tv_status.setText(data.getData().getReturnX());
                            // Cleared and refilled rather than replaced, which keeps the list
                            // instance the adapter was built on. A refresh therefore replaces the
                            // old rows instead of appending to them.
                            productsBeans.clear();
                            productsBeans.addAll(data.getData().getProducts());
                            mAdapter.notifyDataSetChanged();
                            // The phone number sits at the top level of the response, beside data
                            // rather than inside it; the + "" converts it to text.
                            tv_phone.setText(data.getCus_tel() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        // Failures show the generic failure string from resources rather than
                        // errMsg.
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }
}
