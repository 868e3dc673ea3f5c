package com.lorsator.picker.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.lorsator.picker.R;

import java.util.List;

/**
 * Up to three linked columns in a bottom dialog. Column 2 is loaded through loadList2 whenever
 * column 1 changes, column 3 through loadList3 whenever column 2 changes; a null list in
 * setPicker hides that column. The layout must hold WheelViews options1..options3.
 */
public abstract class OptionsPickerNetView<T1 extends PickerBean, T2 extends PickerBean, T3 extends PickerBean> {
    private final Dialog dialog;
    private final WheelView wheel1, wheel2, wheel3;
    private List<T1> list1;
    private List<T2> list2;
    private List<T3> list3;
    // positions to take once columns 2 and 3 have loaded
    private int select2, select3;

    public OptionsPickerNetView(Builder builder) {
        View view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        if (builder.customListener != null) {
            builder.customListener.customLayout(view);
        }
        wheel1 = view.findViewById(R.id.options1);
        wheel2 = view.findViewById(R.id.options2);
        wheel3 = view.findViewById(R.id.options3);
        for (WheelView wheel : new WheelView[]{wheel1, wheel2, wheel3}) {
            wheel.setTextSize(builder.textSize);
            wheel.setTextColorCenter(builder.textColorCenter);
            wheel.setTextColorOut(builder.textColorOut);
        }
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                load2();
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                load3();
            }
        });

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public abstract void onSelect(int pos1, int pos2, int pos3, T1 option1, T2 option2, T3 option3);

    public abstract void loadList2(int pos1, T1 option1, OnLoadOkListener onLoadOkListener);

    public abstract void loadList3(int pos1, int pos2, T2 option2, OnLoadOkListener onLoadOkListener);

    public void setPicker(List<T1> list1, List<T2> list2, List<T3> list3) {
        this.list1 = list1;
        this.list2 = list2;
        this.list3 = list3;
        ((View) wheel2.getParent()).setVisibility(list2 == null ? View.GONE : View.VISIBLE);
        ((View) wheel3.getParent()).setVisibility(list3 == null ? View.GONE : View.VISIBLE);
        wheel1.setItems(list1);
        wheel2.setItems(list2);
        wheel3.setItems(list3);
        wheel1.setCurrentItem(0);
        load2();
    }

    public void setSelectOptions(int pos1, int pos2) {
        setSelectOptions(pos1, pos2, 0);
    }

    public void setSelectOptions(int pos1, int pos2, int pos3) {
        wheel1.setCurrentItem(pos1);
        select2 = pos2;
        select3 = pos3;
        load2();
    }

    /**
     * Passes the current rows to onSelect; a column without rows gives null.
     */
    public void returnData() {
        int pos1 = wheel1.getCurrentItem(), pos2 = wheel2.getCurrentItem(), pos3 = wheel3.getCurrentItem();
        onSelect(pos1, pos2, pos3, get(list1, pos1), get(list2, pos2), get(list3, pos3));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private void load2() {
        final int pos1 = wheel1.getCurrentItem();
        final T1 option1 = get(list1, pos1);
        if (list2 == null || option1 == null) {
            return;
        }
        loadList2(pos1, option1, new OnLoadOkListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadOk(List<PickerBean> data) {
                // a late answer for another row of column 1 is dropped
                if (data == null || wheel1.getCurrentItem() != pos1) {
                    return;
                }
                list2 = (List<T2>) data;
                wheel2.setItems(list2);
                wheel2.setCurrentItem(select2);
                select2 = 0;
                load3();
            }
        });
    }

    private void load3() {
        final int pos1 = wheel1.getCurrentItem(), pos2 = wheel2.getCurrentItem();
        final T2 option2 = get(list2, pos2);
        if (list3 == null || option2 == null) {
            return;
        }
        loadList3(pos1, pos2, option2, new OnLoadOkListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadOk(List<PickerBean> data) {
                if (data == null || wheel1.getCurrentItem() != pos1 || wheel2.getCurrentItem() != pos2) {
                    return;
                }
                list3 = (List<T3>) data;
                wheel3.setItems(list3);
                wheel3.setCurrentItem(select3);
                select3 = 0;
            }
        });
    }

    private static <T> T get(List<T> list, int pos) {
        return list != null && pos >= 0 && pos < list.size() ? list.get(pos) : null;
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private CustomListener customListener;
        private float textSize = 18;
        private int textColorCenter = 0xff2a2a2a;
        private int textColorOut = 0xffa8a8a8;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setTextColorOut(int textColorOut) {
            this.textColorOut = textColorOut;
            return this;
        }
    }
}
