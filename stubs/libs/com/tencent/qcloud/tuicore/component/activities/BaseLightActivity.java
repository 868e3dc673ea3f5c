/* Stand-in for TUIKit TUICore 7.x (not served by Maven): the light-themed base activity of TUIKit screens. */
package com.tencent.qcloud.tuicore.component.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseLightActivity extends AppCompatActivity {
}
