/*
 * Runs a product browsing screen that filters a paged product list by top category, child
 * category, manufacturer and a two-way sort. All filter state sits in fields, and every tap,
 * pull-to-refresh, load-more or SendCateEvent sets those fields and calls getData, which posts
 * them to the category endpoint. A page-0 reply rebuilds the tab, child, manufacturer and product
 * lists. When no category or manufacturer is set, that reply chooses the first ones, and the
 * manufacturer choice sends a second request; later pages append. Product rows send wishlist and
 * cart requests, and a cart success posts AddCartEvent on the shared bus.
 */
package com.telnono.weal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.radius.RadiusTextView;
import com.aries.ui.view.title.TitleBarView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telnono.weal.R;
import com.telnono.weal.activity.ProductDetailActivity;
import com.telnono.weal.activity.SearchHistoryActivity;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CategoryBean;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.event.SendCateEvent;
import com.telnono.weal.impl.FragmentListener;
import com.telnono.weal.utils.GlideUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.widget.ClearEditText;

/**
 * Relies on the inherited mContext, mContentView, showLoading and hideLoading, and on the host
 * activity implementing FragmentListener, which onAttach checks.
 */
public class SecondFragment extends BaseTitleFragment {

    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView rv_tab;
    private RecyclerView rvManufacturers;
    private RecyclerView rvProductCate;
    private TextView tvType;
    private TextView tv_not_data;
    private TextView tvFiltrate;
    private RecyclerView rvProductList;
    private ImageView imgUp;
    private ImageView imgDown;
    private ClearEditText etSearch;

    /**
     * Each list backs one adapter built in showRv. Replies refill the list in place with clear and
     * addAll and then notify that adapter, instead of assigning a new list to the field.
     */
    ArrayList<CategoryBean.DataBean.CategoriesBean> tabList = new ArrayList<>();
    ArrayList<CategoryBean.DataBean.CategoriesBean.ChildrenBean> childrenList = new ArrayList<>();
    ArrayList<CategoryBean.DataBean.ManufacturersBean> manufacturersList = new ArrayList<>();
    ArrayList<CategoryBean.DataBean.ProductsBean> productList = new ArrayList<>();
    CommonAdapter<CategoryBean.DataBean.CategoriesBean> mTabAdapter;
    CommonAdapter<CategoryBean.DataBean.CategoriesBean.ChildrenBean> mChildrenAdapter;
    CommonAdapter<CategoryBean.DataBean.ManufacturersBean> mManufacturersAdapter;
    CommonAdapter<CategoryBean.DataBean.ProductsBean> mProductAdapter;
    /**
     * Zero-based page, sent with a limit of 20. Page 0 makes a reply rebuild every list, and
     * higher pages only append products. Load-more raises it before the request, and onFail lowers
     * it again.
     */
    int page = 0;
    /**
     * Sort code sent as text, either 0 or 1. It pairs with bSort: bSort true means sort 0 with the
     * up arrow shown, and false means sort 1 with the down arrow.
     */
    int sort = 0;
    /**
     * An empty id means no filter has been chosen yet, and a page-0 reply then fills in a default.
     * Refresh and tab taps clear an id this way to ask for a default.
     */
    String category_id = "";
    String manufacturer_id = "";
    String strSearch = "";

