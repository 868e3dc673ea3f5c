/*
 * Shows a location message in the chat list as a description and a map preview, and handles taps
 * on it. The constructor finds both views once. layoutVariableViews fills them for each bound
 * location message and sets a click handler. When the chat screen is in selection mode, the
 * handler returns the location to that screen's caller. Otherwise it opens a full map screen.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.selectlocation.MapImageView;
import com.tencent.qcloud.tuicore.selectlocation.MapPositionActivity;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomLocationMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity;

public class CustomLocationMessageHolder extends MessageContentHolder {

    public static final String TAG = "CustomLocationMessageHolder";

    private TextView textDesc;
    private MapImageView mapImageView;

    public CustomLocationMessageHolder(View itemView) {
        super(itemView);
        textDesc = itemView.findViewById(R.id.textDesc);
        mapImageView = itemView.findViewById(R.id.mapImageView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_location;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        if (msg instanceof CustomLocationMessageBean) {
            final CustomLocationMessageBean bean = (CustomLocationMessageBean) msg;
            textDesc.setText(bean.getDesc());
            mapImageView.setPosition(bean.getLatitude(), bean.getLongitude());
            // The listener is replaced each time a location message is bound, so a recycled holder
            // acts on the message it currently shows.
            msgContentFrame.setClickable(true);
            msgContentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = textDesc.getContext();
                    // If the chat screen has isSelect set, a tap sends latitude, longitude and
                    // desc back as an OK result and closes that screen. The map is not opened in
                    // that case.
                    if (context instanceof TUIC2CChatActivity) {
                        TUIC2CChatActivity tuic2CChatActivity = (TUIC2CChatActivity) context;
                        if (tuic2CChatActivity.isSelect) {
                            Intent intent = new Intent();
                            intent.putExtra("latitude", bean.getLatitude());
                            intent.putExtra("longitude", bean.getLongitude());
                            intent.putExtra("desc", bean.getDesc());
                            tuic2CChatActivity.setResult(Activity.RESULT_OK, intent);
                            tuic2CChatActivity.finish();
                            return;
                        }
                    }
                    // In every other case, including a host context that is not the chat screen,
                    // the same three extras are passed to MapPositionActivity.
                    Intent intent = new Intent(context, MapPositionActivity.class);
                    intent.putExtra("latitude", bean.getLatitude());
                    intent.putExtra("longitude", bean.getLongitude());
                    intent.putExtra("desc", bean.getDesc());
                    context.startActivity(intent);
                }
            });
        }
    }

}
