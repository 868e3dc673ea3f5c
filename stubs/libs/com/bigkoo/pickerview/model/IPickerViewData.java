/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven): an item that gives its own display text. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
