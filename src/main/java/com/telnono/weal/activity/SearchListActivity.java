/*
 * Shows product search results in a paged list with pull-to-refresh and load-more, and lets the
 * user toggle a product's wishlist mark, add one unit to the cart or open its detail screen. The
 * term comes from the "data" extra or the text box and is kept in the search field, which getData
 * sends with page to the search endpoint. Page 1 replies replace listBean and later pages append
 * to it. Each non-blank text edit sends a request at once and posts a delayed message whose
 * handler saves the trimmed text to search history. Wishlist and cart calls show a loading state,
 * hide it in both callbacks and report the outcome in a dialog.
 */
package com.telnono.weal.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.SearchListBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.utils.GlideUtils;
import com.telnono.weal.utils.SPHistoryUtil;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseActivity;
import tech.com.commoncore.widget.ClearEditText;

public class SearchListActivity extends BaseActivity {

    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView rv;
    private ClearEditText etSearch;
    private TextView tvSearch, tvNoData;
    private ImageView imgBack;
    //定义消息
    private final int searchWhat = 1;

    /**
     * Adapter bound to listBean. It is created in showRv, which runs before any request or text
     * edit can call notifyDataSetChanged on it.
     */
    CommonAdapter<SearchListBean.DataBean.ProductsBean> mAdapter;
    /**
     * Backing list shared with mAdapter. The adapter reads it directly, so each change here is
     * followed by notifyDataSetChanged.
     */
    ArrayList<SearchListBean.DataBean.ProductsBean> listBean = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1. It is reset to 1 by a pull-to-refresh, by the
     * search button and by every text edit, and raised by one on each load-more (lowered again
     * when that page fails).
     */
    int page = 1;
    /**
     * Term sent as the search parameter. It is set from the intent extra, from each non-blank
     * edit, and again by the handler after its delay. Without the "data" extra it is null, and no
     * first request is made.
     */
    String search = "";

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_list;
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread. It
     * rereads the box instead of using msg.obj, so what is saved is whatever the box holds when
     * the message is handled. Each edit posts its own message, so fast typing gives one save per
     * edit.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == searchWhat) {
                search = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    search="";
                }
                // Runs for an empty term too, because the branch above does not return.
                SPHistoryUtil.getInstance(mContext).save(search);
            }
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = findViewById(R.id.smartLayout_rootFastLib);
        rv = findViewById(R.id.rv);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        tvNoData = findViewById(R.id.tv_no_data);
        imgBack = findViewById(R.id.img_back);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        // Must come before the initial getData and before the watcher is added, since both reach
        // mAdapter.
        showRv();
        search = (String) getIntent().getSerializableExtra("data");
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the flag set when a later page came back empty, so load-more works again
                // after a refresh.
                smartLayoutRootFastLib.setNoMoreData(false);
                showLoading();
                page = 1;
                getData();
                // Closes the refresh indicator at once, without waiting for the reply. The loading
                // state from showLoading stays until the callback calls hideLoading.
                smartLayoutRootFastLib.finishRefresh();
            }
        });

        smartLayoutRootFastLib.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                showLoading();
                // Example: after pages 1 and 2 have loaded, page is 2 and this asks for 3. If that
                // request fails, the callback lowers page back to 2.
                page = page + 1;
                getData();
                // Closed at once here as well; onSuccess calls finishLoadMore again when the page
                // had products.
                smartLayoutRootFastLib.finishLoadMore();
            }
        });
        // setText runs before the watcher is attached, so it does not also trigger
        // afterTextChanged and a second request.
        if (!TextUtils.isEmpty(search)) {
            etSearch.setText(search);
            getData();
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            //输入之后的文本
            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit restarts paging, so the reply to this edit (sent == 1) replaces the
                // list.
                page = 1;
                // Blank or whitespace-only text clears the results and hides both the list and the
                // no-data label without a request. History messages already posted stay queued.
                if (editable.length() == 0 || editable.toString().trim().length() == 0) {
                    listBean.clear();
                    mAdapter.notifyDataSetChanged();
                    rv.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    rv.setVisibility(View.VISIBLE);//可以显示下拉列表
                    //设置发送的内容
                    Message message = Message.obtain();
                    message.what = searchWhat;
                    String text = editable.toString().trim();
                    message.obj = text;
                    //根据输入文本 是请求显示查询
                    mHandler.sendMessageDelayed(message,4000);
                    // Each non-blank edit sends its own request with the trimmed text.
                    search = etSearch.getText().toString().trim();
                    getData();
                }
            }

            //输入之前改变的文本
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int count, int after) {

            }

            //输入之中改变的文本
            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the term last stored by the text watcher, from page 1. It does not
                // re-read the box.
                showLoading();
                page = 1;
                getData();
            }
        });
    }

    /**
     * Sets up a vertical list and an adapter that binds each product row from listBean.
     */
    private void showRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CommonAdapter<SearchListBean.DataBean.ProductsBean>(mContext, R.layout.item_product, listBean) {
            @Override
            protected void convert(final ViewHolder holder, final SearchListBean.DataBean.ProductsBean bean, final int position) {
                // A wish value of "1" shows the like icon, and a tap on that icon then removes the
                // product from the wishlist.
                if (bean.getWish().equals("1")) {
                    holder.setImageResource(R.id.img_like, R.mipmap.like);
                } else {
                    holder.setImageResource(R.id.img_like, R.mipmap.not_like);
                }


                // Only a hot value of "1" shows the img_iocn badge.
                if (bean.getHot().equals("1")) {
                    holder.setVisible(R.id.img_iocn, true);
                } else {
                    holder.setVisible(R.id.img_iocn, false);
                }
                ImageView imgProduct = holder.getView(R.id.img_product);
                GlideUtils.loadImg(mContext, bean.getImage(), imgProduct);
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_kc, bean.getQuantity());
                holder.setText(R.id.tv_units, bean.getUnits());


                // Without a special price, the row shows currency plus price. With one, tv_price
                // shows the special price and tv_discount shows the struck-through regular price
                // with units. Example: currency "$", price "10", special "8" and units "/kg" give
                // "$8" and a struck "$10/kg".
                if (TextUtils.isEmpty(bean.getSpecial())) {
                    holder.setText(R.id.tv_price, bean.getCurrency() + bean.getPrice());
                    // Rows are recycled, so the discount text is cleared explicitly here.
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, bean.getCurrency() + bean.getPrice() + bean.getUnits());
                    holder.setText(R.id.tv_price, bean.getCurrency() + bean.getSpecial());
                    TextView tvOld = holder.getView(R.id.tv_discount);
                    tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // setFlags replaces all paint flags, so this call leaves strike-through plus
                    // anti-alias set.
                    tvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                // bean and position are captured at bind time. The wishlist callbacks check both
                // against listBean before changing a flag.
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getWish().equals("1")) {
                            delWish(bean.getProduct_id(), position);
                        } else {
                            addWish(bean.getProduct_id(), position);
                        }
                    }
                });
                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Always adds a quantity of "1".
                        addCart("1", bean.getProduct_id());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen, passing this product's id as the "product_id"
                        // extra.
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", bean.getProduct_id());
                        startActivity(intent);
                    }
                });

            }
        };
        rv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the current search and page together with the common params and the user's customer
     * id, token and group id. The reply is handled by sent rather than by the live page field, so
     * a later reset does not change how this reply is applied.
     */
    private void getData() {
        // getCommonParams takes a per-endpoint key string; the wishlist, cart and version calls
        // follow the same pattern.
        Map commonParams = RequestParamsUtils.getCommonParams("@!Search$#!");
        PostRequest params = ViseHttp.POST("/api/V1/Search.php")
                .addParams(commonParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("customer_group_id", UserDataUtils.getCustomer_group_id())
                .addParam("search", search)
                .addParam("page", page + "");
        // The page this request asks for; typing may reset page before the reply comes.
        final int sent = page;
        params.request(new ACallback<SearchListBean>() {
            @Override
            public void onSuccess(SearchListBean bean) {
                if (bean.getStatus() == 1) {
                    // First page: replace the list, and show tvNoData only when the reply holds no
                    // products.
                    if (sent == 1) {
                        listBean.clear();
                        listBean.addAll(bean.getData().getProducts());
                        if (listBean.size() > 0) {
                            tvNoData.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Later page: append when non-empty. Otherwise set no-more-data, so
                        // load-more stops until the next refresh clears the flag.
                        if (bean.getData().getProducts().size() > 0) {
                            listBean.addAll(bean.getData().getProducts());
                            smartLayoutRootFastLib.finishLoadMore();
                        } else {
                            smartLayoutRootFastLib.setNoMoreData(true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (sent > 1 && page == sent) {
                    // A later page that failed is asked for again by the next load-more.
                    page--;
                }
                // Reached on every success reply, whatever the status, so the loading state always
                // ends.
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Rolls back only if no reset happened meanwhile. Example: sent 3 with page still
                // 3 gives page 2. If the user typed in between, page is 1 and stays 1.
                if (sent > 1 && page == sent) {
                    page--;
                }
                hideLoading();
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Removes the product from the wishlist on the server. On success it sets the local wish flag
     * to "0", so the icon flips when the rows are redrawn.
     */
    private void delWish(final String product_id, final int position) {
        showLoading();
        Map commonParams = RequestParamsUtils.getCommonParams("@!deleteWishlist$#!");
        PostRequest params = ViseHttp.POST("/api/V1/wishlist/deleteWishlist.php")
                .addParams(commonParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id);
        params.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getStatus() == 1) {
                    // Updates only the local flag and redraws, with no new search request.
                    // The list may have been replaced by a new search since the tap.
                    if (position < listBean.size() && listBean.get(position).getProduct_id().equals(product_id)) {
                        listBean.get(position).setWish("0");
                    }
                    mAdapter.notifyDataSetChanged();
                    UIDialogUtils.showUIDialog(mContext, "已取消收藏");
                } else {
                    UIDialogUtils.showUIDialog(mContext, bean.getMsg() + "");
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
     * Adds the product to the wishlist on the server. On success it sets the local wish flag to
     * "1" and redraws.
     */
    private void addWish(final String product_id, final int position) {
        showLoading();
        Map commonParams = RequestParamsUtils.getCommonParams("@!addWishlist$#!");
        PostRequest params = ViseHttp.POST("/api/V1/wishlist/addWishlist.php")
                .addParams(commonParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id);
        params.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getStatus() == 1) {
                    // The bounds check avoids an index error, and the id check avoids marking a
                    // different product after the list was replaced.
                    if (position < listBean.size() && listBean.get(position).getProduct_id().equals(product_id)) {
                        listBean.get(position).setWish("1");
                    }
                    mAdapter.notifyDataSetChanged();
                    UIDialogUtils.showUIDialog(mContext, "收藏成功");
                } else {
                    UIDialogUtils.showUIDialog(mContext, bean.getMsg() + "");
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
     * Sends an "add" operation for the given quantity. On success it posts AddCartEvent(1) on the
     * event bus for other subscribers.
     */
    private void addCart(String quantity, String product_id) {
        showLoading();
        Map commonParams = RequestParamsUtils.getCommonParams("@!editCart$#!");
        PostRequest params = ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(commonParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("quantity", quantity)
                .addParam("operation", "add")
                .addParam("product_id", product_id);
        params.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getStatus() == 1) {
                    BusManager.getBus().post(new AddCartEvent(1));
                    UIDialogUtils.showUIDialog(mContext, "成功加入購物車");
                } else {
                    UIDialogUtils.showUIDialog(mContext, bean.getMsg() + "");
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending history-save messages, so the handler no longer reads etSearch after this
        // screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
