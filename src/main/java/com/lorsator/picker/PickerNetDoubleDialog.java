/*
 * Wraps a two-column option picker whose first list is loaded asynchronously through
 * PickerCallback, with second-column data requested from the callback's onLoadList2. The
 * constructor starts loading the first list at once, and the picker view is built only when that
 * load returns. So show() either opens the built view or records a request that the finished load
 * completes. The callback's onSelect decides whether a pick is accepted, and only accepted
 * positions and beans are stored for the getters.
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

public class PickerNetDoubleDialog {
    private PickerCallback pickerCallback;
    private OptionsPickerNetView pickerView;

    private PickerBean bean1;
    private PickerBean bean2;

    private Context context;
    private String title;
    private String tail1;
    private String tail2;
    private TextView textTitle;
    private TextView textTail1;
    private TextView textTail2;

    /**
     * True from the list request until its listener fires; it blocks a second request in the
     * meantime.
     */
    private boolean isLoad;
    /**
     * True when show() was called and the dialog should open once the pending load returns.
     */
    private boolean isShowPending;

    /**
     * Stay -1 until a pick is accepted, which isSelect relies on.
     */
    private int index1 = -1;
    private int index2 = -1;

    public PickerNetDoubleDialog(Context context, PickerCallback pickerCallback) {
        this(context, null, pickerCallback);
    }

    public PickerNetDoubleDialog(Context context, String title, PickerCallback pickerCallback) {
        this.context = context;
        this.title = title;
        this.pickerCallback = pickerCallback;
        // Preloads the first list so a later show() can open without waiting.
        loadData(false);
    }

    private void init(List<PickerBean> list) {
        pickerView = new OptionsPickerNetView<PickerBean, PickerBean, PickerBean>(
                new OptionsPickerNetView.Builder(context)
                        .setLayoutRes(R.layout.picker_layout, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // 监听确定选择按钮
                                v.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pickerView.returnData();
                                    }
                                });
                                //监听取消按钮
                                v.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel closes without touching the stored indices or
                                        // beans.
                                        pickerView.dismiss();
                                    }
                                });
                                textTitle = (TextView) v.findViewById(R.id.text_title);
                                textTitle.setText(title == null ? "" : title);

                                textTail1 = (TextView) v.findViewById(R.id.textTail1);
                                textTail2 = (TextView) v.findViewById(R.id.textTail2);
                                // Applies tails given through setTail before this layout existed.
                                setTail(tail1, tail2);
                            }
                        })
                        .setContentTextSize(16)
                        .setTextColorCenter(context.getResources().getColor(R.color.colorPrimary))
                        .setTextColorOut(0xffBBBBBB)
        ) {
            @Override
            public void onSelect(int pos1, int pos2, int pos3, PickerBean option1, PickerBean option2, PickerBean option3) {
                try {
                    // A false return keeps the dialog open and the previous selection stored; an
                    // exception from the callback is only logged, with the same effect.
                    if (pickerCallback.onSelect(pos1, pos2, option1, option2)) {
                        index1 = pos1;
                        index2 = pos2;
                        bean1 = option1;
                        bean2 = option2;
                        pickerView.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("pickerView", "" + e);
                }
            }

            @Override
            public void loadList2(int pos1, PickerBean option1, OnLoadOkListener onLoadOkListener) {
                pickerCallback.onLoadList2(pos1, option1, onLoadOkListener);
            }

            @Override
            public void loadList3(int pos1, int pos2, PickerBean option1, OnLoadOkListener onLoadOkListener) {

            }
        };

        // The second column starts with one entry with empty text, and no third list is passed.
        ArrayList<PickerBean> list2 = new ArrayList<>();
        list2.add(new PickerBean(""));
        pickerView.setPicker(list, list2, null);
    }


    private void loadData(final boolean isShow) {
        // A call while any load is pending, the constructor's preload included, only records the
        // show request, so the list is requested only once.
        if (isShow) {
            isShowPending = true;
        }
        if (isLoad) {
            return;
        }
        isLoad = true;
        pickerCallback.onLoadList1(new OnLoadOkListener() {
            @Override
            public void onLoadOk(List<PickerBean> data) {
                // If the callback delivers null, nothing is built and a pending show request stays
                // set, so the next show() sends a new request.
                isLoad = false;
                if (data != null) {
                    init(data);
                    if (isShowPending) {
                        isShowPending = false;
                        // Example: show() during the constructor's preload only sets
                        // isShowPending; when data arrives, init builds pickerView and this call
                        // opens it.
                        show();
                    }
                }
            }
        });
    }


    public void setTitle(String title) {
        // textTitle is assigned only in the layout callback, so this needs the picker to be built
        // first.
        this.textTitle.setText(title);
    }

    public void setTail(String tail1, String tail2) {
        this.tail1 = tail1;
        this.tail2 = tail2;
        // Before the layout exists only the fields are stored, and init applies them later. A null
        // tail hides its view.
        if (textTail2 != null) {
            textTail1.setText(tail1);
            textTail2.setText(tail2);
            textTail1.setVisibility(tail1 == null ? View.GONE : View.VISIBLE);
            textTail2.setVisibility(tail2 == null ? View.GONE : View.VISIBLE);
        }
    }

    public void select(int pos1, int pos2) {
        // Needs pickerView, which exists only after the first list has loaded.
        pickerView.setSelectOptions(pos1, pos2);
    }

    public int getIndex1() {
        return index1;
    }

    public int getIndex2() {
        return index2;
    }

    public PickerBean getBean1() {
        return bean1;
    }

    public PickerBean getBean2() {
        return bean2;
    }

    /**
     * True once a pick has been accepted, since both indices start at -1.
     */
    public boolean isSelect() {
        return index1 >= 0 && index2 >= 0;
    }

    /**
     * Takes effect for later loads and picks, because the picker reads this field on each call.
     */
    public void setPickerCallback(PickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    public void show() {
        if (pickerView != null) {
            if (!pickerView.isShowing()) {
                pickerView.show();
            }
        } else {
            loadData(true);
        }
    }

    /**
     * Both load methods must report through the given listener; onSelect's return decides whether
     * the pick is kept and the dialog closed.
     */
    public interface PickerCallback {
        void onLoadList1(OnLoadOkListener onLoadOkListener);

        void onLoadList2(int pos1, PickerBean option1, OnLoadOkListener onLoadOkListener);

        boolean onSelect(int pos1, int pos2, PickerBean option1, PickerBean option2);
    }

}
