/*
 * Builds one form row from its XML attributes. The constructor reads the FormView styleable once
 * and picks one of two layouts by form_type. It then sets up the icon, required mark, title, tail
 * and the value view textText. textText is the only view kept as a field, so setHint can reach it
 * later. Length and decimal limits are collected into one list and set in a single setFilters
 * call.
 */
package com.lorsator.formview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One form row: icon, required mark, title, then the value and a tail. form_type "select" shows
 * the value with an arrow (form_select), "edit" makes it an input (form_text) typed by
 * form_edit_type and limited by form_max_len, form_limit_number/decimal and form_filter.
 */
public class FormView extends FrameLayout {
    private TextView textText;

    public FormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView);
        // Only form_type 1 means edit. An absent attribute (default 0) or any other value inflates
        // the select layout. Both layouts must contain textText, textTitle and viewNotNull,
        // because these are used unconditionally.
        boolean isEdit = a.getInt(R.styleable.FormView_form_type, 0) == 1;
        LayoutInflater.from(context).inflate(isEdit ? R.layout.form_text : R.layout.form_select, this);
        textText = findViewById(R.id.textText);

        // Without form_bg the row falls back to normal_item_bg, so the row has a background either
        // way.
        if (a.hasValue(R.styleable.FormView_form_bg)) {
            setBackground(a.getDrawable(R.styleable.FormView_form_bg));
        } else {
            setBackgroundResource(R.drawable.normal_item_bg);
        }
        // The icon view is only touched when form_ico is given; otherwise it keeps the visibility
        // its layout gives it.
        if (a.hasValue(R.styleable.FormView_form_ico)) {
            ImageView imageIco = findViewById(R.id.imageIco);
            imageIco.setImageResource(a.getResourceId(R.styleable.FormView_form_ico, 0));
            imageIco.setVisibility(VISIBLE);
        }
        findViewById(R.id.viewNotNull).setVisibility(a.getBoolean(R.styleable.FormView_form_not_null, false) ? VISIBLE : GONE);
        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.setText(a.getString(R.styleable.FormView_form_title));
        if (a.getBoolean(R.styleable.FormView_form_titleBold, false)) {
            textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // getString gives null when form_tail is absent, and then the tail view is left as the
        // layout has it.
        String tail = a.getString(R.styleable.FormView_form_tail);
        if (tail != null) {
            TextView textTail = findViewById(R.id.textTail);
            textTail.setText(tail);
            textTail.setVisibility(VISIBLE);
        }

        // An absent form_hint yields null, which leaves the view with no hint.
        textText.setHint(a.getString(R.styleable.FormView_form_hint));
        textText.setTextColor(a.getColor(R.styleable.FormView_form_text_color, getResources().getColor(R.color.textColor)));
        if (a.hasValue(R.styleable.FormView_form_text_size)) {
            // getDimension already returns pixels scaled from the XML unit, so COMPLEX_UNIT_PX
            // keeps them from being scaled twice. For example, 14sp at a scaled density of 2
            // arrives as 28 and is set as 28 px.
            textText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.FormView_form_text_size, 0));
        }
        if (a.hasValue(R.styleable.FormView_form_max_line)) {
            textText.setMaxLines(a.getInt(R.styleable.FormView_form_max_line, 1));
        }
        if (isEdit) {
            // form_edit_type indexes this array: 0 plain text, 1 whole number, 2 decimal number, 3
            // password.
            int[] inputTypes = {InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_CLASS_NUMBER,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD};
            textText.setInputType(inputTypes[a.getInt(R.styleable.FormView_form_edit_type, 0)]);
            if (a.hasValue(R.styleable.FormView_form_filter)) {
                // This runs after setInputType, so the key listener built from form_filter
                // replaces the one the input type installed.
                textText.setKeyListener(DigitsKeyListener.getInstance(a.getString(R.styleable.FormView_form_filter)));
            }
        }
        // The filters are built in both modes, not only for edit rows.
        List<InputFilter> filters = new ArrayList<>();
        if (a.hasValue(R.styleable.FormView_form_max_len)) {
            filters.add(new InputFilter.LengthFilter(a.getInt(R.styleable.FormView_form_max_len, 0)));
        }
        if (a.hasValue(R.styleable.FormView_form_limit_number) || a.hasValue(R.styleable.FormView_form_limit_decimal)) {
            // A missing limit attribute takes its default. With only form_limit_decimal="4", this
            // becomes DecimalInputFilter(16, 4).
            filters.add(new DecimalInputFilter(a.getInt(R.styleable.FormView_form_limit_number, 16), a.getInt(R.styleable.FormView_form_limit_decimal, 2)));
        }
        // With neither attribute the array is empty, which replaces any filters the layout set.
        textText.setFilters(filters.toArray(new InputFilter[0]));

        String text = a.getString(R.styleable.FormView_form_text);
        // The filters are already in place here, so the initial form_text passes through them too.
        textText.setText(text);
        // form_auto_visible hides a row that has no value
        if (a.getBoolean(R.styleable.FormView_form_auto_visible, false) && TextUtils.isEmpty(text)) {
            // The check runs once, on the XML text; nothing in this class makes the row visible
            // again.
            setVisibility(GONE);
        }
        // Recycled only after the last attribute read; reading from a recycled TypedArray fails.
        a.recycle();
    }

    public void setHint(String hint) {
        textText.setHint(hint);
    }
}
