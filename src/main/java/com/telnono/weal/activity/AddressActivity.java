/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list, loading them from the
 * server on every resume and on each pull. The title bar's right action opens NewAddressActivity
 * with "type" "1", and each row's edit icon opens it with "type" "0" plus that row's fields as
 * extras. getData replaces the contents of listBean in place and switches the empty-state text.
 * The sel field is set while binding the row flagged as default and is read by editAddress, which
 * swaps default flags locally after the server accepts an update.
 */
package com.telnono.weal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.telnono.weal.entity.AddressBean;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.entity.BaseTResp;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class AddressActivity extends BaseTitleActivity {
    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter at construction; getData changes it in place with clear
     * and addAll, then notifies the adapter, rather than assigning a new list.
     */
    private ArrayList<AddressBean> listBean = new ArrayList<>();
    private CommonAdapter<AddressBean> mAdapter;
    TextView tv_no_data;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setTitleMainTextColor(getResources().getColor(R.color.page_white)).setLeftTextDrawable(R.mipmap.back_white).setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Opens the form with type "1" and no address fields; any saved address appears when
        // onResume reloads the list on return.
        titleBarView.setTitleMainText("收貨地址").setRightText("添加").setRightTextColor(getResources().getColor(R.color.page_white)).setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressActivity.this.mContext, NewAddressActivity.class);
                intent.putExtra("type", "1");
                AddressActivity.this.startActivity(intent);
            }
        });
        // Back finishes with result code 9 and an empty intent, so a caller using
        // startActivityForResult gets that code.
        titleBarView.setOnLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                AddressActivity.this.setResult(9, intent);
                AddressActivity.this.finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_address;
    }

    @Override
    public void initView(Bundle bundle) {
        this.smartLayoutRootFastLib = findViewById(R.id.smartLayout_rootFastLib);
        this.recyclerView = findViewById(R.id.rv_contentFastLib);
        this.smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(this.mContext).setShowBezierWave(true));
        this.tv_no_data = findViewById(R.id.tv_no_data);
        // A blank AddressBean gives the list one row before the first response; any successful
        // response clears it, but a failed request leaves it in place.
        this.listBean.add(new AddressBean());
        this.smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                AddressActivity.this.getData();
                // The refresh header closes as soon as the request is sent, not when the response
                // arrives.
                AddressActivity.this.smartLayoutRootFastLib.finishRefresh();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.mAdapter = new CommonAdapter<AddressBean>(this.mContext, R.layout.item_address, this.listBean) {
            @Override
            protected void convert(ViewHolder viewHolder, final AddressBean addressBean, final int position) {
                viewHolder.setText(R.id.tv_name, addressBean.getName());
                viewHolder.setText(R.id.tv_content, "聯絡人：" + addressBean.getName());
                viewHolder.setText(R.id.tv_phone, "聯絡電話：" + addressBean.getTelephone());
                // Zone name and street are joined with no separator, e.g. zone "A" and address "12
                // Road" give "A12 Road".
                viewHolder.setText(R.id.tv_address, addressBean.getZone_name() + addressBean.getAddress());
                // A default flag of 1 shows the check icon and records this position in sel;
                // because sel only changes when such a row is bound, it holds the last default row
                // drawn.
                if (addressBean.getDefaultX() == 1) {
                    viewHolder.setVisible(R.id.img_mr, true);
                    viewHolder.setImageResource(R.id.img_mr, R.mipmap.select);
                    AddressActivity.this.sel = position;
                } else {
                    viewHolder.setVisible(R.id.img_mr, false);
                }
                viewHolder.setOnClickListener(R.id.img_editor, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        // Edit mode passes every field of this row, with the default flag turned
                        // into a string such as "1" or "0".
                        Intent intent = new Intent(mContext, NewAddressActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("name", addressBean.getName());
                        intent.putExtra("phone", addressBean.getTelephone());
                        intent.putExtra("zone", addressBean.getZone_name());
                        intent.putExtra("zone_id", addressBean.getZone_id());
                        intent.putExtra("address_mine", addressBean.getAddress());
                        intent.putExtra("default", addressBean.getDefaultX() + "");
                        intent.putExtra("address_id", addressBean.getAddress_id());
                        AddressActivity.this.startActivity(intent);
                    }
                });
                viewHolder.setOnClickListener(R.id.img_mr, new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                    }
                });
            }
        };
        this.recyclerView.setAdapter(this.mAdapter);
    }


    /**
     * Sends the full address with the new default value def, then updates the list locally instead
     * of reloading. On status 1 the row at sel gets the opposite of def and the row at pos gets
     * def; e.g. sel=2, pos=4, def=1 leaves row 2 at 0 and row 4 at 1. If pos equals sel, the
     * second assignment wins.
     */
    private void editAddress(String address_id, String name, String phone, String zone_id, String company, String address, final int def, final int pos) {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!editAddress$#!");
        ViseHttp.POST("/api/V1/address/editAddress.php")
                .addParams(commonParams)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("address_id", address_id)
                .addParam("name", name)
                .addParam("telephone", phone)
                .addParam("zone_id", zone_id)
                .addParam("company", company)
                .addParam("address", address)
                .addParam("default", def + "")
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            if (def == 0) {
                                listBean.get(sel).setDefaultX(1);
                            } else {
                                listBean.get(sel).setDefaultX(0);
                            }
                            listBean.get(pos).setDefaultX(def);
                            // Redrawing rebinds every visible row, which also moves sel to the new
                            // default row.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A non-1 status keeps the list unchanged and shows the server's
                            // message.
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        // The loading indicator is hidden after both the success and the
                        // rejected-status branch.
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
     * Index into listBean of the default row, written during binding and read by editAddress; it
     * is not reset when getData replaces the list, so it stays at its old value until rows are
     * bound again.
     */
    int sel;


    /**
     * Posts the common parameters plus token and customer_id, and on any successful response
     * rebuilds listBean from the returned array.
     */
    private void getData() {
        showLoading();
        Map<String, String> commonParams = RequestParamsUtils.getCommonParams("@!getAddressList$#!");
        ViseHttp.POST("/api/V1/address/getAddressList.php")
                .addParams(commonParams)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .request(new ACallback<BaseTResp<ArrayList<AddressBean>>>() {
                    @Override
                    public void onSuccess(BaseTResp<ArrayList<AddressBean>> data) {
                        // A missing data array is handled like a non-1 status: the list is emptied
                        // and the empty-state text shown.
                        if (data.status == 1 && data.data != null) {
                            listBean.clear();
                            listBean.addAll(data.data);
                            mAdapter.notifyDataSetChanged();
                            // The empty-state text is visible only when the list is empty; e.g. a
                            // reply with 0 addresses shows it, and one with 3 hides it.
                            if (data.data.size()>0){
                                tv_no_data.setVisibility(View.GONE);
                            }else {
                                tv_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listBean.clear();
                            mAdapter.notifyDataSetChanged();
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        hideLoading();
                    }
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On a network or parse failure the current rows stay as they were and
                        // only an error dialog is shown.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * initView never loads data, so this reload supplies the first list and also picks up changes
     * made in NewAddressActivity after returning from it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
