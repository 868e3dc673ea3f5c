/* Stand-in for TUIKit TUIChat 7.x (not served by Maven): the input bar: a text field, "发送" and a "+"
 * that opens the panel of more actions (each shown with its icon and title). */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;

import java.util.ArrayList;
import java.util.List;

public class InputView extends LinearLayout {
    public interface OnSend {
        void onSend(String text);
    }

    private final EditText editText;
    private final LinearLayout morePanel;
    private final List<InputMoreActionUnit> actions = new ArrayList<>();

    /**
     * Only typed text can be sent in this stub, unlike TUIChat's input bar, which also offers
     * voice and emoji input.
     */
    public InputView(Context context, OnSend onSend) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F6FA);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setHint("发消息");
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView more = button(context, "+");
        bar.addView(more);
        TextView send = button(context, "发送");
        bar.addView(send);
        addView(bar);
        morePanel = new LinearLayout(context);
        morePanel.setVisibility(GONE);
        addView(morePanel);
        more.setOnClickListener(v -> morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        send.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (text.isEmpty()) return;
            editText.setText("");
            onSend.onSend(text);
        });
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(15);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    public void addAction(InputMoreActionUnit action) {
        actions.add(action);
        actions.sort((a, b) -> b.getPriority() - a.getPriority());
        morePanel.removeAllViews();
        for (InputMoreActionUnit unit : actions) {
            TextView item = button(getContext(), getContext().getString(unit.getTitleId()));
            item.setGravity(Gravity.CENTER);
            item.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
            item.setOnClickListener(v -> {
                morePanel.setVisibility(GONE);
                if (unit.getOnClick() != null) unit.getOnClick().callBack();
            });
            morePanel.addView(item);
        }
    }
}
