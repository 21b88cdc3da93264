/*
 * Shows saved search terms in a three-column grid and opens SearchListActivity for new or repeated
 * searches. Terms come from SPHistoryUtil: initView loads them once into historyList behind a
 * CommonAdapter, and onResume calls upHistory to save search and reload the list each time the
 * screen comes back to the front. Tapping the non-focusable search box opens a search with no
 * term, tapping a term opens a search for that term, and the clear icon asks for confirmation
 * before wiping both the list and the stored history.
 */
package com.telnono.weal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aries.ui.view.title.TitleBarView;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.telnono.weal.R;
import com.telnono.weal.utils.SPHistoryUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.widget.ClearEditText;

public class SearchHistoryActivity extends BaseTitleActivity {

    ClearEditText et_search;
    private ImageView imgClear, imgBack;
    TextView tv_no_data;
    /**
     * rv and rvHistory are both bound to the same R.id.rv view, so the history is drawn in that
     * one RecyclerView.
     */
    private RecyclerView rv, rvHistory;

    /**
     * This is the backing list of mHistoryAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the current terms.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    private CommonAdapter<String> mHistoryAdapter;

    UIAlertDialog uiAlertDialog;
    /**
     * This value is passed to SPHistoryUtil.save on every resume; within this class it is only set
     * here.
     */
    String search = "";

    /**
     * Runs on each onResume and needs mHistoryAdapter, which initView creates, to exist already.
     */
    private void upHistory() {
        SPHistoryUtil.getInstance(mContext).save(search);
        historyList.clear();
        String [] strings = SPHistoryUtil.getInstance(mContext).getHistoryList();
        for (int i = 0; i < strings.length; i++) {
            // TextUtils.isEmpty is tested first and treats both null and "" as empty, so null
            // slots are skipped before equals is reached; the other entries keep their stored
            // order.
            if (TextUtils.isEmpty(strings[i])||strings[i]== null || strings[i].equals("")){
                continue;
            }else {
                historyList.add(strings[i]);
            }
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rv = findViewById(R.id.rv);
        et_search = findViewById(R.id.et_search);
        imgClear = findViewById(R.id.img_clear);
        imgBack = findViewById(R.id.img_back);
        tv_no_data = findViewById(R.id.tv_no_data);
        rvHistory = findViewById(R.id.rv);

        imgBack.setVisibility(View.VISIBLE);
        // With both focus flags off, the box takes no typing here; a tap goes to the click
        // listener, which opens SearchListActivity instead.
        et_search.setFocusable(false);
        et_search.setFocusableInTouchMode(false);
        tv_no_data.setVisibility(View.GONE);


        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchListActivity.class));
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });


        // Three equal columns stacked vertically; each item keeps its own height.
        final StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvHistory.setLayoutManager(manager);
        // The first load repeats upHistory's filtering but without the save call.
        historyList.clear();
        String [] strings = SPHistoryUtil.getInstance(mContext).getHistoryList();
        for (int i = 0; i < strings.length; i++) {
            if (TextUtils.isEmpty(strings[i])|| strings[i]== null || strings[i].equals("")){
                continue;
            } else{
                historyList.add(strings[i]);
            }
        }
        mHistoryAdapter = new CommonAdapter<String>(mContext, R.layout.item_history, historyList) {
            @Override
            protected void convert(ViewHolder holder, final String bean, final int position) {
                holder.setText(R.id.tv_name, bean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SearchListActivity.class);
                        intent.putExtra("data", bean);
                        startActivity(intent);
                    }
                });

            }
        };
        rvHistory.setAdapter(mHistoryAdapter);
        mHistoryAdapter.notifyDataSetChanged();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

        private void showLogoutDialog(){
            // Clearing the field first means the null check always passes, so a fresh dialog is
            // built on every call.
            uiAlertDialog = null;
            if (uiAlertDialog == null) {
                uiAlertDialog = new UIAlertDialog.DividerIOSBuilder(mContext)
                        .setMessage("確定刪除搜索記錄？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("確認", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm empties the on-screen list and refreshes it, then clears
                                // the stored history through cleanHistory.
                                historyList.clear();
                                mHistoryAdapter.notifyDataSetChanged();
                                SPHistoryUtil.getInstance(mContext).cleanHistory();
                            }
                        }).setMessageTextColor(Color.BLACK)
                        .setNegativeButtonTextColor(Color.parseColor("#797979"))
                        .setPositiveButtonTextColorResource(R.color.colorPrimary).create();
                // The background behind the dialog is dimmed to 0.6.
                uiAlertDialog.setDimAmount(0.6f);
            }
            uiAlertDialog.show();

        }

    /**
     * Left empty: the screen closes through imgBack, which initView makes visible, rather than
     * through the title bar.
     */
    @Override
    public void setTitleBar(TitleBarView titleBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here picks up any change to the stored history made while another screen was
        // in front.
        upHistory();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_history;
    }
}
