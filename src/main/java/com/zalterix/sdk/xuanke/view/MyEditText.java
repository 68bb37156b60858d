/*
 * EditText subclass that adds no behavior and provides only the two-argument constructor used for
 * inflation.
 */
package com.zalterix.sdk.xuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 注册/登录页的输入框
 */
public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
