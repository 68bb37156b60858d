/*
 * Consent dialog for the privacy policy. Agree stores isShowPrivacy=true in the
 * WelcomeActivity.SP_LOGIN_PRIVACY preferences, dismisses, and then calls the listener. Disagree
 * dismisses and finishes every activity AppManager tracks. setPrivacyListener has to be called
 * before the user can tap agree.
 */
package com.zalterix.sdk.xuanke.view.popwindowView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.activity.WelcomeActivity;
import com.zalterix.sdk.xuanke.utils.AppManager;

/**
 * 隐私政策弹窗：同意后记住并回调，不同意则退出应用
 */
public class PrivacyDialog extends Dialog {

    private PrivacyListener privacyListener;

    /**
     * themeResId 为 0 时使用 POLICY_DIALOG 样式
     */
    public PrivacyDialog(final Context context, int themeResId) {
        super(context, themeResId == 0 ? R.style.POLICY_DIALOG : themeResId);
        setContentView(R.layout.dialog_privacy_xk_yxtsdk);
        // Blocks back and outside dismissal, so the user must choose one of the two buttons.
        setCancelable(false);
        findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is stored before the listener runs.
                context.getSharedPreferences(WelcomeActivity.SP_LOGIN_PRIVACY, Context.MODE_PRIVATE)
                        .edit().putBoolean("isShowPrivacy", true).commit();
                dismiss();
                privacyListener.privacyDismiss();
            }
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Finishes the tracked activities only; the process keeps running.
                AppManager.getAppManager().AppExit(context, false);
            }
        });
    }

    public void setPrivacyListener(PrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    public interface PrivacyListener {
        void privacyDismiss();
    }
}
