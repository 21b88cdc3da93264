/*
 * Shows the home screen: one POST fetches the home feed, and its result fills four lists on
 * screen, a horizontal category strip, a three-column grid of new products, a horizontal discount
 * row with a seek-bar scroll indicator, and a two-column hot grid. initView binds the views,
 * builds every adapter through showRv and only then calls getData, because the success callback
 * refills the shared backing lists and notifies those adapters. Category and "more" taps go to the
 * host activity through the FragmentListener captured in onAttach, and product taps open the
 * detail screen. Wishlist toggles and add-to-cart on discount and hot items send their own
 * requests; on success they patch the item in place, chosen by its bound position and a list index
 * (1 for discount, 2 for hot), or broadcast an AddCartEvent.
 */
package com.telnono.weal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.telnono.weal.activity.MessageActivity;
import com.telnono.weal.activity.ProductDetailActivity;
import com.telnono.weal.activity.SearchHistoryActivity;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.HomeBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.impl.FragmentListener;
import com.telnono.weal.utils.GlideUtils;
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

import tech.com.commoncore.base.BaseTitleFragment;
import tech.com.commoncore.widget.ClearEditText;

/**
 * Keeps its state in fields that the adapters, the click listeners and the network callbacks all
 * share, so any of them can change what the others show.
 */
