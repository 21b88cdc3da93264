/*
 * Shows one product's details, lets the user pick a quantity, and sends that quantity to the cart.
 * initView reads product_id from the launching intent and requests the product. The response fills
 * the views and stores bean, which the plus and minus handlers read for stock, price and currency.
 * The buy button posts the quantity to the cart endpoint and, on success, announces it through
 * AddCartEvent. The cart icon in the title bar posts ToCartEvent and closes this screen.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.ProductDetailBean;
import com.telnono.weal.event.AddCartEvent;
import com.telnono.weal.event.ToCartEvent;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.GlideUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import java.util.Map;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * 產品詳情
 */
public class ProductDetailActivity extends BaseTitleActivity {
    /**
     * The quantity being chosen. It starts at 1, and the plus and minus handlers keep it between 1
     * and the product's stock.
     */
    int quantity = 1;
    String product_id = "";
    private ImageView img;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvText;
    private TextView tvUnits;
    private TextView tvModel;
    private TextView tvProductQuantity;
    private ImageView imgSub;
    private TextView tvNum;
    private ImageView imgAdd;
    private TextView tvProductNum;
    private TextView tvTotalPrice;
    private TextView tvBtn;
    /**
     * Stays null until the first successful response, and the click handlers return early until
     * then.
     */
    ProductDetailBean bean;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.
                setTitleMainText("產品詳情").
                setTitleMainTextColor(Color.WHITE).
                setLeftTextDrawable(R.mipmap.back_white).
                setRightTextDrawable(R.mipmap.cart_d).
                setOnRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posted before finish(), so a subscriber to ToCartEvent can react while
                        // this activity closes.
                        BusManager.getBus().post(new ToCartEvent());
                        finish();
                    }
                }).
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_product_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        img = findViewById(R.id.img);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvText = findViewById(R.id.tv_text);
        tvUnits = findViewById(R.id.tv_units);
        tvModel = findViewById(R.id.tv_model);
        tvProductQuantity = findViewById(R.id.tv_product_quantity);
        imgSub = findViewById(R.id.img_sub);
        tvNum = findViewById(R.id.tv_num);
        imgAdd = findViewById(R.id.img_add);
        tvProductNum = findViewById(R.id.tv_product_num);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvBtn = findViewById(R.id.tv_btn);
        // Cast to String: an extra of another type throws ClassCastException, and a missing extra
        // leaves product_id null.
        product_id = (String) getIntent().getSerializableExtra("product_id");
        // The click handlers attached below check bean, and only a successful response to this
        // request sets it.
        getData();
        imgSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // Lower bound: at 1 the count stays where it is and a dialog says the quantity
                // cannot drop below 1.
                if (quantity == 1) {
                    UIDialogUtils.showUIDialog(mContext, "商品數量不能少於1");
                    return;
                }
                quantity--;
                tvNum.setText(quantity + "");
                tvProductNum.setText("共" + quantity + "件產品");
                // Recomputed locally from the price string, e.g. price "12.5" × 3 = 37.5, shown as
                // the currency followed by 37.50. A non-numeric price throws NumberFormatException.
                float total = Float.valueOf(bean.getData().getPrice()) * quantity;
                tvTotalPrice.setText(bean.getData().getCurrency() + String.format("%.2f", total));
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null) {
                    return;
                }
                // Stock is parsed from a string on each click; a non-numeric value throws
                // NumberFormatException.
                int stock = Integer.valueOf(bean.getData().getProduct_quantity());
                // Incremented first and rolled back if it exceeds stock. With stock 3 and quantity
                // 3, a click makes it 4; since 3 < 4, it goes back to 3 and the 庫存不足 dialog shows.
                quantity++;
                if (stock < quantity) {
                    quantity--;
                    UIDialogUtils.showUIDialog(mContext, "庫存不足");
                } else {
                    tvNum.setText(quantity + "");
                    tvProductNum.setText("共" + quantity + "件產品");
                    float total = Float.valueOf(bean.getData().getPrice()) * quantity;
                    tvTotalPrice.setText(bean.getData().getCurrency() + String.format("%.2f", total));
                }
            }
        });
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the count shown in tvNum rather than the quantity field; the plus and
                // minus handlers update both together.
                String num = tvNum.getText().toString().trim();
                addCart(num, product_id);
            }
        });

    }

    //加入購物車
    private void addCart(String num, String productId) {
        // The loader is hidden in both callbacks: after the dialog on success and before it on
        // failure.
        showLoading();
        // Common parameters are built from an endpoint-specific key string, then extended with the
        // user's id and token and the cart fields.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!editCart$#!");
        // Calls the cart edit endpoint with operation "add", the chosen quantity and this
        // product's id.
        ViseHttp.POST("/api/V1/cart/editCart.php").addParams(params)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token",UserDataUtils.getToken())
                .addParam("quantity",num)
                .addParam("operation","add")
                .addParam("product_id",productId)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Status 1 posts AddCartEvent(1) for listeners and shows a confirmation.
                        // Any other status shows the server's msg; the + "" converts it to text,
                        // so a null msg appears as null.
                        if (data.getStatus() == 1) {
                            BusManager.getBus().post(new AddCartEvent(1));
                            UIDialogUtils.showUIDialog(mContext, "成功加入購物車");
                        } else {
                            UIDialogUtils.showUIDialog(mContext, data.getMsg() + "");
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Transport or parse failures show the generic failure string from
                        // resources, not errMsg.
                        hideLoading();
                        UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
                    }
                });
    }

    private void getData() {
        showLoading();
        // Uses the same common-parameter scheme as addCart but with its own key. The user id and
        // token here come from UserGlobal's current user rather than from UserDataUtils.
        Map<String, String> params = RequestParamsUtils.getCommonParams("@!Product$#!");
        // The current quantity is sent as a string, 1 on first load. The response's quantity and
        // total then fill the item-count and total-price labels.
        ViseHttp.POST("/api/V1/Product.php").addParams(params)
                .addParam("customer_id", UserGlobal.getUserImp().getCurrentUser().customer_id)
                .addParam("token", UserGlobal.getUserImp().getCurrentUser().token)
                .addParam("product_id", product_id)
                .addParam("quantity", quantity + "")
                .request(new ACallback<ProductDetailBean>() {
                    @Override
                    public void onSuccess(ProductDetailBean data) {
                        // Views update, and plus and minus work, only when the status is 1 and
                        // data is present. Otherwise the loader just hides, with no message.
                        if (data.getStatus() == 1 && data.getData() != null) {
                            bean = data;
                            GlideUtils.loadImg(mContext, data.getData().getImage(), img);
                            tvName.setText(data.getData().getName());
                            tvUnits.setText(data.getData().getUnits());
                            // Price and total appear as the currency followed directly by the
                            // server's strings, unformatted. The plus and minus handlers later
                            // show totals to two decimals.
                            tvPrice.setText(data.getData().getCurrency() + data.getData().getPrice());
                            tvModel.setText("型號：" + data.getData().getModel());
                            tvProductQuantity.setText("庫存信息：" + data.getData().getProduct_quantity());
                            tvProductNum.setText("共" + data.getData().getQuantity() + "件產品");
                            tvTotalPrice.setText(data.getData().getCurrency() + data.getData().getTotal());
                            // Html.fromHtml renders markup in the description, so tags in it
                            // become formatting rather than text.
                            tvText.setText(Html.fromHtml("商品描述：" + data.getData().getDescription()));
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
}
