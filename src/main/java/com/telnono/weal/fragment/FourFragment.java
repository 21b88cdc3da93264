/*
 * Shows the user's shopping cart with a list of recommended products below it, and sends every
 * cart, order and wishlist change to the server. Each request sends the shared parameters built by
 * RequestParamsUtils plus the customer id and token. On success, most actions either edit the
 * local lists directly or call getData to reload the whole cart. getData is the one place that
 * rebuilds the cart rows, the recommended grid, the delivery address title, the item count and the
 * total. Returning from the address screen, pull-to-refresh and bus events also lead back to
 * getData.
 */
package com.telnono.weal.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.telnono.weal.R;
import com.telnono.weal.activity.AddressActivity;
import com.telnono.weal.activity.ProductDetailActivity;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CartListBean;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.event.ChangeEvent;
import com.telnono.weal.impl.FragmentListener;
import com.telnono.weal.utils.GlideUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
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
import tech.com.commoncore.utils.DialogUtils;
import tech.com.commoncore.utils.OnNoDoubleClickListener;

public class FourFragment extends BaseTitleFragment {

    private SmartRefreshLayout smartLayoutRootFastLib;
    TitleBarView titleBar;
    private RecyclerView rvCart;

    /**
     * Both adapters are built once in showCartRv and showHotRv. They must exist before any network
     * callback runs, because every callback calls notifyDataSetChanged on them.
     */
    CommonAdapter<CartListBean.ProductBean>cartAdapter;
    CommonAdapter<CartListBean.HotBean.ProductsBean>mHotAdapter;

