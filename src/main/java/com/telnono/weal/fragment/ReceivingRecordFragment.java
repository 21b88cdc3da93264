/*
 * Shows a paged list of received orders for one status value, fetched by POST from getReceivedList
 * with the stored customer id and token. getData serves both pull-to-refresh and load-more through
 * the shared page counter: page 1 replaces listBean, later pages append to it, and an empty later
 * page marks no more data. Each order row holds its own nested RecyclerView of products, collapsed
 * to five or expanded to all. The expand flag lives on the first product's sel field, so rebinding
 * a row restores its state. A confirmed reorder calls again, which on success posts a ChangeEvent
 * and finishes the host activity.
 */
package com.telnono.weal.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.RecordListBean;
import com.telnono.weal.event.ChangeEvent;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.DialogUtils;

/**
 * Created through newInstance; initView reads its status argument once, every list request sends
 * it, and it decides whether rows show the reorder button.
 */
public class ReceivingRecordFragment extends BaseTitleFragment {

    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView rv;
    private TextView tvNotData;
    /**
     * Backing list for mAdapter, which holds this same instance, so pages are cleared and added in
     * place rather than by assigning a new list.
     */
    ArrayList<RecordListBean.DataBean> listBean = new ArrayList<>();
    CommonAdapter<RecordListBean.DataBean> mAdapter;
    /**
     * addList assigns a new list on each call, so child adapters bound earlier keep their own
     * lists.
     */
    List<RecordListBean.DataBean.ProductsBean> openBeanList = new ArrayList<>();
    /**
     * Refers only to the child adapter of the row most recently bound or toggled.
     */
    CommonAdapter<RecordListBean.DataBean.ProductsBean> mChildAdapter;
    String status = "";
    /**
     * One-based page number sent as a string with each request; refresh resets it to 1, load-more
     * increments it before the call, and a failed load-more steps it back.
     */
    int page = 1;
    /**
     * Stores status in the arguments Bundle so it survives the fragment being recreated; for
     * example newInstance("0") gives a list whose rows hide the reorder button.
     */
    public static ReceivingRecordFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);
        ReceivingRecordFragment fragment = new ReceivingRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rv = mContentView.findViewById(R.id.rv);
        tvNotData = mContentView.findViewById(R.id.tv_not_data);
        // Reads back the string stored by newInstance, so the fragment needs arguments and is
        // expected to be built through newInstance.
        status = (String) getArguments().getSerializable("status");
        // Must run before the first getData, because onSuccess notifies mAdapter, which showRv
        // creates.
        showRv();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data flag that an earlier empty page may have set, so paging
                // works again after a refresh.
                smartLayoutRootFastLib.setNoMoreData(false);
                page = 1;
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        smartLayoutRootFastLib.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments first so the request asks for the following page; for example, after
                // page 2 is shown, load-more requests page 3.
                page++;
                getData();
                smartLayoutRootFastLib.finishLoadMore();
            }
        });
        getData();
    }

    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    /**
     * Shows the loading indicator, then posts the common params plus customer id, token, status
     * and page. On status 1 the callback either replaces or appends rows depending on page; any
     * other status shows the server message in a dialog.
     */
    private void getData() {
        showLoading();
        Map<String, String> requestParams = RequestParamsUtils.getCommonParams("@!getReceivedList$#!");
        ViseHttp.POST("/api/V1/order/getReceivedList.php").addParams(requestParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("status", status)
                .addParam("page","" + page)
                .request(new ACallback<RecordListBean>() {
                    @Override
                    public void onSuccess(RecordListBean bean) {
                        // A status other than 1 leaves the current rows untouched and only shows
                        // the message.
                        if (bean.getStatus() == 1) {
                            if (page == 1) {
                                // An empty first page clears the rows and shows the
                                // empty-state text.
                                if (bean.getData().size() > 0) {
                                    // Setting sel to false on every product also clears the expand
                                    // flag kept on the first product, so freshly loaded orders
                                    // start collapsed.
                                    for (int i = 0; i < bean.getData().size(); i++) {
                                        for (int j = 0; j < bean.getData().get(i).getProducts().size(); j++) {
                                            bean.getData().get(i).getProducts().get(j).setSel(false);
                                        }
                                    }
                                    // Old rows are cleared only once a non-empty page arrives, so
                                    // a failed refresh leaves them on screen.
                                    listBean.clear();
                                    listBean.addAll(bean.getData());
                                    mAdapter.notifyDataSetChanged();
                                    tvNotData.setVisibility(View.GONE);
                                } else {
                                    listBean.clear();
                                    mAdapter.notifyDataSetChanged();
                                    tvNotData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Later pages only append; the rows already shown keep their
                                // expand state.
                                if (bean.getData().size() > 0) {
                                    for (int i = 0; i < bean.getData().size(); i++) {
                                        for (int j = 0; j < bean.getData().get(i).getProducts().size(); j++) {
                                            bean.getData().get(i).getProducts().get(j).setSel(false);
                                        }
                                    }
                                    listBean.addAll(bean.getData());
                                    mAdapter.notifyDataSetChanged();
                                    smartLayoutRootFastLib.finishLoadMore();
                                } else {
                                    // An empty later page stops further load-more until the next
                                    // refresh clears this flag.
                                    smartLayoutRootFastLib.setNoMoreData(true);
                                }
                            }
                        } else {
                            // Appending an empty string turns a null message into the text "null"
                            // instead of throwing.
                            UIDialogUtils.showUIDialog(mContext, bean.getMsg() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed load-more asks for the same page again next time.
                        if (page > 1) page--;
                        // The loading indicator is hidden before the isAdded check, so it is
                        // closed even when the screen is gone.
                        hideLoading();
                        // The screen may have been left while the request was pending.
                        if (!isAdded()) return;
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void showRv() {
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Binds each order row: the header texts, the delivery status colour, the payment image,
        // the nested product list, the expand toggle and the reorder button.
        mAdapter = new CommonAdapter<RecordListBean.DataBean>(mContext, R.layout.item_receiving_record, listBean) {
            @Override
            protected void convert(ViewHolder holder, RecordListBean.DataBean bean, int position) {
                holder.setText(R.id.tv_order_num, "訂單號：" + bean.getOrder_no());
                holder.setText(R.id.ttv_date, "訂單時間：" + bean.getDate_added());
                holder.setText(R.id.tv_total, "總計：" + bean.getOrder_total());
                holder.setText(R.id.tv_delivery_status, bean.getDelivery_status());
                holder.setText(R.id.tv_delivery_date,""+ bean.getDelivery_date());
                // Matches the exact server text; any other delivery status is coloured gold.
                if (bean.getDelivery_status().equals("已發貨")) {
                    holder.setTextColor(R.id.tv_delivery_status, getResources().getColor(R.color.green));
                } else {
                    holder.setTextColor(R.id.tv_delivery_status, getResources().getColor(R.color.gold));
                }
                // Only the exact paid text shows the yzf image; every other status name shows dzf.
                if (bean.getStatus_name().equals("已支付")) {
                    GlideManager.loadImg(R.mipmap.yzf, holder.getView(R.id.img_status_name));
                } else {
                    GlideManager.loadImg(R.mipmap.dzf, holder.getView(R.id.img_status_name));
                }
                // The arrow appears only when there are more than five products; INVISIBLE keeps
                // its space in the layout when there are five or fewer.
                holder.setVisible(R.id.img_down, bean.getProducts().size() > 5);
                ImageView img_down = holder.getView(R.id.img_down);
                if (bean.getProducts().size() > 5) {
                    img_down.setVisibility(View.VISIBLE);
                } else {
                    img_down.setVisibility(View.INVISIBLE);
                }
                // A rebound or recycled row shows its order's state: expanded (with the up arrow)
                // when the order was expanded, else the first five products.
                if (bean.getProducts().size() > 5 && bean.getProducts().get(0).isSel()) {
                    showChildRv(holder, bean.getProducts());
                    img_down.setImageResource(R.mipmap.up);
                } else {
                    addList(holder, bean);
                    img_down.setImageResource(R.mipmap.dowm);
                }

                // Orders with five or fewer products ignore the click. Otherwise the click flips
                // the first product's sel flag and redraws the nested list, so an order of 8
                // products switches between 5 and 8 rows.
                holder.setOnClickListener(R.id.ll_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getProducts().size() <= 5) {
                            return;
                        }
                        if (bean.getProducts().get(0).isSel()) {
                            bean.getProducts().get(0).setSel(false);
                            addList(holder, bean);
                            img_down.setImageResource(R.mipmap.dowm);
                        } else {
                            bean.getProducts().get(0).setSel(true);
                            showChildRv(holder, bean.getProducts());
                            img_down.setImageResource(R.mipmap.up);
                        }

                    }
                });

                // The reorder button is hidden on the "0" status list and shown for every other
                // status.
                if (status.equals("0")) {
                    holder.setVisible(R.id.rl_again, false);
                }else {
                    holder.setVisible(R.id.rl_again, true);
                }
                holder.setOnClickListener(R.id.rl_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reorder request is sent only after the user confirms the dialog.
                        DialogUtils.showCommonDialog(mContext, "是否再來一單？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                again(bean.getOrder_id());
                            }
                        });
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    // Shows at most the first five products of an order
    private void addList(ViewHolder holder, RecordListBean.DataBean bean) {
        openBeanList = new ArrayList<>();
        // Copies products in order while the index is below 5; for example, 8 products give
        // indexes 0 to 4, and 3 products give all three.
        for (int i = 0; i < bean.getProducts().size(); i++) {
            if (i < 5) {
                openBeanList.add(bean.getProducts().get(i));
            }
        }
        showChildRv(holder, openBeanList);
    }

    /**
     * Sets a new layout manager and a new adapter on the row's nested RecyclerView on each call,
     * so a toggle rebuilds the whole product list rather than changing it in place.
     */
    private void showChildRv(ViewHolder holder, List<RecordListBean.DataBean.ProductsBean> list) {
        RecyclerView rv = holder.getView(R.id.rv_child);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        mChildAdapter = new CommonAdapter<RecordListBean.DataBean.ProductsBean>(mContext, R.layout.item_order_child, list) {
            @Override
            protected void convert(ViewHolder holder, RecordListBean.DataBean.ProductsBean bean, int position) {
                // Numbers rows from 1 by position in the list passed in; the collapsed list holds
                // the first five products in order, so the numbers match between both views.
                holder.setText(R.id.tv_name, (position + 1) + "." + bean.getName());
                holder.setText(R.id.tv_num, "數量：" + bean.getQuantity());
                holder.setText(R.id.tv_price_1, "單價：" + bean.getPrice());
                holder.setText(R.id.tv_price, bean.getTotal());
            }
        };
        rv.setAdapter(mChildAdapter);
        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the order id with the customer id and token. On status 1 it posts ChangeEvent(1101) on
     * the bus and finishes the host activity; any other status only hides the loading indicator,
     * with no message.
     */
    private void again(String order_id){
        showLoading();
        Map<String, String> requestParams = RequestParamsUtils.getCommonParams("@!orderAgain$#!");
        ViseHttp.POST("/api/V1/order/orderAgain.php").addParams(requestParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("order_id", order_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getStatus() == 1) {
                            BusManager.getBus().post(new ChangeEvent(1101));
                            mContext.finish();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // As in getData, the indicator is closed first, and the dialog is shown
                        // only while the fragment is still added.
                        hideLoading();
                        if (!isAdded()) return;
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }
}
