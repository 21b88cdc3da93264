/*
 * Runs a return-request screen for one order passed in the launching intent. On start it fetches
 * the order's details and its allowed return reasons, shows the order header and products, and
 * loads the reasons into a picker. The product list shows at most two items and can be expanded to
 * all. Each photo chosen by camera or gallery goes through RotationAngleActivity, is shown
 * locally, then uploaded; the server path it returns is collected. Submitting needs a picked
 * reason and posts the order id, note, reason id and collected image paths, then returns RESULT_OK
 * and closes on success.
 */
package com.telnono.weal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aries.ui.view.title.TitleBarView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telnono.weal.R;
import com.telnono.weal.api.RequestParamsUtils;
import com.telnono.weal.api.UpImageRest;
import com.telnono.weal.entity.ApplyAfterSalesBean;
import com.telnono.weal.entity.CommentBean;
import com.telnono.weal.entity.ImagesJsonBean;
import com.telnono.weal.entity.OrderReturnListBean;
import com.telnono.weal.entity.UpImageBean;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.DirUtils;
import com.telnono.weal.utils.UIDialogUtils;
import com.telnono.weal.utils.UserDataUtils;
import com.vise.xsnow.common.GsonUtil;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.dialog.BottomDialogUtils;
import tech.com.commoncore.manager.GlideManager;
import tech.com.commoncore.utils.OnNoDoubleClickListener;
import tech.com.commoncore.utils.ToastUtil;

