/*
 * Shows one of two paged lists, chosen by the "status" argument. With "1" it loads order records
 * from getOrderReturnList.php into order cards that each hold a nested product list; any other
 * value loads return records from getReturnList.php. Pull-to-refresh and load-more share the page
 * field with the request callbacks, which replace the list on page 1 and append on later pages.
 * Tapping a return row opens RecordsDetailsActivity with its order id, and the after-sale button
 * on an order card opens AfterSaleActivity with the whole order. An order with more than five
 * products can be expanded and collapsed, and the state is stored on its first product.
 */
package com.telnono.weal.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.activity.AfterSaleActivity;
import com.telnono.weal.activity.RecordsDetailsActivity;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.OrderReturnListBean;
import com.telnono.weal.entity.ReturnListBean;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;
import tech.com.commoncore.entity.BaseTResp;
import tech.com.commoncore.manager.GlideManager;

public class AfterSaleFragment extends BaseFragment {
    /**
     * Built only in showRv, so it exists only when status is "1"; getOrderReturnList notifies it.
     */
    CommonAdapter<OrderReturnListBean> mAdapter;
    RecyclerView rv;
    private SmartRefreshLayout smartLayoutRootFastLib;
    /**
     * Pages start at 1. A refresh resets this to 1 and each load-more increments it before
     * requesting (a failed load-more takes it back). Page 1 replaces the list; later pages append
     * to it.
     */
    int page = 1;
    TextView tv_no_data;
    /**
     * Set once in initView from the arguments; it decides which list, adapter and endpoint are
     * used for the fragment's whole life.
     */
    String status = "";
    /**
     * Backing list of mReturnAdapter. It is changed in place, never replaced, so the adapter sees
     * every change after a notify.
     */
    ArrayList<ReturnListBean> returnListBeans = new ArrayList<>();
    /**
     * Backing list of mAdapter, changed in place in the same way.
     */
    ArrayList<OrderReturnListBean> listBean = new ArrayList<>();
    CommonAdapter<ReturnListBean> mReturnAdapter;
    /**
     * Replaced on every showChildRv call, so it refers only to the child adapter built last.
     */
    CommonAdapter<OrderReturnListBean.ProdectsBean> mChildAdapter;

