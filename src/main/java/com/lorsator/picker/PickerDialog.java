package com.lorsator.picker;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.lorsator.picker.util.OnLoadOkListener;
import com.lorsator.picker.util.OptionsPickerNetView;
import com.lorsator.picker.util.PickerBean;

import java.util.List;

/**
 * Single-column picker; OK passes the current row to the callback.
 */
public class PickerDialog {
    private OptionsPickerNetView<PickerBean, PickerBean, PickerBean> pickerView;
    private List<PickerBean> list;
    private PickerCallback pickerCallback;

    public PickerDialog(Context context, List<PickerBean> list, PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
        pickerView = new OptionsPickerNetView<PickerBean, PickerBean, PickerBean>(new OptionsPickerNetView.Builder(context)
                .setLayoutRes(R.layout.picker_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        v.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                                pickerView.dismiss();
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
                if (option1 != null && PickerDialog.this.pickerCallback != null) {
                    PickerDialog.this.pickerCallback.onSelect(pos1, option1);
                }
            }

            @Override
            public void loadList2(int pos1, PickerBean option1, OnLoadOkListener onLoadOkListener) {
            }

            @Override
            public void loadList3(int pos1, int pos2, PickerBean option2, OnLoadOkListener onLoadOkListener) {
            }
        };
        setList(list);
    }

    public void setList(List<PickerBean> list) {
        this.list = list;
        pickerView.setPicker(list, null, null);
    }

    /**
     * Moves the picker to the row and reports it as chosen; an index out of range does nothing.
     */
    public void select(int index) {
        if (index >= 0 && index < list.size()) {
            pickerView.setSelectOptions(index, 0);
            if (pickerCallback != null) {
                pickerCallback.onSelect(index, list.get(index));
            }
        }
    }

    public void selectCode(String code) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode().equals(code)) {
                select(i);
                return;
            }
        }
    }

    public boolean hasName(String name) {
        return indexOfName(name) >= 0;
    }

    /**
     * "" when no row has this name.
     */
    public String getCodeByName(String name) {
        int index = indexOfName(name);
        return index < 0 ? "" : list.get(index).getCode();
    }

    private int indexOfName(String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public void show() {
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

    public interface PickerCallback {
        void onSelect(int index, PickerBean bean);
    }
}
