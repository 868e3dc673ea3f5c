/*
 * Shows a three-column option picker whose first column is given by the caller, so the picker is
 * built in the constructor and can open at once. Columns two and three are loaded on demand by
 * passing the picker's requests and listener to the caller's callback. When that callback accepts
 * a selection, the chosen indexes and beans are kept for the getters and the dialog closes.
 */
package com.lorsator.picker;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.lorsator.picker.util.OnLoadOkListener;
import com.lorsator.picker.util.OptionsPickerNetView;
import com.lorsator.picker.util.PickerBean;

import java.util.ArrayList;
import java.util.List;

public class PickerThreeDialog {

    /**
     * Indexes start at -1, which isSelect reads as no confirmed choice; they and the beans are set
     * only when the callback accepts a selection.
     */
    private int index1 = -1, index2 = -1, index3 = -1;
    private PickerBean bean1, bean2, bean3;
    private OptionsPickerNetView pickerView;
    private TextView textTitle, textTail1, textTail2, textTail3;
    private PickerCallback pickerCallback;
    /**
     * Kept so the layout callback can apply tails set before the views were bound.
     */
    private String tail1, tail2, tail3;

    public PickerThreeDialog(Context context, String title, List<PickerBean> options1Items, PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;

        // Columns two and three start with a single empty-text bean; their real items arrive
        // through loadList2 and loadList3.
        ArrayList<PickerBean> options2Items = new ArrayList<>();
        options2Items.add(new PickerBean(""));
        ArrayList<PickerBean> options3Items = new ArrayList<>();
        options3Items.add(new PickerBean(""));

        pickerView = new OptionsPickerNetView(new OptionsPickerNetView.Builder(context)
                .setLayoutRes(R.layout.picker_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                            }
                        });
                        v.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                        textTitle = (TextView) v.findViewById(R.id.text_title);
                        // The constructor's title argument is used here when the layout is
                        // inflated; null gives an empty header.
                        textTitle.setText(title == null ? "" : title);
                        textTail1 = (TextView) v.findViewById(R.id.textTail1);
                        textTail2 = (TextView) v.findViewById(R.id.textTail2);
                        textTail3 = (TextView) v.findViewById(R.id.textTail3);
                        // Applies tails that were set before these views existed.
                        setTail(tail1, tail2, tail3);
                    }
                }).setContentTextSize(16)
                .setTextColorCenter(context.getResources().getColor(R.color.colorPrimary))
                .setTextColorOut(0xffbbbbbb)) {
            @Override
            public void onSelect(int option1, int option2, int option3, PickerBean item1, PickerBean item2, PickerBean item3) {
                try {
                    // The callback is read from the field at call time, so one set later through
                    // setPickerCallback handles later selections and loads. A false result keeps
                    // the dialog open and the earlier choice.
                    if (PickerThreeDialog.this.pickerCallback.onSelect(option1, option2, option3, item1, item2, item3)) {
                        index1 = option1;
                        index2 = option2;
                        index3 = option3;
                        bean1 = item1;
                        bean2 = item2;
                        bean3 = item3;
                        pickerView.dismiss();
                    }
                } catch (Exception e) {
                    // An exception from the callback is logged and dropped, leaving the dialog
                    // open and nothing stored.
                    Log.e("pickerView", "" + e);
                }
            }

            @Override
            public void loadList2(int option1, PickerBean item, final OnLoadOkListener listener) {
                PickerThreeDialog.this.pickerCallback.onLoadList2(option1, item, listener);
            }

            @Override
            public void loadList3(int option1, int option2, PickerBean item, final OnLoadOkListener listener) {
                PickerThreeDialog.this.pickerCallback.onLoadList3(option1, option2, item, listener);
            }
        };
        // The caller's list becomes the first column directly, with no loading step, so show()
        // works as soon as the constructor returns.
        pickerView.setPicker(options1Items, options2Items, options3Items);
    }

    public PickerThreeDialog(Context context, List<PickerBean> options1Items, PickerCallback pickerCallback) {
        this(context, null, options1Items, pickerCallback);
    }

    public void setTitle(String title) {
        this.textTitle.setText(title);
    }

    /**
     * A null tail hides its label. Checking textTail3 alone works because customLayout binds all
     * three labels together.
     */
    public void setTail(String tail1, String tail2, String tail3) {
        this.tail1 = tail1;
        this.tail2 = tail2;
        this.tail3 = tail3;
        if (textTail3 != null) {
            textTail1.setText(tail1);
            textTail2.setText(tail2);
            textTail3.setText(tail3);
            textTail1.setVisibility(tail1 == null ? View.GONE : View.VISIBLE);
            textTail2.setVisibility(tail2 == null ? View.GONE : View.VISIBLE);
            textTail3.setVisibility(tail3 == null ? View.GONE : View.VISIBLE);
        }
    }

    public void select(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2, option3);
    }

    public int getIndex1() {
        return index1;
    }

    public int getIndex2() {
        return index2;
    }

    public int getIndex3() {
        return index3;
    }

    public PickerBean getBean1() {
        return bean1;
    }

    public PickerBean getBean2() {
        return bean2;
    }

    public PickerBean getBean3() {
        return bean3;
    }

    /**
     * True only after an accepted selection, since all three indexes start at -1 and are set
     * together.
     */
    public boolean isSelect() {
        return index1 >= 0 && index2 >= 0 && index3 >= 0;
    }

    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    /**
     * There is no first-column loader because that list comes from the constructor; onSelect
     * returns whether the selection is accepted.
     */
    public interface PickerCallback {

        void onLoadList2(int option1, PickerBean item, OnLoadOkListener onLoadOkListener);

        void onLoadList3(int option1, int option2, PickerBean item, OnLoadOkListener onLoadOkListener);

        boolean onSelect(int option1, int option2, int option3, PickerBean item1, PickerBean item2, PickerBean item3);

    }

    public void show() {
        // Opening is skipped while the picker is already visible.
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

}
