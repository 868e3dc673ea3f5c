package com.lorsator.picker;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.lorsator.picker.util.OnLoadOkListener;
import com.lorsator.picker.util.OptionsPickerNetView;
import com.lorsator.picker.util.PickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column picker: the first column is passed in, the second is loaded through onLoadList2 for
 * the chosen first-level row.
 */
public class PickerDoubleDialog {
    private OptionsPickerNetView<PickerBean, PickerBean, PickerBean> pickerView;
    private PickerCallback pickerCallback;

    public PickerDoubleDialog(Context context, List<PickerBean> list, PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
        pickerView = new OptionsPickerNetView<PickerBean, PickerBean, PickerBean>(new OptionsPickerNetView.Builder(context)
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
                    }
                }).setContentTextSize(16)
                .setTextColorCenter(context.getResources().getColor(R.color.colorPrimary))
                .setTextColorOut(0xffbbbbbb)) {
            @Override
            public void onSelect(int pos1, int pos2, int pos3, PickerBean option1, PickerBean option2, PickerBean option3) {
                try {
                    // the dialog closes only when the callback accepts the pair
                    if (option1 != null && option2 != null && PickerDoubleDialog.this.pickerCallback.onSelect(pos1, pos2, option1, option2)) {
                        pickerView.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("pickerView", "" + e);
                }
            }

            @Override
            public void loadList2(int pos1, PickerBean option1, OnLoadOkListener onLoadOkListener) {
                PickerDoubleDialog.this.pickerCallback.onLoadList2(pos1, option1, onLoadOkListener);
            }

            @Override
            public void loadList3(int pos1, int pos2, PickerBean option2, OnLoadOkListener onLoadOkListener) {
            }
        };
        // The second column starts with one blank row; its items arrive through onLoadList2.
        ArrayList<PickerBean> list2 = new ArrayList<>();
        list2.add(new PickerBean(""));
        pickerView.setPicker(list, list2, null);
    }

    public void show() {
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

    public interface PickerCallback {
        /**
         * Return true to accept the pair and close the dialog.
         */
        boolean onSelect(int pos1, int pos2, PickerBean option1, PickerBean option2);

        void onLoadList2(int pos1, PickerBean option1, OnLoadOkListener onLoadOkListener);
    }
}
