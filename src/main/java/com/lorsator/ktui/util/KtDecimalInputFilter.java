/*
 * Filter for decimal input that builds the text an edit would produce and blocks the edit when
 * that text breaks the digit limits.
 */
package com.lorsator.ktui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 输入小数过滤器 限制整数位数和小数位数，如果不符合规则，则输入框中的内容不变。
 */

public class KtDecimalInputFilter implements InputFilter {

    /**
     * 正则表达式（限制整数位数，小数位数）
     */
    private Pattern mPattern;

    public KtDecimalInputFilter(int maxIntegerDigits,int maxDecimalDigits) {
        // Accepts up to maxIntegerDigits digits, optionally followed by a dot and up to
        // maxDecimalDigits digits, or empty text, or a lone dot; with 3 and 2, "123.45" passes and
        // "1234" fails.
        mPattern=Pattern.compile("[0-9]{0,"+maxIntegerDigits+"}+((\\.[0-9]{0,"+maxDecimalDigits+"})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String dValue = dest.subSequence(0, dstart) + source.toString() + dest.subSequence(dend, dest.length());
        // 不符合规则时拒绝输入；被替换的部分含小数点时保留原内容
        if (!mPattern.matcher(dValue).matches()) {
            // Deleting the dot of "123.45" would give "12345", so the dot is returned and put
            // back.
            CharSequence result = dest.subSequence(dstart, dend);
            if (result.toString().contains(".")) {
                return result;
            } else {
                return "";
            }
        }
        return null;
    }
}
