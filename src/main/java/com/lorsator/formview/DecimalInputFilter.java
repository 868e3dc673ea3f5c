/*
 * Restricts typed text to a decimal number: each edit is rebuilt into the text it would produce
 * and checked against a pattern sized by the digit limits.
 */
package com.lorsator.formview;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入小数过滤器
 */
public class DecimalInputFilter implements InputFilter {

    private Pattern mPattern;

    /**
     * @param integerDigits 小数点前有效位数
     * @param decimalDigits 小数点后有效位数
     */
    public DecimalInputFilter(int integerDigits, int decimalDigits) {
        // With (3, 2), "123.45" and "." pass but "1234" fails; the empty alternative lets the
        // field be cleared.
        mPattern = Pattern.compile("[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + decimalDigits + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence prefix = dest.subSequence(0, dstart);
        CharSequence suffix = dest.subSequence(dend, dest.length());
        String newContent = prefix.toString() + source.toString() + suffix.toString();
        Matcher matcher = mPattern.matcher(newContent);
        // On a failed match, returning the replaced text cancels the edit, and returning "" drops
        // the insertion.
        if (!matcher.matches()) {
            CharSequence substring = dest.subSequence(dstart, dend);
            if (substring.toString().contains(".")) return substring;
            return "";
        } else {
            // Returning null keeps the edit as typed.
            return null;
        }
    }
}
