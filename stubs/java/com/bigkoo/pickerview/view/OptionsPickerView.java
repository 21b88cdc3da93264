// Stand-in for Android-PickerView's OptionsPickerView: a single-choice dialog over the items, confirmed by the submit button.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {

    private final Context context;
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final String title;
    private final String submitText;
    private final int submitColor;
    private final int cancelColor;
    private int selected;
    private List<?> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener,
                             OnOptionsSelectChangeListener changeListener, String title,
                             String submitText, int selected, int submitColor, int cancelColor) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        this.title = title;
        this.submitText = submitText;
        this.selected = selected;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    /** The list is read when show() is called. */
    public void setPicker(List<?> items) {
        this.items = items;
    }

    /** Items show getPickerViewText() when they implement IPickerViewData, else toString(). */
    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? null : title)
                .setSingleChoiceItems(texts, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                        if (changeListener != null) {
                            changeListener.onOptionsSelectChanged(which, 0, 0);
                        }
                    }
                })
                .setPositiveButton(submitText, null)
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        if (submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
        if (cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This stub passes the submit button as the view, while Android-PickerView passes
                // the view given to show(View), or null after a plain show().
                selectListener.onOptionsSelect(selected, 0, 0, v);
            }
        });
    }
}
