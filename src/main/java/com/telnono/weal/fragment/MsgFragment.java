/*
 * Paged message list for one message type, where tapping an unread entry marks it as read.
 * newInstance stores the type in the arguments. initView reads it, takes the logged-in user's
 * customer id and token (left empty otherwise), requests page 1 and builds the list. Pull-down
 * resets page to 1 and reloads; pull-up advances page and fetches the next one. getData's callback
 * then replaces or extends arrayList, which the adapter shares. Tapping an unread row calls
 * upData, which flips that row's status and posts a SendNoReadEvent on the bus.
 */
package com.telnono.weal.fragment;

import android.os.Bundle;
import android.view.View;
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
import com.telnono.weal.entity.MsgBean;
import com.telnono.weal.event.SendNoReadEvent;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.UIDialogUtils;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.request.PostRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

import tech.com.commoncore.base.BaseFragment;

public class MsgFragment extends BaseFragment {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvPublics;
    private TextView tvNoData;
    private CommonAdapter<MsgBean.DataBean> mAdapter;
    private ArrayList<MsgBean.DataBean> arrayList = new ArrayList<>();
    String type = "";
    String customer_id = "";
    String token = "";
    /**
     * One page counter is shared by refresh, load-more and the rollback in onFail; it is 1-based
     * and page 1 means replace rather than append.
     */
    int page = 1;

    public static MsgFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        MsgFragment fragment = new MsgFragment();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mRefreshLayout = mContentView.findViewById(R.id.smartLayout_rootFastLib);
        mRvPublics = mContentView.findViewById(R.id.rv);
        tvNoData = mContentView.findViewById(R.id.tv_no_data);
        //设置 Header 为 Material 样式
        mRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(true));
        // The value was stored with putString, and a String is Serializable, so reading it back
        // through getSerializable and a cast yields the same text.
        type = (String) getArguments().getSerializable("type");
        if (UserGlobal.getUserImp().isLogin()) {
            customer_id = UserGlobal.getUserImp().getCurrentUser().getCustomer_id();
            token = UserGlobal.getUserImp().getCurrentUser().getToken();
        }
        // The request is sent even when nobody is logged in; it then carries empty id and token
        // strings.
        getData(customer_id, token);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mRefreshLayout.setNoMoreData(false);//恢复新数据加载
                page = 1;
                getData(customer_id, token);
                // The header is closed right after the request starts, before its reply arrives.
                mRefreshLayout.finishRefresh();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number is raised before the request. If page 3 is requested and comes
                // back empty, page stays 3; if it fails, onFail takes it back to 2.
                page++;
                getData(customer_id, token);
                mRefreshLayout.finishLoadMore();
            }
        });
        showRv();
    }

    private void showRv() {
        LinearLayoutManager layoutManager= new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvPublics.setLayoutManager(layoutManager);
        mRvPublics.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds arrayList itself. getData changes that list in place and then calls
        // notifyDataSetChanged to redraw it.
        mAdapter = new CommonAdapter<MsgBean.DataBean>(mContext, R.layout.item_news, arrayList) {
            @Override
            protected void convert(ViewHolder holder, MsgBean.DataBean dataBean, int position) {
                holder.setText(R.id.tv_time,dataBean.getDate()+" "+dataBean.getTime());
                holder.setText(R.id.tv_title,dataBean.getTitle());
                holder.setText(R.id.tv_content,dataBean.getContent());
                // The unread marker is visible only while read_status is the string "0".
                holder.setVisible(R.id.view,dataBean.getRead_status().equals("0"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on read entries do nothing. The position captured at bind time is
                        // passed so upData can redraw just this row.
                        if(dataBean.getRead_status().equals("0")){
                            upData(dataBean.getId(),position,dataBean);
                        }

                    }
                });
            }
        };
        mRvPublics.setAdapter(mAdapter);
    }

    /**
     * 标记消息为已读
     */
    private void upData(String message_id,int position, MsgBean.DataBean mPrivateBean) {
        showLoading();
        Map paramsNew = RequestParamsUtils.getCommonParams("@!ReadMessage$#!");
        PostRequest request = ViseHttp.POST("/api/V1/message/ReadMessage.php")
                .addParams(paramsNew)
                .addParam("customer_id",UserGlobal.getUserImp().getCurrentUser().getCustomer_id())
                .addParam("token",UserGlobal.getUserImp().getCurrentUser().getToken())
                .addParam("message_id", message_id);
        request.request(new ACallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean mCommentBean) {
                // Only status 1 changes anything. The row object is set to "1", and the redraw
                // hides its marker and stops further taps from calling upData. The bus event then
                // tells subscribers one message was read.
                if (mCommentBean.getStatus() == 1) {
                    mPrivateBean.setRead_status("1");
                    mAdapter.notifyItemChanged(position);
                    BusManager.getBus().post(new SendNoReadEvent(1));
                }
                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                hideLoading();
                // getString needs the fragment to be attached, so a reply that arrives after
                // leaving the screen only hides the loading indicator.
                if (!isAdded()) return;
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(String customer_id,String token) {
        showLoading();
        Map paramsNew = RequestParamsUtils.getCommonParams("@!getMessageList$#!");
        PostRequest request = ViseHttp.POST("/api/V1/message/getMessageList.php")
                .addParams(paramsNew)
                .addParam("customer_id",customer_id)
                .addParam("token",token)
                .addParam("type", type)
                .addParam("page", page + "")
                .addParam("platform", "1");
        request.request(new ACallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean bean) {
                // A reply with a status other than 1, or without data, leaves the list and the
                // no-data text as they were.
                if (bean.getStatus() == 1) {
                    if (bean.getData() != null) {
                        // Page 1 replaces the list. An empty first page clears it and shows the
                        // no-data text.
                        if (page == 1) {
                            if (bean.getData().size() > 0) {
                                arrayList.clear();
                                arrayList.addAll(bean.getData());
                                tvNoData.setVisibility(View.GONE);
                            } else {
                                arrayList.clear();
                                tvNoData.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Example: page 1 gave 10 rows and page 2 gives 5, so the list grows
                            // to 15. An empty later page adds nothing and marks the layout as
                            // having no more data until the next pull-down clears that flag.
                            if (bean.getData().size() > 0) {
                                arrayList.addAll(bean.getData());
                            } else {
                                mRefreshLayout.setNoMoreData(true);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

                hideLoading();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Only a page that load-more advanced is rolled back, so a failed first page stays
                // at 1, and the next load-more asks for the same page again.
                if (page > 1) page--;
                hideLoading();
                // The screen may have been left while the request was pending.
                if (!isAdded()) return;
                UIDialogUtils.showUIDialog(mContext, getString(R.string.comment_resp_fail));
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_msg;
    }
}
