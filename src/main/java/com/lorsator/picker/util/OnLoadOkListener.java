package com.lorsator.picker.util;

import java.util.List;

/**
 * Hands a loaded column back to the picker; a null list leaves the column as it was.
 */
public interface OnLoadOkListener {
    void onLoadOk(List<PickerBean> data);
}
