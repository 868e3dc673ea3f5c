/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven): one picker column, here a plain
   ListView whose tapped row becomes the current item (drawn in the centre colour, the others in the outer colour). */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {
    private List<?> items = new ArrayList<>();
    private int currentItem;
    private float textSize = 16;
    private int textColorCenter = 0xff2a2a2a;
    private int textColorOut = 0xffa8a8a8;
    // named in full: ListView inherits AdapterView.OnItemSelectedListener
    private com.bigkoo.pickerview.listener.OnItemSelectedListener onItemSelectedListener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            Object item = items.get(position);
            textView.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(position == currentItem ? textColorCenter : textColorOut);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            return textView;
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setDivider(null);
        // In this stub, a tap picks the row and calls the listener at once. The library's
        // WheelView is a drawn wheel whose item is chosen by scrolling it to the centre.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    public void setItems(List<?> items) {
        this.items = items == null ? new ArrayList<>() : items;
        adapter.notifyDataSetChanged();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(currentItem, items.size() - 1));
        adapter.notifyDataSetChanged();
        setSelection(this.currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(com.bigkoo.pickerview.listener.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        adapter.notifyDataSetChanged();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        adapter.notifyDataSetChanged();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        adapter.notifyDataSetChanged();
    }
}
