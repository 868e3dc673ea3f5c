/*
 * Filters EditText input so the digits after the decimal point never exceed the limit: inserted
 * text that would go past it is trimmed, and anything else returns null, which accepts the input
 * unchanged.
 */
package com.lorsator.mvp.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 小数位数限制（默认两位）
 */
public class DecimalLimitFilter implements InputFilter {

    private int limit = 2;  //限制几位小数

    public DecimalLimitFilter() {
    }

    public DecimalLimitFilter(int limit) {
        this.limit = limit;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Empty source means a deletion, which is always allowed.
            if ("".equals(source.toString())) {
                return null;
            }
            String[] value = dest.toString().split("\\.");
            // Only insertions after an existing point are counted; typing before the point passes
            // unchanged.
            if (value.length > 1 && dstart > dest.toString().indexOf('.')) {
                // Example with limit 2: inserting "345" into "0.1" gives 1+3-2=2, so only "3" is
                // kept; inserting "3" into "0.12" gives 1, so an empty string is returned and the
                // key is rejected.
                int length = value[1].length() + (end - start) - limit;  //超出的小数位数
                if (length > 0) {
                    return source.subSequence(start, Math.max(start, end - length));   //0.12345 只能输入0.12
                }
            }
        } catch (Exception e) {
        }
        return null;
    }


}