public class FirstFragment extends BaseTitleFragment {
    private TextView tvTitle1;
    private LinearLayout llTitle1;
    RecyclerView rv_new;
    private TextView tvTitle2;
    private TextView tvTitle3;
    RecyclerView rv_recommend;
    RecyclerView rv_hot;
    private LinearLayout llTitle2;
    private TextView tvMore1;
    private TextView tvMore2;
    /**
     * Holds the last response whose status was 1. It stays null until the first successful load,
     * and until then the three "more" links do nothing.
     */
    HomeBean homeBean;


    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        View rootViewItem = View.inflate(mContext, R.layout.layout_search, null);
        titleBarView.addCenterAction(titleBarView.new ViewAction(rootViewItem))
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Set in onAttach, which throws unless the host implements the interface, so later uses can
     * assume it is present.
     */
    private FragmentListener mFragmentListener;
    private ClearEditText etSearch;
    ImageView img_search;
    private TextView tv_more_new;
    RecyclerView rv_tab;
    /**
     * These four lists back the four adapters. getData clears and refills them in place rather
     * than reassigning them, so the instances passed to the adapters in showRv stay the ones on
     * screen.
     */
    ArrayList<HomeBean.CategoryBean> tabList = new ArrayList<>();
    ArrayList<HomeBean.NewBean.ProductBean> newBeans = new ArrayList<>();
    ArrayList<HomeBean.DiscountBean.ProductBeanX> discountBean = new ArrayList<>();
    ArrayList<HomeBean.HotBean.ProductBeanXX> hotBean = new ArrayList<>();
    /**
     * Acts as a scroll indicator for the horizontal discount list rather than as a user control;
     * its progress is driven from rv_recommend's scroll listener.
     */
    SeekBar sbarIndicator;
    CommonAdapter<HomeBean.CategoryBean> mTabAdapter;
    CommonAdapter<HomeBean.NewBean.ProductBean> mNewAdapter;
    CommonAdapter<HomeBean.DiscountBean.ProductBeanX> mDiscountAdapter;
    CommonAdapter<HomeBean.HotBean.ProductBeanXX> mHotAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_first;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            mFragmentListener = (FragmentListener) context;
        } else {
            throw new IllegalArgumentException("Activity must implements FragmentListener");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etSearch = mContentView.findViewById(R.id.et_search);
        llTitle1 = mContentView.findViewById(R.id.ll_title_1);
        llTitle2 = mContentView.findViewById(R.id.ll_title_2);
        smartLayoutRootFastLib = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        img_search = mContentView.findViewById(R.id.img_search);
        rv_tab = mContentView.findViewById(R.id.rv_tab);
        sbarIndicator = mContentView.findViewById(R.id.sbar_indicator);
        tv_more_new = mContentView.findViewById(R.id.tv_more_new);
        rv_new = mContentView.findViewById(R.id.rv_new);
        rv_recommend = mContentView.findViewById(R.id.rv_recommend);
        rv_hot = mContentView.findViewById(R.id.rv_hot);
        tvTitle1 = mContentView.findViewById(R.id.tv_title1);
        tvTitle2 = mContentView.findViewById(R.id.tv_title2);
        tvTitle3 = mContentView.findViewById(R.id.tv_title3);
        smartLayoutRootFastLib.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        tvMore1 = mContentView.findViewById(R.id.tv_more_1);
        tvMore2 = mContentView.findViewById(R.id.tv_more_2);
        img_search.setVisibility(View.VISIBLE);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // This is the usable width for the hot grid, the screen width less 20dp. For example, on a
        // 1080-pixel-wide screen where 20dp is 60px, widthPixels becomes 1020.
        widthPixels = dm.widthPixels - DensityUtil.dp2px(20);
        showRv();
        // A pull starts a fresh load but closes the header at once, without waiting for the
        // response; the loading indicator shown by getData covers the wait.
        smartLayoutRootFastLib.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
                smartLayoutRootFastLib.finishRefresh();
            }
        });
        tv_more_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each "more" link hands its section's category id to the host, read from the last
                // successful response.
                if (homeBean != null)
                    mFragmentListener.onFragment(homeBean.getNewX().getCategory_id());
            }
        });
        tvMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeBean != null)
                    mFragmentListener.onFragment(homeBean.getDiscount().getCategory_id());
            }
        });
        tvMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeBean != null)
                    mFragmentListener.onFragment(homeBean.getHot().getCategory_id());
            }
        });
        // Runs the first load as soon as the adapters exist.
        getData();
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchHistoryActivity.class));
            }
        });
        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MessageActivity.class));
            }
        });
    }

    /**
     * 通过网络获取首页数据.
     */
    private void getData() {
        showLoading();
        // The shared parameters come from RequestParamsUtils, built from the fixed key string
        // passed here.
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!Home$#!");
        PostRequest postRequest = ViseHttp
                .POST("/api/V1/Home.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("customer_group_id", UserDataUtils.getCustomer_group_id())
                .addParam("search", "");

        postRequest.request(new ACallback<HomeBean>() {
            @Override
            public void onSuccess(HomeBean bean) {
                // Status 1 is the only value treated as success; any other status shows the
                // server's own message in a dialog.
                if (bean.getStatus() == 1) {
                    if (bean != null) {
                        homeBean = bean;
                        tvTitle1.setText(bean.getNewX().getTitle() + "");
                        tvTitle2.setText(bean.getDiscount().getTitle() + "");
                        tvTitle3.setText(bean.getHot().getTitle() + "");
                        // Each list is cleared before addAll, so a refresh replaces items instead
                        // of adding to them, and each adapter is notified right after its list
                        // changes.
                        newBeans.clear();
                        newBeans.addAll(bean.getNewX().getProduct());
                        mNewAdapter.notifyDataSetChanged();
                        tabList.clear();
                        tabList.addAll(bean.getCategory());
                        mTabAdapter.notifyDataSetChanged();
                        discountBean.clear();
                        discountBean.addAll(bean.getDiscount().getProduct());
                        mDiscountAdapter.notifyDataSetChanged();
                        hotBean.clear();
                        hotBean.addAll(bean.getHot().getProduct());
                        mHotAdapter.notifyDataSetChanged();
                        // A section's title row is hidden when its list comes back empty, and
                        // shown again when a later load fills it.
                        if (tabList.size() == 0) {
                            llTitle1.setVisibility(View.GONE);
                        } else {
                            llTitle1.setVisibility(View.VISIBLE);
                        }
                        if (hotBean.size() == 0) {
                            llTitle2.setVisibility(View.GONE);
                        } else {
                            llTitle2.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    UIDialogUtils.showUIDialog(mContext,
                            bean.getMsg() + "");
                }
                // Both status branches reach this call, so the loading indicator closes whether or
                // not the server accepted the request.
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // On a transport failure the lists keep whatever the last successful load put
                // there.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,
                        getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Stays 0 until initView sets it; the hot adapter reads it at bind time to size its cells.
     */
    int widthPixels = 0;

    /**
     * Gives each of the four RecyclerViews its layout manager, animator and adapter over the
     * shared lists, then links the discount list's horizontal scroll to the seek bar.
     */
    private void showRv() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rv_tab.setLayoutManager(layoutManager);
        rv_tab.setItemAnimator(new DefaultItemAnimator());
        // Each category cell loads its image and name, and a tap sends that category's id to the
        // host activity.
        mTabAdapter = new CommonAdapter<HomeBean.CategoryBean>(mContext, R.layout.item_home_tab, tabList) {
            @Override
            protected void convert(ViewHolder holder, final HomeBean.CategoryBean cate, int position) {
                GlideUtils.loadImg(mContext, cate.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, cate.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFragmentListener.onFragment(cate.getCategory_id());
                    }
                });
            }
        };
        rv_tab.setAdapter(mTabAdapter);

        GridLayoutManager layoutManager2 =
                new GridLayoutManager(mContext, 3);
        rv_new.setLayoutManager(layoutManager2);
        rv_new.setItemAnimator(new DefaultItemAnimator());
        // The new-product cells hide the like and add buttons, so in this grid a tap only opens
        // product details.
        mNewAdapter = new CommonAdapter<HomeBean.NewBean.ProductBean>(mContext, R.layout.item_home_new, newBeans) {
            @Override
            protected void convert(ViewHolder holder, final HomeBean.NewBean.ProductBean product, int position) {
                holder.setVisible(R.id.img_like, false);
                holder.setVisible(R.id.img_add, false);
                GlideUtils.loadImg(mContext, product.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, product.getName());
                // With no special price, the regular price is shown and the struck-out field is
                // blanked. Otherwise the regular price moves to tv_discount and the special price
                // takes tv_price; for example, price 100 with special 80 shows 80, with 100 struck
                // out beside it.
                if (TextUtils.isEmpty(product.getSpecial())) {
                    holder.setText(R.id.tv_price, product.getPrice() + "");
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, product.getPrice());
                    holder.setText(R.id.tv_price, product.getSpecial() + "");
                    TextView tvDiscount = holder.getView(R.id.tv_discount);
                    tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // setFlags replaces all paint flags, so this second call leaves anti-aliasing
                    // plus strike-through on the old-price text.
                    tvDiscount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", product.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rv_new.setAdapter(mNewAdapter);

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rv_recommend.setLayoutManager(layoutManager3);
        rv_recommend.setItemAnimator(new DefaultItemAnimator());
        // The discount row passes list index 1 to the wishlist calls, so their callbacks update
        // discountBean and refresh this adapter.
        mDiscountAdapter = new CommonAdapter<HomeBean.DiscountBean.ProductBeanX>(mContext, R.layout.item_home_discount, discountBean) {
            @Override
            protected void convert(ViewHolder holder, final HomeBean.DiscountBean.ProductBeanX product, final int position) {
                RelativeLayout rl_item = holder.getView(R.id.rl_item);
                // The rounded stroke background is reapplied on every bind, so a recycled cell
                // always gets it.
                rl_item.setBackground(getResources().getDrawable(R.drawable.bg_app_stroke_r10));

                GlideUtils.loadImg(mContext, product.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, product.getName());
                if (TextUtils.isEmpty(product.getSpecial())) {
                    holder.setText(R.id.tv_price, product.getPrice() + "");
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, product.getPrice() + "");
                    holder.setText(R.id.tv_price, product.getSpecial() + "");
                    TextView tvDiscount = holder.getView(R.id.tv_discount);
                    tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDiscount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // A wish value of "1" means the product is on the wishlist; any other value draws
                // the empty icon.
                if (product.getWish().equals("1")) {
                    holder.setImageResource(R.id.img_like, R.mipmap.like);
                } else {
                    holder.setImageResource(R.id.img_like, R.mipmap.not_like);
                }
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap chooses remove or add from the item's current wish value. The icon
                        // changes only after the server confirms and the callback rewrites the
                        // value and rebinds.
                        if (product.getWish().equals("1")) {
                            //exclude
                            delWish(product.getProduct_id(), position, 1);
                        } else {
                            //include
                            addWish(product.getProduct_id(), position, 1);
                        }
                    }
                });
                // Each tap here adds one unit of the product to the cart.
                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //add to cart
                        addCart("1", product.getProduct_id());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", product.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rv_recommend.setAdapter(mDiscountAdapter);

        GridLayoutManager layoutManager4 =
                new GridLayoutManager(mContext, 2);
        rv_hot.setLayoutManager(layoutManager4);
        rv_hot.setItemAnimator(new DefaultItemAnimator());
        // The hot grid passes list index 2 to the wishlist calls; any index other than 1 goes to
        // hotBean.
        mHotAdapter = new CommonAdapter<HomeBean.HotBean.ProductBeanXX>(mContext, R.layout.item_home_hot, hotBean) {
            @Override
            protected void convert(ViewHolder holder, final HomeBean.HotBean.ProductBeanXX product, final int position) {
                RelativeLayout rl = holder.getView(R.id.rl);
                ViewGroup.LayoutParams lp = rl.getLayoutParams();
                // Cells are square and half the usable width. The image is 20px narrower, from
                // (widthPixels - 40) / 2 with integer division; for example, widthPixels 1020
                // gives 510px cells and 490px images.
                lp.width = widthPixels / 2;
                lp.height = widthPixels / 2;
                rl.setLayoutParams(lp);

                ImageView img = holder.getView(R.id.img);
                ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                layoutParams.height = (widthPixels - 40) / 2;
                layoutParams.width = (widthPixels - 40) / 2;
                img.setLayoutParams(layoutParams);

                GlideUtils.loadImg(mContext, product.getImage(), holder.getView(R.id.img));
                holder.setText(R.id.tv_title, product.getName());
                if (TextUtils.isEmpty(product.getSpecial())) {
                    holder.setText(R.id.tv_price, product.getPrice() + "");
                    holder.setText(R.id.tv_discount, "");
                } else {
                    holder.setText(R.id.tv_discount, product.getPrice() + "");
                    holder.setText(R.id.tv_price, product.getSpecial() + "");
                    TextView tvDiscount = holder.getView(R.id.tv_discount);
                    tvDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDiscount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // The same wish rule as the discount row: "1" shows the filled icon.
                if (product.getWish().equals("1")) {
                    holder.setImageResource(R.id.img_like, R.mipmap.like);
                } else {
                    holder.setImageResource(R.id.img_like, R.mipmap.not_like);
                }
                holder.setOnClickListener(R.id.img_like, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (product.getWish().equals("1")) {
                            //exclude
                            delWish(product.getProduct_id(), position, 2);
                        } else {
                            //include
                            addWish(product.getProduct_id(), position, 2);
                        }
                    }
                });
                holder.setOnClickListener(R.id.img_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //add to cart
                        addCart("1", product.getProduct_id());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("product_id", product.getProduct_id());
                        startActivity(intent);
                    }
                });
            }
        };
        rv_hot.setAdapter(mHotAdapter);


        // 去掉滑块的padding值
        sbarIndicator.setPadding(0, 0, 0, 0);
        // A zero thumb offset lets the thumb reach both ends of the track, which lines its edges
        // up with the list's scroll limits.
        sbarIndicator.setThumbOffset(0);
        // On each scroll event the seek bar is rescaled to the discount list's current scroll
        // metrics, so the indicator keeps up when items are added or removed.
        rv_recommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with extent 1000 and range 3000, the bar's max becomes 2000;
                // scrolling to offset 500 puts the thumb a quarter of the way along.
                int currentX = rv_recommend.computeHorizontalScrollExtent();//可视区域的宽度
                int rangeX = rv_recommend.computeHorizontalScrollRange();//全部的内容长度
                int offsetX = rv_recommend.computeHorizontalScrollOffset();//已经滑动过的长度
                // 滑动的块的长度
                GradientDrawable thumb = (GradientDrawable) sbarIndicator.getThumb();
                // The thumb is one tenth of the visible width and 10px tall. The cast requires the
                // seek bar's thumb drawable to be a GradientDrawable, or a ClassCastException is
                // thrown here.
                thumb.setSize(currentX / 10, 10);
                // 移动条的长度，最大值=滑动距离的最大值
                sbarIndicator.setMax(rangeX - currentX);
                // 当前滑动距离
                if (dx == 0) {
                    // A redraw keeps the list where it was, so the indicator follows its offset.
                    sbarIndicator.setProgress(offsetX);
                } else if (dx > 0) {
                    // 右滑
                    sbarIndicator.setProgress(offsetX);
                } else if (dx < 0) {
                    //左滑
                    sbarIndicator.setProgress(offsetX);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    //取消收藏
    private void delWish(String product_id, int pos, int mIndex) {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!deleteWishlist$#!");
        PostRequest postRequest = ViseHttp
                .POST("/api/V1/wishlist/deleteWishlist.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                // The local flag changes only after the server confirms, so a failed request
                // leaves the icon as it was.
                if (bean.getStatus() == 1) {
                    if (mIndex == 1) {
                        discountBean.get(pos).setWish("0");
                        mDiscountAdapter.notifyDataSetChanged();
                    } else {
                        hotBean.get(pos).setWish("0");
                        mHotAdapter.notifyDataSetChanged();
                    }
                    UIDialogUtils.showUIDialog(mContext,
                            "已取消收藏");
                } else {
                    UIDialogUtils.showUIDialog(mContext,
                            bean.getMsg() + "");
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // The indicator closes before the error dialog opens, the same order as every
                // other failure path here.
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,
                        getString(R.string.comment_resp_fail));
            }
        });
    }

    //添加收藏
    private void addWish(String product_id, int pos, int mIndex) {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!addWishlist$#!");
        PostRequest postRequest = ViseHttp
                .POST("/api/V1/wishlist/addWishlist.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("product_id", product_id);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                // Any status other than 1 shows the server message and leaves the item's wish
                // value unchanged.
                if (bean.getStatus() == 1) {
                    if (mIndex == 1) {
                        discountBean.get(pos).setWish("1");
                        mDiscountAdapter.notifyDataSetChanged();
                    } else {
                        hotBean.get(pos).setWish("1");
                        mHotAdapter.notifyDataSetChanged();
                    }
                    UIDialogUtils.showUIDialog(mContext,
                            "收藏成功");
                } else {
                    UIDialogUtils.showUIDialog(mContext,
                            bean.getMsg() + "");
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,
                        getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Posts an "add" cart operation for the given quantity, passed as a string. On status 1 it
     * posts an AddCartEvent on the shared bus so other subscribers can react, then shows a
     * confirmation; other statuses show the server message.
     */
    private void addCart(String quantity, String product_id) {
        showLoading();
        Map<String, String> paramsMap = RequestParamsUtils.getCommonParams("@!editCart$#!");
        PostRequest postRequest = ViseHttp
                .POST("/api/V1/cart/editCart.php")
                .addParams(paramsMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("quantity", quantity)
                .addParam("operation", "add")
                .addParam("product_id", product_id);
        postRequest.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean) {
                if (bean.getStatus() == 1) {
                    // The event goes out before the dialog opens, so subscribers are told even if
                    // the dialog is never seen.
                    BusManager.getBus().post(new AddCartEvent(1));
                    UIDialogUtils.showUIDialog(mContext,
                            "成功加入購物車");
                } else {
                    UIDialogUtils.showUIDialog(mContext,
                            bean.getMsg() + "");
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                UIDialogUtils.showUIDialog(mContext,
                        getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * Assigned in initView, which also gives it the Material header and the refresh listener;
     * getData does not touch it.
     */
    private SmartRefreshLayout smartLayoutRootFastLib;

}