    /**
     * These lists are the adapters' backing data. They are cleared and refilled in place and never
     * reassigned, so each adapter keeps pointing at the list that getData and the other callbacks
     * change.
     */
    ArrayList<CartListBean.ProductBean>cartList = new ArrayList<>();
    ArrayList<CartListBean.HotBean.ProductsBean>hotList = new ArrayList<>();
    private TextView tvMore;
    private RecyclerView rv_hot;
    private TextView tvProductNum;
    private TextView tvTotalPrice;
    private TextView tvBtn;
    /**
     * Holds the last getCart response whose status was 1. It stays null until the first such
     * response, and the "more" link does nothing while it is null.
     */
    CartListBean cartListBean;
    /**
     * Starts empty and is set only when a cart response carries an address. addOrder sends it, so
     * an order placed before any address has loaded sends an empty address_id.
     */
    String address_id="";

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        // The title bar is kept in a field so that getData can later write the delivery address
        // into its centre text.
        this.titleBar = titleBar;
        titleBar.setOnCenterClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Request code 9 is the only code onActivityResult checks, so coming back from the
                // address screen reloads the cart and shows the address the server now returns.
                startActivityForResult(new Intent(mContext,AddressActivity.class),9);
            }
        }).setRightText("清空").setOnRightTextClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The cart is cleared only after the user confirms this dialog. The right-hand
                // text set just above is the button that opens it.
                DialogUtils.showCommonDialog(mContext, "是否清空購物車商品", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                         cleanCart();
                    }
                });
            }
        }).setRightTextColor(getResources().getColor(R.color.text_content));
    }

    private void cleanCart() {

        // The string passed here is different for each endpoint. The returned map is added to the
        // request before the per-call fields.
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!clearCart$#!");
        ViseHttp.POST("/api/V1/cart/clearCart.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean returnBean) {
                        // A status of 1 means the server cleared the cart. The local rows, count
                        // and total are then reset at once instead of waiting for another getData
                        // round trip.
                        if (returnBean.getStatus()==1){
                            cartList.clear();
                            cartAdapter.notifyDataSetChanged();
                            tvProductNum.setText("共0件產品");
                            tvTotalPrice.setText("HK$0.00");
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+returnBean.getMsg());
                        }
                        // Called on both the success and the error branch. The failure callback
                        // does the same, so the loading state ends whatever the result.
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
    public void initView(Bundle savedInstanceState) {

        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        // Gives pull-to-refresh a Material-style header with a bezier wave. The refresh listener
        // registered below handles the pull itself.
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        rvCart = mContentView.findViewById(R.id.rv_cart);
        tvMore = mContentView.findViewById(R.id.tv_more);
        rv_hot = mContentView.findViewById(R.id.rv_hot);
        tvProductNum = mContentView.findViewById(R.id.tv_product_num);
        tvTotalPrice = mContentView.findViewById(R.id.tv_total_price);
        tvBtn = mContentView.findViewById(R.id.tv_btn);

        // Works out the usable width for the recommended grid: the screen width minus 20dp. For
        // example, a 1080px screen at density 3 gives 1080 − 60 = 1020, and each grid cell is then
        // 510px.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels- DensityUtil.dp2px(20);


        // The adapters must be created before getData is called, because its callback calls
        // notifyDataSetChanged on cartAdapter and mHotAdapter.
        showCartRv();
        showHotRv();
          showLoading();
        getData();

        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh closes the pull header right away, while getData keeps running in
                // the background. The showLoading call covers that wait until the callback calls
                // hideLoading.
                showLoading();
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host activity, through FragmentListener, to open the hot section's
                // category. This uses the category id from the last successful cart response.
                if (cartListBean!=null){
                    mFragmentListener.onFragment(cartListBean.getHot().getCategory_id());
                }
            }
        });

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops checkout when the local cart has no rows, so addOrder is never called for
                // an empty list. Otherwise the order is placed only after the user confirms.
                if (cartList.size()==0){
                    UIDialogUtils.showUIDialog(mContext, "購物車裡沒有商品");
                    return;
                }
                DialogUtils.showCommonDialog(mContext, "是否提交訂單", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addOrder();
                    }
                });
            }
        });
    }

    /**
     * Places an order for the whole server-side cart. On success it empties the local cart and
     * resets the count and total, just as cleanCart does, then reports success.
     */
    private void addOrder() {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!addOrder$#!");
        ViseHttp.POST("/api/V1/order/addOrder.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("customer_group_id",UserDataUtils.getCustomer_group_id())
                .addParam("address_id",address_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean returnBean) {
                        if (returnBean.getStatus()==1){
                            cartList.clear();
                            cartAdapter.notifyDataSetChanged();

                            tvProductNum.setText("共0件產品");
                            tvTotalPrice.setText("HK$0.00");
                            UIDialogUtils.showUIDialog(mContext, "已成功提交訂單");
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+returnBean.getMsg());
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
     * Reloads the cart, the recommended products, the address, the count and the total from
     * getCart. It does not call showLoading itself; callers that want the loading state call it
     * first, and the callback always ends with hideLoading.
     */
    private void getData() {
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!getCart$#!");
        ViseHttp.POST("/api/V1/cart/getCart.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("customer_group_id",UserDataUtils.getCustomer_group_id())
                .addParam("address_id","")
                .request(new ACallback<CartListBean>() {
                    @Override
                    public void onSuccess(CartListBean dataBean) {
                        // Only a status of 1 updates the screen. Any other status shows the
                        // server's message and leaves the current lists and totals as they are.
                        if (dataBean.getStatus()==1&&dataBean!=null){
                            cartListBean = dataBean;

                            if (dataBean.getAddress()!=null){
                                // The title becomes the address text framed as a "deliver to"
                                // line. Tapping it opens the address screen set up in setTitleBar.
                                titleBar.setTitleMainText("送至："+dataBean.getAddress().getAddress()+" >");
                                address_id = dataBean.getAddress().getAddress_id();
                            }
                            if (dataBean.getProduct().size()>0){
                                cartList.clear();
                                cartList.addAll(cartListBean.getProduct());
                                cartAdapter.notifyDataSetChanged();
                            }else {
                                // The cart was emptied elsewhere: no stale rows stay to order.
                                cartList.clear();
                                cartAdapter.notifyDataSetChanged();
                            }

                            // Unlike the cart, the recommended list is replaced only when the new
                            // list has items. An empty list keeps the previous recommendations on
                            // screen.
                            if (dataBean.getHot().getProducts().size()>0){
                                hotList.clear();
                                hotList.addAll(dataBean.getHot().getProducts());
                                mHotAdapter.notifyDataSetChanged();
                            }


                            // The count and total come straight from the server. total_p is shown
                            // as returned, with no currency prefix added here, while the clear and
                            // order paths write "HK$0.00" themselves.
                            tvProductNum.setText("共"+dataBean.getTotal_q()+"件產品");
                            tvTotalPrice.setText(dataBean.getTotal_p());

                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+dataBean.getMsg());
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
     * Builds the vertical cart list. Each row shows the product, its quantity buttons, a delete
     * button and a tap-through to the product detail screen.
     */
    private void showCartRv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);
        rvCart.setLayoutManager(manager);
        rvCart.setItemAnimator(new DefaultItemAnimator());
        cartAdapter = new CommonAdapter<CartListBean.ProductBean>(mContext,R.layout.item_cart_product,cartList) {
            @Override
            protected void convert(ViewHolder holder, CartListBean.ProductBean bean, int position) {
                holder.setText(R.id.tv_name,bean.getName());
                // An empty special price means no discount: the normal price is shown and the
                // struck-through field is blanked. Otherwise the special price becomes the main
                // price, and the original price with units is shown struck through.
                if (TextUtils.isEmpty(bean.getSpecial())){
                    holder.setText(R.id.tv_price, bean.getCurrency() + bean.getPrice());
                    holder.setText(R.id.tv_discount, "");
                }else {
                    holder.setText(R.id.tv_discount, bean.getCurrency()+bean.getPrice()+bean.getUnits());
                    holder.setText(R.id.tv_price,bean.getCurrency() + bean.getSpecial());
                    TextView tv_discount = holder.getView(R.id.tv_discount);
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // 抗锯齿
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                holder.setText(R.id.tv_units,bean.getUnits());
                // The quantity is shown as the server's string. The minus button below parses that
                // same string to enforce a minimum of 1.
                holder.setText(R.id.tv_num,bean.getQuantity());
                GlideUtils.loadImg(mContext,bean.getImage(),holder.getView(R.id.img));

                // The marker icon is shown only when hot is exactly "1". Any other value hides it.
                if (bean.getHot().equals("1")){
                    holder.setVisible(R.id.img_iocn,true);
                }else {
                    holder.setVisible(R.id.img_iocn,false);
                }
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showCommonDialog(mContext, "是否刪除商品？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is the one captured when this row was bound. del
                                // uses it to remove the local row before reloading.
                                del(bean.getProduct_id(),position);
                            }
                        });
                    }
                });
                holder.setOnClickListener(R.id.img_sub, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a quantity of 1 the user gets a message and no request is sent.
                        // With 3, for example, a subtract of 1 is sent, and getData then shows the
                        // server's new quantity of 2.
                        if (Integer.valueOf(bean.getQuantity())==1){
                            UIDialogUtils.showUIDialog(mContext, "商品數量不能少於1");
                            return;
                        }
                        addOrSub("subtract",bean.getProduct_id(),1,position);
                    }
                });

                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The plus button always sends "add" with a quantity of 1. There is no
                        // upper limit on this side.
                        addOrSub("add",bean.getProduct_id(),1,position);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        // ProductDetailActivity receives the product id as the "product_id" string
                        // extra.
                        intent.putExtra("product_id",bean.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rvCart.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes one product from the server cart. On success it removes the row at the given
     * position so the list updates at once, then calls getData so the count, total and rows match
     * the server.
     */
    private void del(String product_id, int position) {
        showLoading();

        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!removeCart$#!");
        ViseHttp.POST("/api/V1/cart/removeCart.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("product_id",product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getStatus()==1){
                            UIDialogUtils.showUIDialog(mContext, "成功移除商品");
                            cartList.remove(position);
                            cartAdapter.notifyDataSetChanged();
                            // getData runs without its own loading state, because hideLoading is
                            // called on the next line, before the reload returns.
                            getData();
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+bean.getMsg());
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
     * Changes one cart line's quantity through editCart. operation is "add" or "subtract", and
     * quantity is the step size. The list is not changed locally: on success getData reloads
     * everything, so the shown quantity and totals always come from the server.
     */
    private void addOrSub(String operation,String product_id,int quantity,int position) {
        showLoading();

        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!editCart$#!");
        ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("quantity",""+quantity)
                .addParam("operation",operation)
                .addParam("product_id",product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean returnBean) {
                        if (returnBean.getStatus()==1){
                           getData();
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+returnBean.getMsg());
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
     * Builds the two-column grid of recommended products. Each cell has a wishlist toggle and an
     * add-to-cart button.
     */
    private void showHotRv() {
        GridLayoutManager  manager = new GridLayoutManager(mContext,2);
        rv_hot.setLayoutManager(manager);
        rv_hot.setItemAnimator(new DefaultItemAnimator());

        mHotAdapter = new CommonAdapter<CartListBean.HotBean.ProductsBean>(mContext,R.layout.item_home_hot,hotList) {
            @Override
            protected void convert(ViewHolder holder, CartListBean.HotBean.ProductsBean bean, int position) {

                // Each cell is made square, at half of widthPixels. With 1020px that is 510 by
                // 510.
                RelativeLayout rl = holder.getView(R.id.rl);
                ViewGroup.LayoutParams rlParams = rl.getLayoutParams();
                rlParams.width = widthPixels/2;
                rlParams.height = widthPixels/2;
                rl.setLayoutParams(rlParams);

                ImageView img = holder.getView(R.id.img);

                ViewGroup.LayoutParams params = img.getLayoutParams();
                // The image is square and 20px smaller than its cell on each axis. With
                // widthPixels 1020 it is (1020 − 40) / 2 = 490px.
                params.height = (widthPixels-40)/2;
                params.width = params.height;
                img.setLayoutParams(params);

                GlideUtils.loadImg(mContext,bean.getImage(),holder.getView(R.id.img));


                holder.setText(R.id.tv_title,bean.getName());

                // Same discount rule as the cart rows, except that there is no currency prefix and
                // the units are added to both prices.
                if (TextUtils.isEmpty(bean.getSpecial())){
                    holder.setText(R.id.tv_price, bean.getPrice() + bean.getUnits());
                    holder.setText(R.id.tv_discount, "");
                }else {
                    holder.setText(R.id.tv_discount, bean.getPrice()+bean.getUnits());
                    holder.setText(R.id.tv_price,bean.getSpecial() + bean.getUnits());
                    TextView tv_discount = holder.getView(R.id.tv_discount);
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // 抗锯齿
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                // A wish value of "1" shows the filled "like" icon. Any other value shows the
                // empty one.
                if (bean.getWish().equals("1")){
                    holder.setImageResource(R.id.img_like,R.mipmap.like);
                }else {
                    holder.setImageResource(R.id.img_like,R.mipmap.not_like);
                }
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the current wish value, not the one seen at bind time.
                        // After delWish or addWish changes it and rebinds, the next tap does the
                        // opposite action.
                        if (bean.getWish().equals("1")){
                            delWish(bean.getProduct_id(),position,2);
                        }else {
                            addWish(bean.getProduct_id(),position,2);
                        }

                    }
                });

                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds one unit of this product to the cart through the same editCart
                        // endpoint the quantity buttons use.
                        addCart("1",bean.getProduct_id());
                    }
                });



            }
        };
        rv_hot.setAdapter(mHotAdapter);
        mHotAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a product from the wishlist. The showType argument is accepted but not read here.
     */
    private void delWish(String product_id, int pos, int showType) {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!deleteWishlist$#!");
        ViseHttp.POST("/api/V1/wishlist/deleteWishlist.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id",product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getStatus()==1){
                            // Updates only the local item's flag and rebinds, so the icon changes
                            // without reloading the cart. pos must still index the same product in
                            // hotList.
                            hotList.get(pos).setWish("0");
                            mHotAdapter.notifyDataSetChanged();
                            UIDialogUtils.showUIDialog(mContext, "已取消收藏");
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+bean.getMsg());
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
     * Adds a product to the wishlist. Like delWish, it updates the local flag by position instead
     * of calling getData.
     */
    private void addWish(String product_id, int pos, int showType) {

        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!addWishlist$#!");
        ViseHttp.POST("/api/V1/wishlist/addWishlist.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean bean) {
                        if (bean.getStatus()==1){
                            // Setting wish to "1" makes the heart show as filled. The next tap on
                            // it then calls delWish.
                            hotList.get(pos).setWish("1");
                            mHotAdapter.notifyDataSetChanged();
                            UIDialogUtils.showUIDialog(mContext, "收藏成功");
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+bean.getMsg());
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
     * Adds the given quantity of a product to the cart through editCart with the "add" operation.
     */
    private void addCart(String quantity, String product_id) {

        showLoading();

        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!editCart$#!");
        ViseHttp.POST("/api/V1/cart/editCart.php")
                .addParams(paramsMap)
                .addParam("customer_id",UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("quantity",quantity)
                .addParam("operation","add")
                .addParam("product_id",product_id)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean returnBean) {
                        if (returnBean.getStatus()==1){
                            // The cart reload starts before the success message is shown. The new
                            // row and totals appear when getData's response arrives.
                            getData();
                            UIDialogUtils.showUIDialog(mContext, "成功加入購物車");
                        }else {
                            UIDialogUtils.showUIDialog(mContext, ""+returnBean.getMsg());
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
    public int getContentLayout() {
        return R.layout.fragment_four;
    }

    /**
     * Set once in initView from the screen width minus 20dp. The hot grid uses it to size its
     * cells and images.
     */
    int widthPixels = 0;
    /**
     * Set in onAttach, where the host activity is cast to this type. The "more" link uses it to
     * ask the host to switch to a category.
     */
    private FragmentListener mFragmentListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentListener. Otherwise the fragment throws an
        // IllegalArgumentException as soon as it is attached.
        if (context instanceof FragmentListener) {
            mFragmentListener = (FragmentListener)context;
        }else {
            throw new IllegalArgumentException("Activity must implements FragmentListener");
        }
    }

    @Subscribe
    public void onEvent(IEvent event) {

        if (event instanceof ChangeEvent){
            // Only a ChangeEvent whose number is 1101 triggers a reload.
            if (((ChangeEvent) event).getNum()==1101){
                getData();
            }
        }

        if (event instanceof AddCartEvent){
            // Only an AddCartEvent whose number is 1 triggers a reload. This keeps the cart up to
            // date when products are added from other screens.
            if (((AddCartEvent) event).getNum()==1){
                getData();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the address screen reloads the cart, whatever the result code and even
        // when data is null.
        if (requestCode==9){
            getData();
        }
    }
}
