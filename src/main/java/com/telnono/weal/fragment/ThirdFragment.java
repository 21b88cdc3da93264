/*
 * Lets the user browse products by top-level category, child category and manufacturer, with a
 * sort toggle, a search box, pull-to-refresh and paged loading. Every filter change writes the
 * shared fields (category_id, manufacturer_id, sort, strSearch, page and the tab indices) and then
 * calls getData, which posts all of them to the wishlist endpoint. The response callback fills any
 * empty category or manufacturer from the first entries returned. It then rebuilds all four lists
 * on page 0, or appends products on later pages. showRv must run before the first getData, because
 * the callback and the search watcher use the adapters it creates; product rows also toggle the
 * wishlist and add to the cart, and a bus event can switch the category from outside.
 */
package com.telnono.weal.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.WishListBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.event.SendCateEvent;
import com.telnono.weal.utils.GlideUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.widget.ClearEditText;

public class ThirdFragment extends BaseTitleFragment {

    private SmartRefreshLayout smartLayoutRootFastLib;
    private RecyclerView rv_tab, rvManufacturers, rvProductCate, rvProductList;
    CommonAdapter<WishListBean.DataBean.CategoriesBean> mTabAdapter;
    CommonAdapter<WishListBean.DataBean.CategoriesBean.ChildrenBean> mChildrenAdapter;
    CommonAdapter<WishListBean.DataBean.ManufacturersBean> mManufacturersAdapter;
    CommonAdapter<WishListBean.DataBean.ProductsBean> mProductAdapter;
    ArrayList<WishListBean.DataBean.CategoriesBean> tabList = new ArrayList<>();
    ArrayList<WishListBean.DataBean.CategoriesBean.ChildrenBean> childrenList = new ArrayList<>();
    ArrayList<WishListBean.DataBean.ManufacturersBean> manufacturersList = new ArrayList<>();
    ArrayList<WishListBean.DataBean.ProductsBean> productList = new ArrayList<>();
    private TextView tvType, tvFiltrate, tv_not_data;
    private ImageView imgUp, imgDown;
    private ClearEditText etSearch;
    /**
     * Zero-based page index sent with each request. At 0 the response replaces every list; any
     * higher value only appends products. Load-more increments it before requesting, and a failed
     * request steps it back.
     */
    int page = 0;
    /**
     * Sent as-is with each request. The filter button flips it between 1 (down arrow shown) and 0
     * (up arrow shown), and bSort tracks which of the two is current.
     */
    int sort = 0;
    /**
     * An empty id means no choice has been made yet, and the next successful response fills it
     * from the first category or manufacturer it returns.
     */
    String category_id = "";
    String manufacturer_id = "";
    String strSearch = "";
    boolean bSort = true;
    /**
     * Positions of the selected top tab, child category and manufacturer. After a page-0 load they
     * mark the matching rows in the freshly filled lists, so they must stay within those lists'
     * sizes.
     */
    int tab1 = 0;
    int tab2 = 0;
    int tab3 = 0;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_third;
    }


    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        // The inflated search layout becomes the centre view of the title bar, which is given the
        // primary colour.
        View searchLayout = View.inflate(mContext, R.layout.layout_search, null);
        mTitleBar.addCenterAction(mTitleBar.new ViewAction(searchLayout)).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        rv_tab = mContentView.findViewById(R.id.rv_tab);
        rvManufacturers = mContentView.findViewById(R.id.rv_address_cate);
        rvProductCate = mContentView.findViewById(R.id.rv_product_cate);
        tvType = mContentView.findViewById(R.id.tv_type);
        tv_not_data = mContentView.findViewById(R.id.tv_not_data);
        tvFiltrate = mContentView.findViewById(R.id.tv_filtrate);
        rvProductList = mContentView.findViewById(R.id.rv_product_list);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        imgUp = mContentView.findViewById(R.id.img_up);
        imgDown = mContentView.findViewById(R.id.img_down);
        etSearch = mContentView.findViewById(R.id.et_search);

        // The empty-state label stays hidden until a page-0 response returns no products.
        tv_not_data.setVisibility(View.GONE);
        etSearch.setFocusableInTouchMode(true);
        etSearch.setFocusable(true);
        // Creates the adapters before any listener or getData call can reach them.
        showRv();
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh clears every filter except sort and search text, so the response
                // picks the first category and manufacturer again. finishRefresh runs right after
                // the request is sent, so the indicator closes without waiting for the response;
                // the loading dialog covers that gap.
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
            public void onLoadMore(RefreshLayout refreshLayout) {
                showLoading();
                // The page advances before the request. If the request fails, onFail steps it back
                // so the next pull asks for the same page.
                page++;
                getData();
                smartLayoutRootFastLib.finishLoadMore();
            }
        });

        tvFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between sort 1 with the down arrow and sort 0 with the up arrow,
                // then reloads from page 0 with the other filters unchanged.
                if (bSort) {
                    bSort = false;
                    sort = 1;
                    imgUp.setVisibility(View.GONE);
                    imgDown.setVisibility(View.VISIBLE);
                } else {
                    bSort = true;
                    imgUp.setVisibility(View.VISIBLE);
                    sort = 0;
                    imgDown.setVisibility(View.GONE);
                }
                page = 0;
                showLoading();
                getData();
            }
        });
        // First load, with category and manufacturer both empty, so the response chooses both
        // defaults.
        showLoading();
        getData();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke sends its own page-0 request without
                // the loading dialog. Clearing productList first empties the view until the
                // response refills it.
                page = 0;
                strSearch = etSearch.getText().toString().trim();
                productList.clear();
                mProductAdapter.notifyDataSetChanged();

                getData();
            }
        });
    }

    /**
     * Sends every filter field in one request, 20 products per page, and handles the result in the
     * callback below. The common parameters come from RequestParamsUtils for the key string given.
     */
    private void getData() {
        Map mParams = RequestParamsUtils.getCommonParams("@!getWishlist$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/wishlist/getWishlist.php")
                .addParams(mParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("customer_group_id", UserDataUtils.getCustomer_group_id())
                .addParam("category_id", category_id)
                .addParam("manufacturer_id", manufacturer_id)
                .addParam("page", page + "")
                .addParam("limit", "20")
                .addParam("sort", sort + "")
                .addParam("search", strSearch);
        postRequest.request(new ACallback<WishListBean>() {
            @Override
            public void onSuccess(WishListBean data) {
                if (data.getStatus() == 1) {
                    // 默认取第一个分类
                    if (TextUtils.isEmpty(category_id)) {
                        // A first category with children gives the first child's id and shows that
                        // child's name; one without children gives its own id and leaves tvType as
                        // it was. Example: categories [A with children A1, A2; B] give category_id
                        // = A1's id and tvType = A1's name.
                        if (data.getData().getCategories().size() > 0) {
                            if (data.getData().getCategories().get(0).getChildren().size() > 0) {
                                category_id = data.getData().getCategories().get(0).getChildren().get(0).getCategory_id();
                                tvType.setText(data.getData().getCategories().get(0).getChildren().get(0).getName());
                            } else {
                                category_id = data.getData().getCategories().get(0).getCategory_id();
                            }
                        }
                    }
                    // 默认取第一个厂商，并按其重新请求
                    if (TextUtils.isEmpty(manufacturer_id)) {
                        if (data.getData().getManufacturers().size() > 0) {
                            manufacturer_id = data.getData().getManufacturers().get(0).getManufacturer_id();
                            // This response is dropped once the defaults are filled, and the
                            // repeat request carries both ids. hideLoading is skipped on this
                            // path, so the dialog stays up until the second response arrives.
                            getData();
                            return;
                        }
                    }
                    if (page == 0) {
                        tabList.clear();
                        childrenList.clear();
                        tabList.addAll(data.getData().getCategories());
                        if (tabList.size() > 0) {
                            // The list now holds this response's entries, so the selection flag is
                            // set again from tab1; tab1 must be a valid index into the new list.
                            tabList.get(tab1).setSel(true);
                            mTabAdapter.notifyDataSetChanged();
                            for (int i = 0; i < tabList.size(); i++) {
                                // childrenList is filled only once, from tab1's children, the
                                // first time the loop meets any category with children; later
                                // passes only mark tab2 again. If tab1 has no children the list
                                // stays empty, and if no category has children nothing is filled
                                // or marked.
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

                        manufacturersList.clear();
                        manufacturersList.addAll(data.getData().getManufacturers());
                        if (manufacturersList.size() > 0) {
                            // As with the tabs, tab3 picks which of the new manufacturer entries
                            // is marked.
                            manufacturersList.get(tab3).setSel(true);
                        }
                        mManufacturersAdapter.notifyDataSetChanged();
                        // A new list can load more again.
                        smartLayoutRootFastLib.setNoMoreData(false);
                        productList.clear();
                        productList.addAll(data.getData().getProducts());
                        mProductAdapter.notifyDataSetChanged();
                        // Only the first page decides the empty label; later pages never change
                        // it.
                        if(productList.size()>0){
                            tv_not_data.setVisibility(View.GONE);
                        }else{
                            tv_not_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An empty later page turns load-more off, and a non-empty one keeps it
                        // on. In both cases page stays advanced.
                        if (data.getData().getProducts().size() > 0) {
                            productList.addAll(data.getData().getProducts());
                            mProductAdapter.notifyDataSetChanged();
                            smartLayoutRootFastLib.setNoMoreData(false);
                        } else {
                            smartLayoutRootFastLib.setNoMoreData(true);
                        }
                    }
                } else {
                    // Any status other than 1 shows the server's message and leaves the lists and
                    // page as they were.
                    UIDialogUtils.showUIDialog(mContext, "" + data.getMsg());
                }
                // Runs for both status branches, but not on the early return taken for the default
                // manufacturer.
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

    private void showRv() {
        // All four lists use adapters bound to the field ArrayLists. Every update therefore
        // changes those lists in place and then calls notifyDataSetChanged; assigning a new list
        // object would leave its adapter showing the old one.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rv_tab.setLayoutManager(manager);
        rv_tab.setItemAnimator(new DefaultItemAnimator());
        mTabAdapter = new CommonAdapter<WishListBean.DataBean.CategoriesBean>(mContext, R.layout.item_home_tab, tabList) {

            @Override
            protected void convert(ViewHolder holder, WishListBean.DataBean.CategoriesBean data, int position) {
                // The triangle marks the selected tab.
                holder.setVisible(R.id.img_triangle, data.isSel());
                GlideManager.loadImg(data.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, data.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a tab selects its first child, or the tab's own id if it has no
                        // children. tab2 is reset to 0 to match that choice, and the maker is
                        // cleared so the response picks the first one of the new category.
                        page = 0;
                        tab1=position;
                        tab2=0;
                        tab3=0;
                        manufacturer_id = "";
                        childrenList.clear();
                        childrenList.addAll(data.getChildren());
                        mChildrenAdapter.notifyDataSetChanged();
                        if (childrenList.size() > 0) {
                            category_id = childrenList.get(0).getCategory_id();
                            tvType.setText(childrenList.get(0).getName());
                        } else {
                            category_id = data.getCategory_id();
                            tvType.setText("");
                        }
                        // The request starts before the tab marks change. The page-0 response
                        // marks tab1 again on the entries it brings.
                        showLoading();
                        getData();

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


        LinearLayoutManager manager1 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvProductCate.setLayoutManager(manager1);
        rvProductCate.setItemAnimator(new DefaultItemAnimator());
        mChildrenAdapter = new CommonAdapter<WishListBean.DataBean.CategoriesBean.ChildrenBean>(mContext, R.layout.item_cate_children, childrenList) {

            @Override
            protected void convert(ViewHolder holder, WishListBean.DataBean.CategoriesBean.ChildrenBean data, int position) {
                // The selected child gets the green background and text colour, and the others get
                // gray.
                holder.setBackgroundRes(R.id.tv_name, data.isSel() ? R.drawable.bg_green_r20 : R.drawable.bg_gray_r20);
                holder.setTextColor(R.id.tv_name, data.isSel() ? getResources().getColor(R.color.green) : getResources().getColor(R.color.text_title));
                holder.setText(R.id.tv_name, data.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A child click changes only category_id, tvType and tab2. The
                        // manufacturer and tab3 stay, so the new category is requested with the
                        // current manufacturer id.
                        page = 0;
                        tvType.setText(data.getName());
                        tab2=position;
                        category_id = data.getCategory_id();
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

        LinearLayoutManager manager2 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvManufacturers.setLayoutManager(manager2);
        rvManufacturers.setItemAnimator(new DefaultItemAnimator());
        mManufacturersAdapter = new CommonAdapter<WishListBean.DataBean.ManufacturersBean>(mContext, R.layout.item_address_cate, manufacturersList) {

            @Override
            protected void convert(ViewHolder holder, WishListBean.DataBean.ManufacturersBean data, int position) {
                // The selected manufacturer row gets the page background and shows the tv_zsq
                // badge. The others get the list colour and INVISIBLE, which keeps the badge's
                // space in the layout.
                holder.setBackgroundColor(R.id.ll_item, data.isSel() ? getResources().getColor(R.color.page_white) : getResources().getColor(R.color.cate_list_color));
                holder.setText(R.id.tv_name, data.getName());
                RadiusTextView tv_zsq = holder.getView(R.id.tv_zsq);
                if (data.isSel()) {
                    tv_zsq.setVisibility(View.VISIBLE);
                } else {
                    tv_zsq.setVisibility(View.INVISIBLE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only manufacturer_id and tab3 change, and the category is kept; page
                        // resets to 0 as it does for the other filters.
                        page = 0;
                        tab3=position;
                        manufacturer_id = data.getManufacturer_id();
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


        LinearLayoutManager manager3 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvProductList.setLayoutManager(manager3);
        rvProductList.setItemAnimator(new DefaultItemAnimator());
        mProductAdapter = new CommonAdapter<WishListBean.DataBean.ProductsBean>(mContext, R.layout.item_product, productList) {

            @Override
            protected void convert(ViewHolder holder, WishListBean.DataBean.ProductsBean data, int position) {
                // The wish and hot flags are compared to the string "1"; any other value, such as
                // "0", counts as not wished or not hot.
                if(data.getWish().equals("1")){
                    holder.setImageResource(R.id.img_like,R.mipmap.like);
                }else{
                    holder.setImageResource(R.id.img_like,R.mipmap.not_like);
                }
                if(data.getHot().equals("1")){
                    holder.setVisible(R.id.img_iocn,true);
                }else{
                    holder.setVisible(R.id.img_iocn,false);
                }
                ImageView imgProduct = holder.getView(R.id.img_product);
                GlideUtils.loadImg(mContext, data.getImage(), imgProduct);
                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_units, data.getUnits());
                // With no special price, tv_price shows currency plus price and tv_discount is
                // blank. Otherwise the special becomes the price and the old price plus units is
                // shown struck through: currency "$", price "10", special "8", units "kg" give
                // tv_price "$8" and tv_discount "$10kg".
                if (TextUtils.isEmpty(data.getSpecial())) {
                    holder.setText(R.id.tv_price, data.getCurrency() + data.getPrice());
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, data.getCurrency() + data.getPrice() + data.getUnits());
                    holder.setText(R.id.tv_price, data.getCurrency() + data.getSpecial());
                    TextView tv_discount = holder.getView(R.id.tv_discount);
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // setFlags replaces all flags, so this call leaves strike-through together
                    // with anti-aliasing.
                    tv_discount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The heart toggles: a wished product is removed and any other is added.
                        // position is the adapter index used to update productList after success.
                        if (data.getWish().equals("1")) {
                            delWish(data.getProduct_id(), position);
                        } else {
                            addWish(data.getProduct_id(), position);
                        }

                    }
                });

                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap adds one unit of this product.
                        addCart("1", data.getProduct_id());
                    }
                });


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives only the product id.
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", data.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rvProductList.setAdapter(mProductAdapter);
        mProductAdapter.notifyDataSetChanged();
    }

    /**
     * 从愿望单中删除产品
     */
    private void delWish(String proId , int pos) {
        // On status 1 the row at pos is set to not wished and the list redrawn, which swaps the
        // icon. pos is the position captured when the row was bound, so it names the right product
        // only while productList keeps its order.
        showLoading();
        Map mParams = RequestParamsUtils.getCommonParams("@!deleteWishlist$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/wishlist/deleteWishlist.php")
                .addParams(mParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", proId);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getStatus() == 1) {
                    productList.get(pos).setWish("0");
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
     * 添加产品到愿望单
     */
    private void addWish(String proId , int pos) {
        // Mirror of delWish: status 1 marks the row at pos as wished ("1"), and any other status
        // shows the server message and leaves the row unchanged.
        showLoading();
        Map mParams = RequestParamsUtils.getCommonParams("@!addWishlist$#!");
        PostRequest postRequest = ViseHttp.POST("/api/V1/wishlist/addWishlist.php")
                .addParams(mParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", proId);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getStatus() == 1) {
                    productList.get(pos).setWish("1");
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
     * 添加产品到购物车
     */
    private void addCart(String num,String proId) {
        showLoading();
        Map mParams = RequestParamsUtils.getCommonParams("@!editCart$#!");
        // Sends operation "add" with the given quantity and product id, together with the
        // customer's id and token.
        PostRequest postRequest = ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(mParams)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("quantity", num)
                .addParam("operation", "add")
                .addParam("product_id", proId);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (data.getStatus() == 1) {
                    // Posted on the shared bus only on status 1, so other subscribers can react to
                    // the addition.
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

    @Subscribe
    public void onEvent(IEvent event) {
        // Listens on the bus; events other than SendCateEvent are ignored.
        if (event instanceof SendCateEvent) {
            // An incoming category clears the manufacturer and resets tab3, so getData picks the
            // first manufacturer for that category again. Because category_id is now non-empty,
            // the default category choice is skipped. tab2 goes back to the first child.
            manufacturer_id="";
            category_id = ((SendCateEvent) event).getId();
            tab2 = 0;
            tab3 = 0;
            page = 0;
            // Each tab whose id equals the new category_id moves the mark: tab1's flag is cleared,
            // tab1 becomes that index and its flag is set. If no tab matches, tab1 and its mark
            // stay, while the request still uses the new category_id. tvType is not changed here.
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
