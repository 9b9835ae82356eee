/*
 * Keeps a search history as one comma-separated string stored through PreferencesUtils under
 * HISTORY_JSON, newest entry first and capped at histotyCount entries. Callers reach it through
 * the static instance, built at class load from the application context, so the application object
 * must exist before this class is first used. put moves a repeated entry to the front instead of
 * storing it twice, getAll splits the string back into a list, clear empties it, and commit
 * rewrites it without empty segments.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.newdodo.frontend.FrontendApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */

public class HistoryProvider {
    /**
     * Preference key; its value is a plain comma-separated list, not JSON.
     */
    public static final String HISTORY_JSON = "history_json";
    
    private Context mContext;
    private static HistoryProvider instance = new HistoryProvider(FrontendApplication.getInstance().getApplicationContext());
    private List<String> datas = null;
    // 最多保存的条数，超过之后，就去掉最旧的一条数据
    private int histotyCount = 30;

    public HistoryProvider(Context mContext) {

        this.mContext = mContext;
    }

    public static HistoryProvider getInstance() {
        return instance;
    }


    /**
     * Every call reads the stored string again, so no copy is held between calls.
     */
    public void put(String history) {
        String historyString = PreferencesUtils.getString(mContext, HISTORY_JSON);
        if (!TextUtils.isEmpty(historyString)) { // 如果有历史数据
            String[] split = historyString.split(",");
            // 先处理是否重复
            for (String have : split) {
                if (have.equals(history)) { // 已存在
                    // An existing entry is moved to the front, not stored twice; only the whole
                    // entry is taken out. For example, "b,a,c" plus "a" is stored as "a,b,c".
                    historyString = ("," + historyString + ",").replace("," + history + ",", ",");
                    // Drops the trailing comma left by the wrapping above; the leading comma stays
                    // to join onto the new front entry.
                    String temp = history + historyString.substring(0, historyString.length() - 1);
                    temp = temp.replace(",,",",");
                    PreferencesUtils.putString(mContext, HISTORY_JSON, temp);
                    return; // 如果已经存在那么跳出该方法
                }
            }

            // 不重复
            historyString = history + "," + historyString;
            // split.length counts entries before the new one, so with 30 stored the string holds
            // 31 here and the oldest, last one is cut off, leaving 30.
            if (split.length>=histotyCount) {
                historyString = historyString.substring(0, historyString.lastIndexOf(","));
            }
            // Collapses an empty slot, such as one left when the stored string ended in a comma.
            historyString = historyString.replace(",,", ",");

            PreferencesUtils.putString(mContext, HISTORY_JSON, historyString);
            Log.d("historyStirng",historyString);
        } else { // 没有历史数据

            // First entry is stored alone with no separator.
            historyString = history.replace(",,",",");
            PreferencesUtils.putString(mContext, HISTORY_JSON, historyString);
            Log.d("historyStirng",historyString);
        }
    }

    // 返回集合为空，说明没有数据
    public List<String> getAll() {
        // Returns null rather than an empty list when nothing is stored; callers must check for
        // null.
        List<String> temp = null;
        String historyString = PreferencesUtils.getString(mContext, HISTORY_JSON);
        if (TextUtils.isEmpty(historyString)) { // 无数据
            return null;
        } else { // 有数据
            temp = new ArrayList<>();
            String[] strings = historyString.split(",");
            for (int i = 0; i <strings.length ; i++) {
                // Empty segments from doubled or trailing commas are skipped, so "a,,b," yields
                // [a, b].
                if (!TextUtils.isEmpty(strings[i])) {
                    temp.add(strings[i]);
                }
            }
        }
        return temp;
    }

    // 清空
    public void clear() {
        PreferencesUtils.putString(mContext, HISTORY_JSON, "");
    }

    // 保存当前的历史记录（与put相同的逗号分隔格式）
    public void commit() {
        List<String> all = getAll();
        // Round-trips through getAll, which drops empty segments, so "a,,b" is saved back as "a,b"
        // and an empty history stays "".
        String historyString = all == null ? "" : TextUtils.join(",", all);
        PreferencesUtils.putString(mContext, HISTORY_JSON, historyString);
        Log.d("cars","commit----" + historyString);
    }
}
