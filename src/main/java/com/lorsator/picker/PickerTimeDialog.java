package com.lorsator.picker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.lorsator.picker.util.OnLoadOkListener;
import com.lorsator.picker.util.OptionsPickerNetView;
import com.lorsator.picker.util.PickerBean;
import com.lorsator.picker.util.XTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date picker with year, month and day columns; the day column follows the chosen month. OK keeps
 * the date as the current time and passes it to the callback.
 */
public class PickerTimeDialog {
    private static final int YEAR_FIRST = 1950, YEAR_LAST = 2100;

    private OptionsPickerNetView<PickerBean, PickerBean, PickerBean> pickerView;
    private PickerTimeCallback pickerCallback;
    private XTime time = new XTime();

    public PickerTimeDialog(Context context, PickerTimeCallback pickerCallback) {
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
                        String[] tails = {"年", "月", "日"};
                        int[] ids = {R.id.textTail1, R.id.textTail2, R.id.textTail3};
                        for (int i = 0; i < 3; i++) {
                            TextView tail = v.findViewById(ids[i]);
                            tail.setText(tails[i]);
                            tail.setVisibility(View.VISIBLE);
                        }
                    }
                }).setContentTextSize(16)
                .setTextColorCenter(context.getResources().getColor(R.color.colorPrimary))
                .setTextColorOut(0xffbbbbbb)) {
            @Override
            public void onSelect(int pos1, int pos2, int pos3, PickerBean year, PickerBean month, PickerBean day) {
                if (year == null || month == null || day == null) {
                    return;
                }
                time = new XTime(year.getCode() + "-" + month.getCode() + "-" + day.getCode());
                if (PickerTimeDialog.this.pickerCallback != null) {
                    PickerTimeDialog.this.pickerCallback.ok(time);
                }
            }

            @Override
            public void loadList2(int pos1, PickerBean year, OnLoadOkListener onLoadOkListener) {
                onLoadOkListener.onLoadOk(numbers(1, 12));
            }

            @Override
            public void loadList3(int pos1, int pos2, PickerBean month, OnLoadOkListener onLoadOkListener) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(YEAR_FIRST + pos1, pos2, 1);
                onLoadOkListener.onLoadOk(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        };
        pickerView.setPicker(numbers(YEAR_FIRST, YEAR_LAST), numbers(1, 12), numbers(1, 31));
        setTime(time);
    }

    // rows first..last, the code padded to two digits for "yyyy-MM-dd"
    private static List<PickerBean> numbers(int first, int last) {
        List<PickerBean> list = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            list.add(new PickerBean(i < 10 ? "0" + i : "" + i, "" + i));
        }
        return list;
    }

    public XTime getTime() {
        return time;
    }

    /**
     * The picker opens on this date next time.
     */
    public void setTime(XTime time) {
        this.time = time;
        Calendar calendar = time.getCalendar();
        pickerView.setSelectOptions(calendar.get(Calendar.YEAR) - YEAR_FIRST, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setPickerCallback(PickerTimeCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public void show() {
        if (!pickerView.isShowing()) {
            pickerView.show();
        }
    }

    public interface PickerTimeCallback {
        void ok(XTime time);
    }
}
