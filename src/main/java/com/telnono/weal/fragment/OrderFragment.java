/*
 * Shows a paged list of orders for the status given at creation, with each order row holding a
 * nested list of its products. initView builds the adapter over listBean and fetches page 1.
 * Pull-to-refresh and load-more change the shared page counter before getData posts the request,
 * and getData then either replaces rows (page 1) or appends them. A row shows at most five
 * products until its arrow is tapped, and the first product's sel flag records whether that order
 * is expanded. A confirmed reorder tap posts a request; on success it broadcasts a ChangeEvent and
 * finishes the host.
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
import com.telnono.weal.entity.OrderListBean;
import com.telnono.weal.event.ChangeEvent;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.DialogUtils;

public class OrderFragment extends BaseTitleFragment {
    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView rv;
    private TextView tvNotData;

    /**
     * The adapter gets this exact list in showRv, so it is changed in place with clear and addAll
     * and never reassigned; a new list would leave the adapter on the old rows.
     */
    ArrayList<OrderListBean.DataBean> listBean = new ArrayList();
    CommonAdapter<OrderListBean.DataBean> mAdapter;
    /**
     * Holds only the child adapter built last, because each row binding replaces it.
     */
    CommonAdapter<OrderListBean.DataBean.ProductsBean> mChildAdapter;
    /**
     * Scratch list that addList rebuilds for the row being bound.
     */
    List<OrderListBean.DataBean.ProductsBean> openBeanList = new ArrayList<>();

    /**
     * Puts status in the arguments so it survives fragment recreation; initView reads it back.
     */
    public static OrderFragment newInstance(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays empty until initView; getData sends it, and row binding compares it with "2".
     */
    String status = "";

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
        // Read here, before the first getData call sends it as the status parameter.
        status = (String) getArguments().getSerializable("status");
        // Must run before getData, because onSuccess calls mAdapter.notifyDataSetChanged and
        // mAdapter is only created here.
        showRv();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enables load-more after an earlier empty page turned it off.
                smartLayoutRootFastLib.setNoMoreData(false);
                page = 1;
                getData();
                // The pull indicator closes at once; showLoading in getData shows progress
                // instead.
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        smartLayoutRootFastLib.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page = page + 1;
                getData();
                smartLayoutRootFastLib.finishLoadMore();
            }
        });
        getData();
    }

    /**
     * Starts at 1. Refresh resets it, load-more adds one, and a failed load-more takes one back.
     */
    int page = 1;

    private void getData() {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!getOrderList$#!");
        ViseHttp.POST("/api/V1/order/getOrderList.php").addParams(params)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("status", status)
                .addParam("page", page + "")
                .request(new ACallback<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean data) {
                        // Only status 1 changes the list; any other status shows the server
                        // message and leaves rows and page as they were, with hideLoading running
                        // in both cases.
                        if (data.getStatus() == 1) {
                            if (page == 1) {
                                if (data.getData().size() > 0) {
                                    // Clears sel on every product so each fetched order starts
                                    // collapsed, since sel on the first product is the expansion
                                    // flag.
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        for (int j = 0; j < data.getData().get(i).getProducts().size(); j++) {
                                            data.getData().get(i).getProducts().get(j).setSel(false);
                                        }
                                    }
                                    // Page 1 replaces everything; for example, refreshing after
                                    // three pages were loaded drops the rows from pages 2 and 3.
                                    listBean.clear();
                                    listBean.addAll(data.getData());
                                    mAdapter.notifyDataSetChanged();
                                    tvNotData.setVisibility(View.GONE);
                                } else {
                                    // No orders left: the old rows go too.
                                    listBean.clear();
                                    mAdapter.notifyDataSetChanged();
                                    tvNotData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Rows from a later page are appended. An empty later page turns
                                // on no-more-data until the next refresh clears it, and page keeps
                                // the number of that empty page.
                                if (data.getData().size() > 0) {
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        for (int j = 0; j < data.getData().get(i).getProducts().size(); j++) {
                                            data.getData().get(i).getProducts().get(j).setSel(false);
                                        }
                                    }
                                    listBean.addAll(data.getData());
                                    mAdapter.notifyDataSetChanged();
                                    smartLayoutRootFastLib.finishLoadMore();
                                } else smartLayoutRootFastLib.setNoMoreData(true);
                            }
                        } else
                            UIDialogUtils.showUIDialog(mContext, data.getMsg() + "");
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed load-more asks for the same page again next time.
                        if (page > 1) page = page - 1;
                        hideLoading();
                        // The screen may have been left while the request was pending.
                        if (!isAdded()) return;
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Builds the outer adapter once. Each row bind then rebuilds that row's nested product list.
     */
    private void showRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<OrderListBean.DataBean>(mContext, R.layout.item_order, listBean) {
            @Override
            protected void convert(final ViewHolder holder, final OrderListBean.DataBean bean, final int position) {
                holder.setText(R.id.tv_order_num, "訂單號：" + bean.getOrder_no());
                holder.setText(R.id.ttv_date, "訂單時間：" + bean.getDate_added());
                holder.setText(R.id.tv_total, "總計：" + bean.getOrder_total());
                // Compares the status name with one fixed label; any other name, including a
                // different spelling, gets the second icon.
                if (bean.getStatus_name().equals("已支付")) {
                    GlideManager.loadImg(R.mipmap.yzf, holder.getView(R.id.img_status_name));
                } else
                    GlideManager.loadImg(R.mipmap.dzf, holder.getView(R.id.img_status_name));
                // The arrow appears only for orders with more than five products.
                holder.setVisible(R.id.img_down, bean.getProducts().size() > 5);
                // The completed badge shows only in a list created with status "2".
                holder.setVisible(R.id.img_completed, status.equals("2"));
                // Final so the click listener below can swap the arrow image on this row.
                final ImageView img_down = holder.getView(R.id.img_down);
                // Overrides the visibility just set, using INVISIBLE for short orders.
                if (bean.getProducts().size() > 5) {
                    img_down.setVisibility(View.VISIBLE);
                } else img_down.setVisibility(View.INVISIBLE);
                // A row is bound collapsed, showing at most five products, unless its order was
                // expanded (a rebound or recycled row keeps its order's state and arrow).
                if (bean.getProducts().size() > 5 && bean.getProducts().get(0).isSel()) {
                    showChildRv(holder, bean.getProducts());
                    img_down.setImageResource(R.mipmap.up);
                } else {
                    addList(holder, bean);
                    img_down.setImageResource(R.mipmap.dowm);
                }
                holder.setOnClickListener(R.id.ll_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on orders with five or fewer products do nothing, matching the
                        // hidden arrow.
                        if (bean.getProducts().size() <= 5) return;
                        // Toggles the flag on the first product. For example, an 8-product order
                        // goes from 5 rows shown to all 8, and back to 5 on the next tap.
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
                holder.setOnClickListener(R.id.rl_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reorder request is sent only from the dialog's listener, not by the
                        // tap itself.
                        DialogUtils.showCommonDialog(mContext, "是否再來一單？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                again(bean.getOrder_id());
                            }
                        });
                    }
                });
            }
        };
        rv.setAdapter(mAdapter);
    }

    /**
     * Sends a reorder for one order. Status 1 broadcasts an event and closes the host screen; any
     * other status only hides the loading view, with no message.
     */
    private void again(String order_id) {
        showLoading();
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!orderAgain$#!");
        ViseHttp.POST("/api/V1/order/orderAgain.php").addParams(params)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("order_id", order_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            // Bus listeners receive ChangeEvent 1101 before finish closes the
                            // screen.
                            BusManager.getBus().post(new ChangeEvent(1101));
                            mContext.finish();
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        hideLoading();
                        if (!isAdded()) return;
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Copies at most the first five products into a fresh list and shows that list in the row's
     * nested view.
     */
    private void addList(ViewHolder holder, OrderListBean.DataBean bean) {
        // A new list each call: earlier rows' child adapters still hold the previous one.
        openBeanList = new ArrayList<>();
        for (int i = 0; i < bean.getProducts().size(); i++) {
            // Only the first five products are kept. For example, an order with 7 products shows
            // indexes 0 to 4.
            if (i < 5) {
                openBeanList.add(bean.getProducts().get(i));
            }
        }
        showChildRv(holder, openBeanList);
    }

    /**
     * Sets a new layout manager and adapter on the row's nested RecyclerView at every call, so the
     * whole child list is replaced. When expanded, the order's own product list is passed
     * directly.
     */
    private void showChildRv(ViewHolder holder, List<OrderListBean.DataBean.ProductsBean> list) {
        RecyclerView rv = holder.getView(R.id.rv_child);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mChildAdapter = new CommonAdapter<OrderListBean.DataBean.ProductsBean>(mContext, R.layout.item_order_child, list) {
            @Override
            protected void convert(final ViewHolder holder, final OrderListBean.DataBean.ProductsBean bean, final int position) {
                // Numbering is 1-based from the adapter position; position 0 shows as "1." before
                // the name.
                holder.setText(R.id.tv_name, position + 1 + "." + bean.getName());
                holder.setText(R.id.tv_num, "數量：" + bean.getQuantity());
                holder.setText(R.id.tv_price_1, "單價：" + bean.getPrice());
                // The line total is shown as received, with no label.
                holder.setText(R.id.tv_price, bean.getTotal());
            }
        };
        rv.setAdapter(mChildAdapter);
        mChildAdapter.notifyDataSetChanged();
    }

    /**
     * Left empty, so this fragment does not configure the title bar.
     */
    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
    }
}