    boolean bSort = true;
    /**
     * Indexes of the marked entry in tabList, childrenList and manufacturersList. Each reply
     * brings new bean objects, so these indexes, not the old sel flags, carry the selection across
     * a page-0 rebuild. Each must stay below the size of the rebuilt list, because it is passed
     * straight to get.
     */
    int tab1 = 0;
    int tab2 = 0;
    int tab3 = 0;


    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        // The search layout is inflated without a parent and placed as the title bar's center
        // view, with the bar painted in the primary color.
        View mTitleCenterView = View.inflate(mContext, R.layout.layout_search, null);
        mTitleBar.addCenterAction(mTitleBar.new ViewAction(mTitleCenterView))
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_second;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Views come from mContentView, the inflated fragment_second layout; the manufacturer list
        // is the view with id rv_address_cate.
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        rv_tab = mContentView.findViewById(R.id.rv_tab);
        rvManufacturers = mContentView.findViewById(R.id.rv_address_cate);
        rvProductCate = mContentView.findViewById(R.id.rv_product_cate);
        tvType = mContentView.findViewById(R.id.tv_type);
        tv_not_data = mContentView.findViewById(R.id.tv_not_data);
        tvFiltrate = mContentView.findViewById(R.id.tv_filtrate);
        rvProductList = mContentView.findViewById(R.id.rv_product_list);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext)
                .setShowBezierWave(true));

        imgUp = mContentView.findViewById(R.id.img_up);
        imgDown = mContentView.findViewById(R.id.img_down);
        etSearch = mContentView.findViewById(R.id.et_search);
        // The empty-list label stays hidden until a page-0 reply brings no products.
        tv_not_data.setVisibility(View.GONE);
        etSearch.setFocusableInTouchMode(true);
        etSearch.setFocusable(true);
        // The adapters must exist before the first getData below, since its reply calls
        // notifyDataSetChanged on each of them.
        showRv();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh drops every choice and returns to page 0 with empty ids, so the reply
                // picks the first category and first manufacturer again. finishRefresh runs as
                // soon as the request is sent, not when it returns, so the loading view rather
                // than the refresh header covers the wait.
                smartLayoutRootFastLib.setNoMoreData(false);
                showLoading();
                tab1 = 0;
                tab2 = 0;
                tab3 = 0;
                category_id = "";
                manufacturer_id = "";
                page = 0;
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        smartLayoutRootFastLib.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                showLoading();
                // The page rises before the request so getData asks for the next one; with 20 per
                // page, page 1 asks for the second batch. The footer closes at once, and an empty
                // reply later sets no-more-data.
                page++;
                getData();
                smartLayoutRootFastLib.finishLoadMore();
            }
        });
        tvFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the order: from bSort true it moves to sort 1 and the down arrow,
                // and a second tap returns to sort 0 and the up arrow. Paging restarts at 0 so the
                // reply replaces the list in the new order, while category and manufacturer stay
                // as they are.
                if (bSort) {
                    bSort = false;
                    sort = 1;
                    imgUp.setVisibility(View.GONE);
                    imgDown.setVisibility(View.VISIBLE);
                } else {
                    bSort = true;
                    sort = 0;
                    imgUp.setVisibility(View.VISIBLE);
                    imgDown.setVisibility(View.GONE);
                }
                page = 0;
                showLoading();
                getData();
            }
        });

        // The first load runs with empty ids, so its reply picks a default category and
        // manufacturer and triggers the second request.
        showLoading();
        getData();

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchHistoryActivity.class));
            }
        });

    }

    /**
     * Posts the shared params plus user id, token, customer group, both filter ids, page, a limit
     * of 20, sort and the search text, and handles the reply in the callback. Only status 1
     * changes the lists; any other status shows the server message. With page 0 and no
     * manufacturer, one call turns into two requests. The first reply returns before hideLoading,
     * so the loading view stays up until the second reply closes it.
     */
    private void getData() {
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!Category$#!");
        ViseHttp.POST("/api/V1/Category.php")
                .addParams(map)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("customer_group_id", UserDataUtils.getCustomer_group_id())
                .addParam("category_id", category_id)
                .addParam("manufacturer_id", manufacturer_id)
                .addParam("page", "" + page)
                .addParam("limit", "20")
                .addParam("sort", "" + sort)
                .addParam("search", strSearch)
                .request(new ACallback<CategoryBean>() {
                    @Override
                    public void onSuccess(CategoryBean data) {
                        if (data.getStatus() == 1) {
                            if (page == 0) {
                                // Default category, set only while category_id is empty: the first
                                // child of the first top category, whose name also goes into
                                // tvType, or that top category itself when it has no children.
                                // Example: a first category with children [x, y] gives the id of x
                                // and the label x.
                                if (TextUtils.isEmpty(category_id) && data.getData().getCategories().size() > 0) {
                                    if (data.getData().getCategories().get(0).getChildren().size() > 0) {
                                        category_id = data.getData().getCategories()
                                                .get(0).getChildren().get(0).getCategory_id();
                                        tvType.setText(data.getData().getCategories().get(0)
                                                .getChildren().get(0).getName());
                                    } else {
                                        category_id = data.getData().getCategories().get(0).getCategory_id();
                                    }
                                }
                                // Without a manufacturer yet, pick the first one and request again
                                if (TextUtils.isEmpty(manufacturer_id)
                                        && data.getData().getManufacturers().size() > 0) {
                                    manufacturer_id = data.getData().getManufacturers().get(0).getManufacturer_id();
                                    getData();
                                    return;
                                }
                                // The tab row is rebuilt from the reply, and the entry at tab1 is
                                // marked on the new objects.
                                tabList.clear();
                                childrenList.clear();
                                tabList.addAll(data.getData().getCategories());
                                if (tabList.size() > 0) {
                                    tabList.get(tab1).setSel(true);
                                    mTabAdapter.notifyDataSetChanged();
                                    // The loop only tests whether some category has children. The
                                    // child row is filled from the tab at tab1, not the one at i,
                                    // and only while it is still empty. Example: tabs [A without
                                    // children, B with x and y], with tab1 1 and tab2 0: i 0 is
                                    // skipped, and i 1 fills x and y and marks x. If the tab at
                                    // tab1 has no children, the row stays empty and nothing is
                                    // marked.
                                    for(int i=0;i<tabList.size();i++) {
                                        if (tabList.get(i).getChildren().size() > 0) {
                                            if (childrenList.size() == 0) {
                                                childrenList.addAll(tabList.get(tab1).getChildren());
                                            }
                                            if (childrenList.size() > 0) {
                                                childrenList.get(tab2).setSel(true);
                                                mChildrenAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                // Manufacturers are replaced and the one at tab3 is marked. The
                                // adapter is notified even when the list is empty, so an old list
                                // does not stay on screen.
                                manufacturersList.clear();
                                manufacturersList.addAll(data.getData().getManufacturers());
                                if (manufacturersList.size() > 0) {
                                    manufacturersList.get(tab3).setSel(true);
                                }
                                mManufacturersAdapter.notifyDataSetChanged();

                                // A new list can load more again.
                                smartLayoutRootFastLib.setNoMoreData(false);
                                // Page 0 replaces the products outright, and the empty label shows
                                // exactly when the reply has none.
                                productList.clear();
                                productList.addAll(data.getData().getProducts());
                                mProductAdapter.notifyDataSetChanged();
                                if (productList.size() > 0) {
                                    tv_not_data.setVisibility(View.GONE);
                                } else {
                                    tv_not_data.setVisibility(View.VISIBLE);
                                }
                            } else {

                                // Later pages append. An empty page marks the end, so the layout
                                // stops offering load-more until a refresh or a new list clears
                                // the mark.
                                if (data.getData().getProducts().size() > 0) {
                                    productList.addAll(data.getData().getProducts());
                                    mProductAdapter.notifyDataSetChanged();
                                } else {
                                    smartLayoutRootFastLib.setNoMoreData(true);
                                }
                            }
                        } else {
                            // For any status other than 1, the message is shown and the lists are
                            // kept, but hideLoading below still runs.
                            UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed load-more is asked for again at the same page.
                        if (page > 0) page--;
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    /**
     * Builds the four adapters over the shared lists: horizontal rows for top tabs and child
     * categories, and vertical lists for manufacturers and products. Each click handler writes the
     * filter fields and calls getData, using the position bound when the row was drawn.
     */
    private void showRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        rv_tab.setLayoutManager(manager);
        rv_tab.setItemAnimator(new DefaultItemAnimator());
        mTabAdapter = new CommonAdapter<CategoryBean.DataBean.CategoriesBean>(mContext,
                R.layout.item_home_tab, tabList) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.DataBean.CategoriesBean bean, int position) {
                // The triangle marks the selected tab; the tab image loads through GlideManager.
                holder.setVisible(R.id.img_triangle, bean.isSel());
                GlideManager.loadImg(bean.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, bean.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a tab restarts paging and selects its first child, or the tab's
                        // own category when it has none. tab2 resets so the rebuilt children list
                        // marks its first entry, and the maker is cleared so the response picks
                        // the first one of the new category.
                        page = 0;
                        tab1 = position;
                        tab2 = 0;
                        tab3 = 0;
                        manufacturer_id = "";
                        childrenList.clear();
                        childrenList.addAll(bean.getChildren());
                        // The child row is shown from the tapped bean at once, before any reply; a
                        // page-0 reply later rebuilds it from the tab at tab1 and marks the entry
                        // at tab2.
                        mChildrenAdapter.notifyDataSetChanged();
                        if (childrenList.size() > 0) {
                            category_id = childrenList.get(0).getCategory_id();
                            tvType.setText(childrenList.get(0).getName());
                        } else {
                            category_id = bean.getCategory_id();
                            tvType.setText("");
                        }
                        showLoading();
                        getData();
                        // Flags are set here on the current objects so the row updates right away.
                        // The page-0 reply later rebuilds the row and marks tabList at tab1 again.
                        for (int i = 0; i < tabList.size(); i++) {
                            tabList.get(i).setSel(position == i);
                        }
                        mTabAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rv_tab.setAdapter(mTabAdapter);
        mTabAdapter.notifyDataSetChanged();

        LinearLayoutManager manager1 = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        rvProductCate.setLayoutManager(manager1);
        rvProductCate.setItemAnimator(new DefaultItemAnimator());
        mChildrenAdapter = new CommonAdapter<CategoryBean.DataBean.CategoriesBean.ChildrenBean>(mContext,
                R.layout.item_cate_children, childrenList) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.DataBean.CategoriesBean.ChildrenBean bean, int position) {
                // The selected child gets the green pill and green text, and the others get the
                // gray pill and the title color.
                holder.setBackgroundRes(R.id.tv_name, bean.isSel() ? R.drawable.bg_green_r20 : R.drawable.bg_gray_r20);
                holder.setTextColor(R.id.tv_name, bean.isSel() ? getResources().getColor(R.color.green) : getResources().getColor(R.color.text_title));
                holder.setText(R.id.tv_name, bean.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A child tap changes only the category. manufacturer_id and tab3 stay, so
                        // the maker is kept in the request and no second request follows.
                        page = 0;
                        tvType.setText(bean.getName());
                        tab2 = position;
                        category_id = bean.getCategory_id();
                        showLoading();
                        getData();
                        for (int i = 0; i < childrenList.size(); i++) {
                            childrenList.get(i).setSel(position == i);
                        }
                        mChildrenAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvProductCate.setAdapter(mChildrenAdapter);
        mChildrenAdapter.notifyDataSetChanged();

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvManufacturers.setLayoutManager(manager2);
        rvManufacturers.setItemAnimator(new DefaultItemAnimator());
        mManufacturersAdapter = new CommonAdapter<CategoryBean.DataBean.ManufacturersBean>(mContext,
                R.layout.item_address_cate, manufacturersList) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.DataBean.ManufacturersBean bean, int position) {
                // The selected maker row gets the page_white background and shows tv_zsq.
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift with selection.
                holder.setBackgroundColor(R.id.ll_item, bean.isSel() ? getResources().getColor(R.color.page_white) :
                        getResources().getColor(R.color.cate_list_color));
                holder.setText(R.id.tv_name, bean.getName());
                RadiusTextView tvZsq = holder.getView(R.id.tv_zsq);
                if (bean.isSel()) {
                    tvZsq.setVisibility(View.VISIBLE);
                } else {
                    tvZsq.setVisibility(View.INVISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A maker tap keeps the category and child choice and restarts paging at 0
                        // with the new maker id.
                        tab3 = position;
                        manufacturer_id = bean.getManufacturer_id();
                        page = 0;
                        showLoading();
                        getData();
                        for (int i = 0; i < manufacturersList.size(); i++) {
                            manufacturersList.get(i).setSel(position == i);
                        }
                        mManufacturersAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        rvManufacturers.setAdapter(mManufacturersAdapter);
        mManufacturersAdapter.notifyDataSetChanged();

        LinearLayoutManager manager3 = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvProductList.setLayoutManager(manager3);
        rvProductList.setItemAnimator(new DefaultItemAnimator());
        mProductAdapter = new CommonAdapter<CategoryBean.DataBean.ProductsBean>(mContext,
                R.layout.item_product, productList) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean.DataBean.ProductsBean bean, int position) {
                // Wish and hot are text flags where "1" means on: a wished product shows the like
                // icon, and a hot one shows img_iocn.
                if (bean.getWish().equals("1")) {
                    holder.setImageResource(R.id.img_like, R.mipmap.like);
                } else {
                    holder.setImageResource(R.id.img_like, R.mipmap.not_like);
                }
                if (bean.getHot().equals("1")) {
                    holder.setVisible(R.id.img_iocn, true);
                } else {
                    holder.setVisible(R.id.img_iocn, false);
                }
                ImageView imgProduct = holder.getView(R.id.img_product);
                GlideUtils.loadImg(mContext, bean.getImage(), imgProduct);
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_units, bean.getUnits());
                // An empty special means a plain price in tv_price and a blank tv_discount.
                // Otherwise the special goes into tv_price, and the regular price plus units go
                // into the struck-through tv_discount. Example: currency "$", price "10", special
                // "8" and units "kg" give "$8" and a struck "$10kg".
                if (TextUtils.isEmpty(bean.getSpecial())) {
                    holder.setText(R.id.tv_price, "" + bean.getCurrency() + bean.getPrice());
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, "" + bean.getCurrency() + bean.getPrice() + bean.getUnits());
                    holder.setText(R.id.tv_price, "" + bean.getCurrency() + bean.getSpecial());
                    TextView tvDiscount = holder.getView(R.id.tv_discount);
                    tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //去锯齿
                }
                // The like icon toggles by the bound wish value: "1" removes the product from the
                // wishlist and anything else adds it. The row position is passed so the reply can
                // flip that entry.
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean.getWish().equals("1")) {
                            delWish(bean.getProduct_id(), position);
                        } else {
                            addWish(bean.getProduct_id(), position);
                        }
                    }
                });
                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The plus icon adds exactly one unit of this product through addCart.
                        addCart("1", bean.getProduct_id());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row opens ProductDetailActivity with the product id as the
                        // product_id extra.
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", bean.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rvProductList.setAdapter(mProductAdapter);
        mProductAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a product from the wishlist. On status 1 it writes wish "0" into productList at the
     * given position and redraws without reloading the page, then shows a confirmation. Other
     * statuses show the server message and failures show a generic one, and every path closes the
     * loading view.
     */
    private void delWish(String product_id, int position) {
        showLoading();
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!deleteWishlist$#!");
        ViseHttp.POST("/api/V1/wishlist/deleteWishlist.php")
                .addParams(map)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            productList.get(position).setWish("0");
                            mProductAdapter.notifyDataSetChanged();
                            UIDialogUtils.showUIDialog(mContext, "已取消收藏");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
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
     * Works like delWish in reverse: status 1 writes wish "1" at the given position, so the like
     * icon turns on at once.
     */
    private void addWish(String productId, int position) {
        showLoading();
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!addWishlist$#!");
        ViseHttp.POST("/api/V1/wishlist/addWishlist.php")
                .addParams(map)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", productId)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            productList.get(position).setWish("1");
                            mProductAdapter.notifyDataSetChanged();
                            UIDialogUtils.showUIDialog(mContext, "收藏成功");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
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
     * Sends an add operation with the given quantity as text. On status 1 an AddCartEvent carrying
     * 1 goes to the BusManager bus for other subscribers and a confirmation shows; the product
     * list itself is not touched.
     */
    private void addCart(String quantity, String productId) {
        showLoading();
        Map<String, String> map = RequestParamsUtils.getCommonParams("@!editCart$#!");
        ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(map)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("quantity", quantity)
                .addParam("operation", "add")
                .addParam("product_id", productId)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        if (data.getStatus() == 1) {
                            BusManager.getBus().post(new AddCartEvent(1));
                            UIDialogUtils.showUIDialog(mContext, "成功加入購物車");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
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
     * If the host does not implement FragmentListener, attaching throws IllegalArgumentException,
     * so the problem appears as soon as the fragment joins the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentListener)) {
            throw new IllegalArgumentException(
                    "Activity must implements FragmentListener");
        }
        mFragmentListener = (FragmentListener) context;
    }

    /**
     * The host activity, cast and stored in onAttach.
     */
    private FragmentListener mFragmentListener;
    boolean send=false;

    /**
     * Receives every IEvent passed to it but acts only on SendCateEvent, which selects a category
     * by id and reloads from page 0.
     */
    @Subscribe
    public void onEvent(IEvent event) {
        if (event instanceof SendCateEvent) {
            // Clearing manufacturer_id lets the page-0 response pick the first manufacturer and
            // request again with it, and tab3 is reset to match. category_id is left non-empty, so
            // the default-category step is skipped. tab2 goes back to the first child.
            manufacturer_id="";
            category_id = ((SendCateEvent) event).getId();
            tab2 = 0;
            tab3 = 0;
            page = 0;
            send = true;
            // Looks for a top tab whose id equals the sent one; on a match, the old tab1 flag is
            // cleared and the match is marked. Example: a sent id equal to tabList at 2, with tab1
            // 0, moves the mark to index 2. With no match, such as a child id, tab1 stays put. The
            // reply then fills the child row from that tab while the request uses the sent id.
            if (tabList.size() > 0) {
                for (int i = 0; i < tabList.size(); i++) {
                    if (category_id.equals(tabList.get(i).getCategory_id())) {
                        tabList.get(tab1).setSel(false);
                        tab1 = i;
                        tabList.get(tab1).setSel(true);
                    }
                }
                mTabAdapter.notifyDataSetChanged();
            }
            showLoading();
            getData();
        }
    }
}
