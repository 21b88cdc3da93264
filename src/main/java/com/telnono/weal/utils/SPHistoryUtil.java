package com.telnono.weal.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Search history: distinct non-empty terms, newest first, at most MAX of them.
 */
public class SPHistoryUtil {
    private static final String KEY = "search_history";
    private static final String SEP = "\u0001";
    private static final int MAX = 10;
    private Context context;

    private SPHistoryUtil(Context context) {
        this.context = context;
    }

    public static SPHistoryUtil getInstance(Context context) {
        return new SPHistoryUtil(context);
    }

    public void save(String term) {
        if (TextUtils.isEmpty(term)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>(Arrays.asList(getHistoryList()));
        list.remove(term);
        list.add(0, term);
        while (list.size() > MAX) {
            list.remove(MAX);
        }
        PreferencesUtil.putString(context, KEY, TextUtils.join(SEP, list));
    }

    /**
     * May hold one empty entry when nothing is stored; callers skip empty entries.
     */
    public String[] getHistoryList() {
        return PreferencesUtil.getString(context, KEY).split(SEP);
    }

    public void cleanHistory() {
        PreferencesUtil.putString(context, KEY, "");
    }
}