    /**
     * 创建带状态参数的实例
     **/
    public static AfterSaleFragment newInstance(String status) {
        // Stored with putString and read back in initView with getSerializable, which works
        // because a String is Serializable.
        Bundle args = new Bundle();
        args.putString("status", status);
        AfterSaleFragment fragment = new AfterSaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_after_sale;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_no_data = mContentView.findViewById(R.id.tv_no_data);
        rv = mContentView.findViewById(R.id.rv);
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        MaterialHeader materialHeader = new MaterialHeader(mContext).setShowBezierWave(true);
        smartLayoutRootFastLib.setRefreshHeader(materialHeader);
        // The fragment must be created through newInstance. Without arguments getArguments()
        // returns null and this line throws, and a null status fails at the first equals call.
        status = (String) getArguments().getSerializable("status");
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data state left by an empty later page, so load-more works
                // again after a refresh.
                smartLayoutRootFastLib.setNoMoreData(false);
                showLoading();
                page = 1;
                if (status.equals("1")) {
                    getOrderReturnList();
                } else {
                    getReturnList();
                }
                // The refresh animation ends as soon as the request is sent, not when it answers;
                // hideLoading in the callbacks ends the loading state later.
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        smartLayoutRootFastLib.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                showLoading();
                // Incremented before the request so that the request sends the new page; onFail
                // takes it back.
                ++page;
                if (status.equals("1")) {
                    getOrderReturnList();
                } else {
                    getReturnList();
                }
                // Also ends right after sending. The success callback calls finishLoadMore again
                // when a non-empty page arrives.
                smartLayoutRootFastLib.finishLoadMore();
            }
        });
        // The adapter is built before the first request, so it already exists when the callback
        // notifies it. Refresh and load-more reuse the same adapter.
        if (status.equals("1")) {
            showRv();
            getOrderReturnList();

        } else {
            showRvReturn();
            getReturnList();
        }
    }

    private void showRvReturn() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Wraps returnListBeans directly; getReturnList fills that list and then notifies this
        // adapter.
        mReturnAdapter = new CommonAdapter<ReturnListBean>(mContext, R.layout.item_returnlist, returnListBeans) {
            @Override
            protected void convert(ViewHolder holder, ReturnListBean bean, int position) {
                holder.setText(R.id.tv_order_num, "訂單號：" + bean.getOrder_no());
                holder.setText(R.id.tv_order_date, "訂單時間：" + bean.getDate_added());
                holder.setText(R.id.tv_status, bean.get_$return());
                holder.setText(R.id.tv_total, "總計：" + bean.getOrder_total());
                // Matches the status text exactly: "退款成功" is shown green, "申請中" amber, and any
                // other text red.
                if (bean.get_$return().equals("退款成功")) {
                    holder.setTextColor(R.id.tv_status, Color.parseColor("#35994E"));
                } else if (bean.get_$return().equals("申請中")) {
                    holder.setTextColor(R.id.tv_status, Color.parseColor("#FFB541"));
                } else {
                    holder.setTextColor(R.id.tv_status, Color.parseColor("#BB4747"));
                }
                // The listener is set again on every bind, so a recycled row opens the order id of
                // the item it shows now.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, RecordsDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order_id", bean.getOrder_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        rv.setAdapter(mReturnAdapter);
        // The list is still empty at this point; the first success callback fills it.
        mReturnAdapter.notifyDataSetChanged();

    }

    private void getReturnList() {
        // Common parameters come from RequestParamsUtils, built from this endpoint's own string.
        // The customer id, token and current page are added as text.
        Map<String, String> mapRequest = RequestParamsUtils.getCommonParams("@!getReturnList$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/return/getReturnList.php")
                .addParams(mapRequest)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken()).addParam("page", "" + page);
        // The callback reads the page field when the answer arrives, not the value that was sent,
        // to choose between replacing and appending.
        postRequest.request(new ACallback<BaseTResp<ArrayList<ReturnListBean>>>() {

            @Override
            public void onSuccess(BaseTResp<ArrayList<ReturnListBean>> data) {
                // The list changes only when status is 1. Any other status just ends loading and
                // shows no message.
                if (data.status == 1) {
                    // Page 1 replaces the whole list and shows the empty-data text when no records
                    // come back.
                    if (page == 1) {
                        returnListBeans.clear();
                        returnListBeans.addAll(data.data);
                        if (data.data.size() > 0) {
                            tv_no_data.setVisibility(View.GONE);
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a later page, an empty result marks no more data, which stops further
                        // load-more until a refresh. The page stays where it is: if page 3 comes
                        // back empty, page is still 3.
                        if (data.data.size() > 0) {
                            returnListBeans.addAll(data.data);
                            smartLayoutRootFastLib.finishLoadMore();
                        } else {
                            smartLayoutRootFastLib.setNoMoreData(true);
                        }
                    }
                    // Runs on every status-1 answer, even when an empty later page changed
                    // nothing.
                    mReturnAdapter.notifyDataSetChanged();
                }
                hideLoading();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Page 1 never drops below 1. If a load-more to page 4 fails, page goes back to 3,
                // so the next load-more asks for 4 again.
                if (page > 1) --page;
                // Called before the isAdded check, so loading ends even when the screen is gone.
                hideLoading();
                // The screen may have been left while the request was pending.
                if (!isAdded()) return;
                // Every failure on a shown screen gets the same generic dialog; errCode and errMsg
                // are not shown.
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Same flow as getReturnList, but it fills listBean and notifies mAdapter, so showRv must
     * already have run.
     */
    private void getOrderReturnList() {
        Map<String, String> mapRequest = RequestParamsUtils.getCommonParams("@!getOrderReturnList$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/order/getOrderReturnList.php")
                .addParams(mapRequest)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken()).addParam("page", "" + page);
        postRequest.request(new ACallback<BaseTResp<ArrayList<OrderReturnListBean>>>() {

            @Override
            public void onSuccess(BaseTResp<ArrayList<OrderReturnListBean>> data) {
                if (data.status == 1) {
                    if (page == 1) {
                        listBean.clear();
                        listBean.addAll(data.data);
                        // Checked after addAll on a just-cleared list, so this is the size of the
                        // first page.
                        if (listBean.size() > 0) {
                            tv_no_data.setVisibility(View.GONE);
                        } else {
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (data.data.size() > 0) {
                            listBean.addAll(data.data);
                            smartLayoutRootFastLib.finishLoadMore();
                        } else {
                            smartLayoutRootFastLib.setNoMoreData(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                hideLoading();

            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (page > 1) --page;
                hideLoading();
                if (!isAdded()) return;
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    private void showRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // One card per order, backed by listBean.
        mAdapter = new CommonAdapter<OrderReturnListBean>(mContext, R.layout.item_order, listBean) {
            @Override
            protected void convert(ViewHolder holder, OrderReturnListBean bean, int position) {
                holder.setText(R.id.tv_order_num, "訂單號：" + bean.getOrder_no());
                holder.setText(R.id.ttv_date, "訂單時間：" + bean.getDate_added());
                holder.setText(R.id.tv_total, "總計：" + bean.getOrder_total());
                // The status name is matched exactly; only "已支付" gets the yzf icon and every other
                // name gets dzf.
                if (bean.getStatus_name().equals("已支付")) {
                    GlideManager.loadImg(R.mipmap.yzf, holder.getView(R.id.img_status_name));
                } else {
                    GlideManager.loadImg(R.mipmap.dzf, holder.getView(R.id.img_status_name));
                }
                TextView textView = holder.getView(R.id.tv_sqsh);
                holder.setText(R.id.tv_sqsh, "申請售後");
                // setCompoundDrawables draws nothing without bounds, so the bounds are set first
                // from the drawable's minimum size.
                Drawable drawable = getResources().getDrawable(R.mipmap.after_sales);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(5);
                holder.setVisible(R.id.img_down, bean.getProducts().size() > 5);
                holder.setVisible(R.id.img_completed, status.equals("2"));
                ImageView img_down = holder.getView(R.id.img_down);
                // This overrides the setVisible call above. With five or fewer products the arrow
                // is INVISIBLE, which keeps its space.
                if (bean.getProducts().size() > 5) {
                    img_down.setVisibility(View.VISIBLE);
                } else {
                    img_down.setVisibility(View.INVISIBLE);
                }
                // Rows are recycled, so the nested product list is rebuilt on every bind, expanded
                // (with the up arrow) when the order was expanded.
                if (bean.getProducts().size() > 5 && bean.getProducts().get(0).isSel()) {
                    showChildRv(holder, bean.getProducts());
                    img_down.setImageResource(R.mipmap.up);
                } else {
                    addList(holder, bean);
                    img_down.setImageResource(R.mipmap.dowm);
                }
                // Toggles between the first five products and all of them. With 7 products, the
                // first tap shows all 7 with the up arrow, and the next tap shows 5 with the down
                // arrow.
                holder.setOnClickListener(R.id.ll_down, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Five or fewer products are always shown in full, so there is nothing to
                        // toggle.
                        if (bean.getProducts().size() <= 5) return;
                        // The expanded state is stored on the first product's sel flag, so it
                        // stays with the data when rows are recycled and the next bind restores
                        // it.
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
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, AfterSaleActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole order is passed as a Serializable extra, which putSerializable
                        // requires of OrderReturnListBean.
                        bundle.putSerializable("data", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });


            }
        };
        rv.setAdapter(mAdapter);

    }

    /**
     * Reassigned on each addList call, so the field keeps only the collapsed list built last; each
     * child adapter keeps its own list.
     */
    List<OrderReturnListBean.ProdectsBean> openBeanList = new ArrayList<>();

    /**
     * Keeps at most the first five products for the collapsed view. For example, 7 products keep
     * indexes 0 to 4, and 2 products keep both. A new list each call: earlier rows' child
     * adapters still hold the previous one.
     */
    private void addList(ViewHolder holder, OrderReturnListBean bean) {
        openBeanList = new ArrayList<>();
        for (int i = 0; i < bean.getProducts().size(); i++) {
            if (i < 5) {
                openBeanList.add(bean.getProducts().get(i));
            }
        }
        // Shows the shortened copy, while an expanded card passes bean.getProducts() itself.
        showChildRv(holder, openBeanList);
    }

    private void showChildRv(ViewHolder holder, List<OrderReturnListBean.ProdectsBean> list) {
        // The nested list gets a new layout manager and a new adapter on every call, for both the
        // collapsed and the expanded view.
        RecyclerView rvChild = holder.getView(R.id.rv_child);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvChild.setLayoutManager(mLayoutManager);
        rvChild.setItemAnimator(new DefaultItemAnimator());
        // Uses the given list as it is, so an expanded card's adapter works on the order's own
        // product list.
        mChildAdapter = new CommonAdapter<OrderReturnListBean.ProdectsBean>(mContext, R.layout.item_order_child, list) {
            @Override
            protected void convert(ViewHolder holder, OrderReturnListBean.ProdectsBean bean, int position) {
                // Numbers start at 1: the product at position 0 shows as "1." before its name.
                holder.setText(R.id.tv_name, (position + 1) + "." + bean.getName());
                holder.setText(R.id.tv_num, "數量：" + bean.getQuantity());
                holder.setText(R.id.tv_price_1, "單價：" + bean.getPrice());
                // The total for the line goes in tv_price, and the unit price goes in tv_price_1.
                holder.setText(R.id.tv_price, bean.getTotal());
            }
        };
        rvChild.setAdapter(mChildAdapter);
        mChildAdapter.notifyDataSetChanged();
    }
}
