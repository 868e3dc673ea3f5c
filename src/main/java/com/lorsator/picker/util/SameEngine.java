package com.lorsator.picker.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fuzzy search over a list of names. A name scores 0..100: the share of the key's characters that
 * appear in the name in the key's order.
 */
public class SameEngine {
    private List<String> list = new ArrayList<>();
    private String key = "";

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public SameEngine setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * Names scoring at least level, best first; equal scores keep the shorter name first.
     */
    public List<SameBean> getOrderList(float level) {
        List<SameBean> result = new ArrayList<>();
        for (String name : list) {
            float score = key.isEmpty() ? 100 : 100f * common(key, name) / key.length();
            if (score >= level) {
                SameBean bean = new SameBean();
                bean.name = name;
                bean.score = score;
                result.add(bean);
            }
        }
        Collections.sort(result, new Comparator<SameBean>() {
            @Override
            public int compare(SameBean a, SameBean b) {
                if (a.score != b.score) return Float.compare(b.score, a.score);
                return a.name.length() - b.name.length();
            }
        });
        return result;
    }

    // length of the longest common subsequence, ignoring case
    private static int common(String a, String b) {
        a = a.toLowerCase();
        b = b.toLowerCase();
        int[][] len = new int[a.length() + 1][b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                len[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? len[i - 1][j - 1] + 1 : Math.max(len[i - 1][j], len[i][j - 1]);
            }
        }
        return len[a.length()][b.length()];
    }

    public static class SameBean {
        public String name = "";
        public float score;
    }
}