public class AfterSaleActivity extends BaseTitleActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Character counter label kept in step with et_remark by the TextWatcher below.
     */
    TextView tv_remark_num;
    EditText et_remark;
    CommonAdapter<String> imgAdapter;
    /**
     * Set from the intent extra in initView and sent with both the detail fetch and the submit
     * request.
     */
    String order_id = "";

    /**
     * Replaced with a new adapter each time showChildRv runs.
     */
    CommonAdapter<ApplyAfterSalesBean.DataBean.ProductsBean> mChildAdapter;

    //后台返回图片的路径
    String images = "";
    //返回原因ID
    String reasonId = "";
    /**
     * Server paths of uploaded images; a "1" marker stays last because new paths are inserted
     * before it.
     */
    ArrayList<String> imgListPath = new ArrayList<>();
    /**
     * Local paths shown in the photo strip, ending with the "1" marker that stands for the add
     * tile.
     */
    ArrayList<String> imgListUrl = new ArrayList<>();//显示本地图片
    /**
     * Rebuilt from imgListPath after each successful upload and serialised into the images
     * parameter on submit.
     */
    ArrayList<ImagesJsonBean> imagesJsonBeanList = new ArrayList<>();
    /**
     * Full product list of the loaded order, used when the list is expanded.
     */
    List<ApplyAfterSalesBean.DataBean.ProductsBean> productsBeans = new ArrayList<>();
    /**
     * At most the first two products, used while the list is collapsed.
     */
    List<ApplyAfterSalesBean.DataBean.ProductsBean> openBeanList = new ArrayList<>();
    RecyclerView rv;
    /**
     * True while all products are shown; flipped by each click on llDown.
     */
    boolean open = false;
    private ImageView imgDown, imgStatusName;
    private LinearLayout llDown, llReturnReason;
    private TextView tvOrderNum, ttvDate, tvTotal;
    private RecyclerView rvImg;
    //退货的理由
    TextView tv_reason;

    private TextView tvBtn;
    OrderReturnListBean listBean;
    /**
     * Stays null until getData gets a status of 1; llDown clicks do nothing before that.
     */
    ApplyAfterSalesBean salesBean;
    private OptionsPickerView pvOptions;
    /**
     * Filled by getData; the picker is given this same list instance.
     */
    private ArrayList<ApplyAfterSalesBean.ReasonsBean> reasonsBeans = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.activity_after_sale;
    }

    @Override
    public void setTitleBar(TitleBarView mTitleBar) {
        mTitleBar.setTitleMainText("申請售後")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rv = findViewById(R.id.rv_img);
        tv_remark_num = findViewById(R.id.tv_remark_num);
        et_remark = findViewById(R.id.et_remark);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tv_reason = findViewById(R.id.tv_reason);
        imgStatusName = findViewById(R.id.img_status_name);
        ttvDate = findViewById(R.id.ttv_date);
        rv = findViewById(R.id.rv);
        llDown = findViewById(R.id.ll_down);
        imgDown = findViewById(R.id.img_down);
        tvTotal = findViewById(R.id.tv_total);
        llReturnReason = findViewById(R.id.ll_returnReason);
        rvImg = findViewById(R.id.rv_img);
        tvBtn = findViewById(R.id.tv_btn);


        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For example, 15 typed characters show "15/200" and an emptied field shows
                // "0/200".
                if (editable.length() > 0) {
                    tv_remark_num.setText(editable.length() + "/200");
                } else {
                    tv_remark_num.setText("0/200");
                }
            }
        });

        /**
         * 上一页面序列化传入的订单数据
         */
        listBean = (OrderReturnListBean) getIntent().getSerializableExtra("data");
        // The caller must pass an OrderReturnListBean as serializable extra "data"; without it
        // this line throws.
        order_id = listBean.getOrder_id();
        // Seeds both lists with the marker so the strip starts with only the add tile.
        imgListPath.add("1");
        imgListUrl.add("1");


        llDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores toggles until order details have loaded.
                if (salesBean == null) {
                    return;
                }
                if (!open) {
                    open = true;
                    /**
                     * 点击显示全部的商品
                     */
                    showChildRv(productsBeans);
                    imgDown.setImageDrawable(getResources().getDrawable(R.mipmap.up));
                } else {
                    open = false;
                    /**
                     * 关闭，只显示两个商品
                     */
                    addList(salesBean.getData().getProducts());
                    imgDown.setImageDrawable(getResources().getDrawable(R.mipmap.dowm));
                }
            }
        });
        // Sets up the photo strip before any photo exists, starts the detail fetch, then builds
        // the picker over the current reasons list.
        showImgRv();
        getData();
        initOptionPicker();
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed note may be empty; only a reason is required before submitting.
                String msg = et_remark.getText().toString().trim();
                if (TextUtils.isEmpty(reasonId)) {
                    UIDialogUtils.showUIDialog(mContext, "請選擇退貨原因");
                } else {
                    upData(msg);
                }
            }
        });

        llReturnReason.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // With reasons loaded the picker opens; otherwise the fetch is retried, which also
                // refreshes the header and products.
                if (reasonsBeans.size() > 0) {
                    pvOptions.show();
                    initOptionPicker();
                } else {
                    getData();
                }
            }
        });
    }

    private void initOptionPicker() {
        // Only the first column is used; options1 indexes reasonsBeans.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                ApplyAfterSalesBean.ReasonsBean reasonsBean = reasonsBeans.get(options1);
                tv_reason.setText(reasonsBean.getPickerViewText());
                // A non-empty reasonId is what lets the submit button send the request.
                reasonId = reasonsBean.getReason_id();
            }
        })
                .setTitleText("")
                .setSubmitText("確定")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.LTGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(getResources().getColor(R.color.text_content))
                .setSubmitColor(getResources().getColor(R.color.text_title))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // The picker's single column comes from reasonsBeans.
        pvOptions.setPicker(reasonsBeans);
    }

    /**
     * 上传资料
     */
    private void upData(String msg) {
        /**
         * 上传数据时候，处理图片
         */
        for (int i = 0; i < imagesJsonBeanList.size(); i++) {
            // Drops the "1" marker entry so only uploaded paths are sent.
            if (imagesJsonBeanList.get(i).getImg().equals("1")) {
                imagesJsonBeanList.remove(i);
            }
        }
        // With no uploaded images the parameter is sent as an empty string rather than an empty
        // JSON array.
        if (imagesJsonBeanList.size() > 0) {
            images = GsonUtil.gson().toJson(imagesJsonBeanList);
        } else {
            images = "";
        }

        // Credentials come from the current user held by UserGlobal.
        String token = UserGlobal.getUserImp().getCurrentUser().token;
        String customer_id = UserGlobal.getUserImp().getCurrentUser().customer_id;
        // Common request parameters built by RequestParamsUtils for this endpoint.
        Map<String, String> comMap = RequestParamsUtils.getCommonParams("@!addReturn$#!");

        ViseHttp.POST("/api/V1/return/addReturn.php")
                .addParams(comMap)
                .addParam("token", token)
                .addParam("customer_id", customer_id)
                .addParam("images", images)
                .addParam("order_id", order_id)
                .addParam("comment", msg)
                .addParam("reason", reasonId)
                .addParam("images", images)
                .request(new ACallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean data) {
                        // Status 1 means the request was accepted; the launching screen learns of
                        // it through RESULT_OK.
                        if (data.getStatus() == 1) {
                            ToastUtil.showSuccess("申請成功");
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Other statuses keep the screen open and show the server's message.
                            UIDialogUtils.showUIDialog(mContext, data.getMsg());
                        }
                        hideLoading();

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Prefixing "" turns a null message into the text "null" instead of
                        // passing null.
                        UIDialogUtils.showUIDialog(mContext, "" + errMsg);
                        hideLoading();
                    }
                });
    }

    /**
     * 显示两条数据
     */
    private void addList(List<ApplyAfterSalesBean.DataBean.ProductsBean> products) {
        // Clears and refills openBeanList, for example 5 products give the first 2, 1 product
        // gives 1.
        openBeanList.clear();
        for (int i = 0; i < products.size(); i++) {
            /**
             * 只添加前两条数据
             */
            if (i < 2) {
                openBeanList.add(products.get(i));
            }
        }
        showChildRv(openBeanList);
    }

    /**
     * 显示订单中的商品列表
     *
     * @param childList 商品列表
     */
    private void showChildRv(List<ApplyAfterSalesBean.DataBean.ProductsBean> childList) {
        // A new layout manager and adapter are built on every call, so the shown list is whichever
        // one is passed in.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        mChildAdapter = new CommonAdapter<ApplyAfterSalesBean.DataBean.ProductsBean>(mContext, R.layout.item_order_child, childList) {


            @Override
            protected void convert(final ViewHolder holder, final ApplyAfterSalesBean.DataBean.ProductsBean bean, final int position) {
                //商品名稱
                holder.setText(R.id.tv_name, (position + 1) + "." + bean.getName());
                //數量
                holder.setText(R.id.tv_num, "數量：" + bean.getQuantity());
                //價格
                holder.setText(R.id.tv_price_1, "單價：" + bean.getPrice());

                // Shows the line total exactly as the server returns it.
                holder.setText(R.id.tv_price, bean.getTotal());


            }
        };
        rv.setAdapter(mChildAdapter);
        mChildAdapter.notifyDataSetChanged();
    }

    private void getData() {
        // Loading is shown here and hidden in both success and failure callbacks.
        showLoading();
        Map<String, String> comMap = RequestParamsUtils.getCommonParams("@!Return$#!");

        ViseHttp.POST("/api/V1/return/Return.php")
                .addParams(comMap)
                .addParam("customer_id", UserDataUtils.getCustomer_id())
                .addParam("token", UserDataUtils.getToken())
                .addParam("order_id", order_id)
                .request(new ACallback<ApplyAfterSalesBean>() {
                    @Override
                    public void onSuccess(ApplyAfterSalesBean bean) {
                        // Any status other than 1 leaves earlier data on screen and only hides the
                        // loading view.
                        if (bean.getStatus() == 1) {
                            salesBean = bean;
                            tvOrderNum.setText("訂單號：" + salesBean.getData().getOrder_no());
                            ttvDate.setText("訂單時間：" + salesBean.getData().getDate_added());
                            tvTotal.setText("總計：" + salesBean.getData().getTotal());
                            // Chooses the status icon by exact match on the status name; any other
                            // name gets the second icon.
                            if (salesBean.getData().getStatus_name().equals("已支付")) {
                                GlideManager.loadImg(R.mipmap.yzf, imgStatusName);
                            } else {
                                GlideManager.loadImg(R.mipmap.dzf, imgStatusName);
                            }

                            // The arrow appears only when there are more than two products, since
                            // the collapsed view already shows up to two; for example, 3 products
                            // show it. INVISIBLE keeps its space in the layout.
                            if (salesBean.getData().getProducts().size() > 2) {
                                imgDown.setVisibility(View.VISIBLE);
                            } else {
                                imgDown.setVisibility(View.INVISIBLE);
                            }

                            // Keeps a separate full copy for the expanded view.
                            productsBeans.clear();
                            productsBeans.addAll(salesBean.getData().getProducts());

                            // A fresh load always shows the collapsed first-two view.
                            addList(bean.getData().getProducts());
                            reasonsBeans.clear();
                            // Refills the same list instance the picker was built with.
                            reasonsBeans.addAll(bean.getReasons());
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
     * 显示图片
     */
    private void showImgRv() {
        // Horizontal strip of attached photos plus the add tile.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        rvImg.setLayoutManager(layoutManager);
        rvImg.setItemAnimator(new DefaultItemAnimator());
        imgAdapter = new CommonAdapter<String>(mContext, R.layout.item_doc_img, imgListUrl) {
            @Override
            protected void convert(final ViewHolder holder, String bean, final int position) {

                ImageView img = holder.getView(R.id.img);
                // The "1" marker is not a loadable image, so that tile falls back to the
                // index_img_add error drawable.
                Glide.with(mContentView).load(bean).apply(new RequestOptions().error(R.mipmap.index_img_add)).into(img);

                // The add tile has no delete button; real photos do.
                if (bean.equals("1")) {
                    holder.setVisible(R.id.img_del, false);
                } else {
                    holder.setVisible(R.id.img_del, true);
                }


                // Removes the same index from the display, path and JSON lists so the three stay
                // lined up.
                holder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgListUrl.remove(position);
                        imgListPath.remove(position);
                        imagesJsonBeanList.remove(position);
                        imgAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        rvImg.setAdapter(imgAdapter);
        imgAdapter.notifyDataSetChanged();

        imgAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the last tile, the add marker, opens the chooser; for example, with two
                // photos plus the marker, position 2 opens it and positions 0 and 1 do nothing.
                if (imgListUrl.size() > 0) {
                    if (position == imgListUrl.size() - 1) {
                        // The first listener takes a photo with the camera, the second picks one
                        // from the gallery.
                        BottomDialogUtils.showBottmeDialog(mContext, new BottomDialogUtils.OnClickListener() {
                            @Override
                            public void onClick(BottomSheetDialog dialog, View view) {
                                goTakePhoto();
                                dialog.dismiss();
                            }
                        }, new BottomDialogUtils.OnClickListener() {
                            @Override
                            public void onClick(BottomSheetDialog dialog, View view) {
                                goToAlbum();
                                dialog.dismiss();
                            }
                        });

                    }
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void upImg(String path) {
        showLoading();
        Map<String, String> comMap = RequestParamsUtils.getCommonParams("@!Image$#!");

        // Uploads the file in the "pictures" field; the base URL comes from the weal.base_url
        // system property, with a built-in default.
        UpImageRest.upImage(mContext, System.getProperty("weal.base_url", "https://www.shop-service.example") + "/api/V1/return/Image.php", "2", comMap, "pictures", new File(path))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Removes the just-shown local entry matching imgPath, the last path
                        // returned from the rotation screen, so a failed photo leaves the strip.
                        for (int i = 0; i < imgListUrl.size(); i++) {
                            if (imgPath.equals(imgListUrl.get(i))) {
                                imgListUrl.remove(imgListUrl.get(i));
                                imgAdapter.notifyDataSetChanged();
                            }
                        }
                        ToastUtil.showFailed("上傳失敗，請重新上傳");
                        hideLoading();
                    }

                    @Override
                    public void onNext(String s) {
                        hideLoading();
                        // The response is parsed as JSON into UpImageBean; status 1 with a path
                        // counts as success.
                        UpImageBean upImageBean = JSON.toJavaObject(JSONObject.parseObject(s), UpImageBean.class);
                        if (upImageBean.getStatus() == 1) {
                            if (!TextUtils.isEmpty(upImageBean.getPath())) {
                                String img = upImageBean.getPath();
                                // Inserts before the trailing marker, for example ["a","1"] plus
                                // "b" gives ["a","b","1"].
                                imgListPath.add(imgListPath.size() - 1, img);
                                /**
                                 * 对集合总的图片数据进行处理，
                                 * 把每一个图片实例化
                                 */
                                imagesJsonBeanList.clear();
                                // The whole JSON list is rebuilt from the paths, so it also ends
                                // with the marker, which upData drops on submit.
                                for (int i = 0; i < imgListPath.size(); i++) {
                                    imagesJsonBeanList.add(new ImagesJsonBean(imgListPath.get(i)));
                                }
                            } else {
                                // No path: fails as a lost upload does.
                                onError(null);
                            }
                        } else {
                            // A rejected upload fails as a lost one does.
                            onError(null);
                        }

                    }
                });

    }

    /**
     * Camera target file named by the current time in milliseconds under DirUtils.DIR_PATH_CAMERA,
     * with missing folders created first.
     */
    private Uri getImageCropUri() {
        File file = new File(DirUtils.DIR_PATH_CAMERA, "/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return Uri.fromFile(file);
    }

    /**
     * Holds the pending call when the permission check answers WAIT.
     */
    InvokeParam invokeParam;
    TResult result;
    TakePhoto takePhoto;
    /**
     * Last path returned by RotationAngleActivity; read again by the upload failure handler.
     */
    String imgPath;

    /**
     * 拍照
     */
    private void goTakePhoto() {
        // The capture URI is built before TakePhoto is set up, and the photo is written there.
        Uri imageUri = getImageCropUri();
        initTakePhoto();
        takePhoto.onPickFromCapture(imageUri);
    }

    /**
     * 选择照片
     */
    private void goToAlbum() {
        initTakePhoto();
        takePhoto.onPickFromGallery();
    }

    /**
     * Compression caps the output at 150 * 1024 = 153600 bytes, and orientation correction is on.
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();
        //拍照后压缩
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(150 * 1024)
                .create();

        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * Both camera and gallery results arrive here and go to RotationAngleActivity under request
     * code 1001 with the compressed path.
     */
    @Override
    public void takeSuccess(TResult result) {
        this.result = result;

        String path = this.result.getImage().getCompressPath();

        Intent intent = new Intent(mContext, RotationAngleActivity.class);
        intent.putExtra("img", path);
        startActivityForResult(intent, 1001);

    }

    /**
     * Failures and cancels leave the strip unchanged.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {
    }

    /**
     * Checks the permission for the TakePhoto method about to run; on WAIT the call is kept for
     * later.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Created once and reused; the TakePhotoImpl is bound through TakePhotoInvocationHandler with
     * this activity as its listener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // TakePhoto receives every result first, which is how camera and gallery results reach
        // takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1001 is the rotation screen; a null intent adds no photo.
        if (requestCode == 1001) {
            if (intent == null) {
                return;
            } else {
                imgPath = intent.getStringExtra("imgPath");
                Log.w("dev---", "imgPath=" + imgPath);
                if (!TextUtils.isEmpty(imgPath)) {
                    // The photo is shown first and then uploaded; if the upload fails it is
                    // removed again.
                    processImage(imgPath);
                    upImg(imgPath);
                }
            }
        }
    }

    /**
     * 处理图片显示
     */
    private void processImage(String img) {
        // Swaps the marker: ["a","1"] with "x" becomes ["a","x","1"]. The size check holds because
        // the marker is seeded in initView.
        if (imgListUrl.size() > 0) {
            imgListUrl.remove(imgListUrl.size() - 1);
            imgListUrl.add(img);
            imgListUrl.add("1");
            imgAdapter.notifyDataSetChanged();
        }
    }


}
