package com.lorsator.picker.util;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * One picker row: code is the value sent on, name is the text shown, data links a child to its
 * parent's code.
 */
public class PickerBean implements IPickerViewData {
    private String code = "";
    private String name = "";
    private String data = "";

    public PickerBean(String name) {
        this.name = name;
    }

    public PickerBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public PickerBean(String code, String name, String data) {
        this.code = code;
        this.name = name;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
