/*
 * Runs the phone-number registration screen: the user enters a number, requests an SMS code, types
 * the code and a password, accepts the privacy agreement and submits. getCode sends the code
 * request and, on a 200 status, starts a Timer whose MyTimerTask counts total_time down once a
 * second and posts messages to mHandler, which relabels btn_getcode on the main thread. SmsContent
 * watches the SMS provider, fills et_code from the newest matching unread message and stops the
 * countdown. gotoNext2 validates the fields before goToRegist submits them, and a successful
 * response sets up logging and closes the screen.
 */
package com.zalterix.sdk.xuanke.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalterix.sdk.http.Interface.TextHttpResponseHandler;
import com.zalterix.sdk.http.model.HttpInfo;
import com.zalterix.sdk.http.utils.HttpJsonCommonParser;
import com.zalterix.sdk.http.utils.OKHttpUtil;
import com.zalterix.sdk.log.LogUtils;
import com.zalterix.sdk.ui.util.ToastUtil;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.bean.BaseBean;
import com.zalterix.sdk.xuanke.data.AppContext;
import com.zalterix.sdk.xuanke.data.ConstURL;
import com.zalterix.sdk.xuanke.utils.CommonUtil;
import com.zalterix.sdk.xuanke.utils.CryptoUtils;
import com.zalterix.sdk.xuanke.utils.SIMCardInfo;
import com.zalterix.sdk.xuanke.utils.Utils;
import com.zalterix.sdk.xuanke.view.MyEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class RegistActivity extends BaseActivity{

    public NBSTraceUnit _nbs_trace;

    private Animation anim;

    /**
     * COUNT_DOWN and GET_CODE are the message codes that the timer task and the SMS observer send
     * to mHandler; GET_CODE restores the plain button label, COUNT_DOWN shows the remaining
     * seconds.
     */
    private static final int COUNT_DOWN = 1;
    private static final String TAG = "RegistActivity";
    private String phonenum;
    private MyEditText phone, et_code;// 电话，短信验证码，密码

    // 两个后续按钮，注册，短信验证码发送.为了使View可以全局控制，因此传递成类的变量.
    private Button btn_getcode, btn_next;
    private MyEditText  password;
    /**
     * verifynum and passnum are overwritten by gotoNext2 right before goToRegist reads them, so
     * they always hold the values of the latest submit.
     */
    private String verifynum = "", passnum = "";
    private String captcha = "";
    private InputMethodManager inputMethodManager;
    private boolean isNextEnable = false;
    /**
     * Gate checked by getCode: cleared once a code request succeeds, set again when the countdown
     * reaches zero or stopTimer runs; it is written from both the Timer thread and the main
     * thread.
     */
    private boolean isGetBtnEnalbe = true;
    private long time_unit = 1000;
    /**
     * Counted in milliseconds: startTimer resets this to 61000, the task runs at once (delay 0)
     * and subtracts 1000, so the label first shows 60 and the 61st tick, about 60 seconds after
     * the start, reaches 0.
     */
    private long total_time = 1000*61;
    Timer timer;
    MyTimerTask timerTask;
    private static final int GET_CODE = 0;
    private AppCompatCheckBox loginAgree;
    private ImageView loginImgUnder;
    private ImageView loginImgBefore;
    private SmsContent smsContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_xk_yxtsdk);
        findViewById(R.id.title_bar).setBackgroundColor(AppContext.title_bar_color);
        init();
        // mHandler is a field initializer, so it already exists when the observer is built;
        // passing it makes onChange run on the main thread, where touching et_code is allowed.
        smsContent = new SmsContent(mHandler);
        // notifyForDescendants is true, so a change anywhere under the SMS URI, including the
        // inbox, triggers SmsContent.onChange.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
        // Walks the whole layout so that touching anything other than a text field hides the soft
        // keyboard.
        setupUI(findViewById(R.id.regist_login_layout));
       //自定义类型的事件 用户注册页面view
        Utils.logInfoUpData("991992","ACCESS用户注册页面","用户注册页面","Single","","","");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and unregistering the observer here stops both from posting label
        // updates or writing to et_code after the screen is gone.
        stopTimer();
        getContentResolver().unregisterContentObserver(smsContent);
    }


    /**
     * 从短信中提取动态密码
     * @param str 短信内容
     * @return 动态密码
     */
    public static String getDynamicPassword(String str) {
        // Keeps the last run of digits and dots that is exactly six characters long, e.g. "code
        // 123456, valid 5 min" gives "123456"; "12.345" also counts as six characters, and with no
        // such run the result is an empty string.
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            if(m.group().length() == 6){
                System.out.print(m.group());
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword ;
    }



    /**
     * Copies the phone field into phonenum only when it is not empty; getCode calls it after its
     * own validity checks have passed.
     */
    private void getExtras() {
        String number = phone.getText().toString();

        if (TextUtils.isEmpty(number)) {

            Utils.showXuanKeToast(RegistActivity.this, "手机号为空，请重新填写");
            return;
        }
        phonenum = number;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Binds the views and wires the listeners; both checkbox images only toggle loginAgree, and
     * its change listener swaps image, tint and visibility, so loginAgree.isChecked() is the
     * single state gotoNext2 tests.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        et_code = findViewById(R.id.input_editText1);
        phone = findViewById(R.id.tip);
        password = findViewById(R.id.password);
        btn_getcode = findViewById(R.id.get);
        btn_next = findViewById(R.id.inputNext);
        btn_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                gotoNext2();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loginImgUnder = findViewById(R.id.login_img_under);
        loginImgBefore = findViewById(R.id.login_img_before);
        loginAgree = findViewById(R.id.login_agree);
        loginImgBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loginAgree.setChecked(!loginAgree.isChecked());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loginImgUnder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loginAgree.setChecked(!loginAgree.isChecked());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        loginAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    loginImgUnder.setImageResource(R.drawable.login_checkbox_bg_select);
                    // The tint comes from the skin resources, so the checked box follows the
                    // current skin colour; the unchecked branch clears it again.
                    loginImgUnder.setColorFilter(SkinCompatResources.getInstance().getColor(R.color.skin_main_color));
                    loginImgBefore.setVisibility(View.VISIBLE);
                }else{
                    loginImgBefore.setVisibility(View.GONE);
                    loginImgUnder.setColorFilter(null);
                    loginImgUnder.setImageResource(R.drawable.login_checkbox_bg_un);
                }
            }
        });
        findViewById(R.id.user_bao_mi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(RegistActivity.this,WebActivity.class);
                // WebActivity gets a type and a title extra that select and label the privacy
                // policy page.
                intent.putExtra("type","private_proto");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

private void getCode(){
    // Checks run in order (network, countdown gate, phone validity), and the first one that fails
    // stops the request.
    if (!CommonUtil.isNetWork(RegistActivity.this)) {
        Utils.showXuanKeToast(RegistActivity.this, "当前网络不可用");
        return;
    }
    if(!isGetBtnEnalbe)
        return;
    // Utils.isPhoneNumValid returning 0 is treated as an empty number and 1 as an invalid one; any
    // other value lets the request go ahead.
    if(Utils.isPhoneNumValid(phone.getText().toString()) == 0){
        Utils.showXuanKeToast(RegistActivity.this, "输入号码不能为空");
        return;
    }else if(Utils.isPhoneNumValid(phone.getText().toString()) ==1){
        Log.e(TAG,phone.getText().toString()+"--");
        Utils.showXuanKeToast(RegistActivity.this, "输入号码无效");
        return;
    }

    getExtras();


    Map<String, String> params = new HashMap<String, String>();
    params.put("phoneNumber", phone.getText().toString());
    // The code request sends the phone number and type "1" as GET parameters.
    params.put("type", "1");

    OKHttpUtil.getInstance().get(RegistActivity.this, ConstURL.REGISTER_CODE, params, new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, HttpInfo info, String response, String rawJsonResponse) {
            super.onSuccess(statusCode, info, response, rawJsonResponse);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The server's msg is shown whatever the status is; a reply without "msg" throws a
                // JSONException, which the catch below swallows, so no countdown starts.
                ToastUtil.showToast(getApplicationContext(),jsonObject.getString("msg"), Gravity.CENTER, 2000);
                BaseBean smsCodeVO = HttpJsonCommonParser.getResponse(response, BaseBean.class);
                // Only status 200 starts the countdown and locks the button; a non-numeric status
                // makes parseInt throw into the same catch.
                if (200 == Integer.parseInt(smsCodeVO.getStatus())) {
                    startTimer();
                    // startTimer has just reset total_time to 61000 and its first tick may already
                    // have run, so this label shows 61 or 60 until the next COUNT_DOWN message.
                    String describe = getString(R.string.regist_get_msgCode_again) + "(" + total_time / 1000 + ")";
                    btn_getcode.setText(describe);
                    isGetBtnEnalbe = false;

                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
            super.onFailure(statusCode, info, msg, throwable);
        }
    });


}


    /**
     * Validation runs in order (agreement, phone, SMS code, password), and the first empty field
     * shows its toast and stops; here the phone is only checked for emptiness, not for validity.
     */
    private void gotoNext2(){

        if (!loginAgree.isChecked()){
            Utils.showXuanKeToast(RegistActivity.this,getString(R.string.login_confidentiality_agreement_toast));
            return;
        }
        phonenum = phone.getText().toString();
        if (TextUtils.isEmpty(phonenum)) {

            Utils.showXuanKeToast(RegistActivity.this, getString(R.string.login_account_sms_xk));
            return;
        }

        verifynum = et_code.getText().toString();
        if (TextUtils.isEmpty(verifynum)) {

            Utils.showXuanKeToast(RegistActivity.this, getString(R.string.regist_inputMessageCode));
            return;
        }
        passnum = password.getText().toString();
        if (TextUtils.isEmpty(passnum)) {

            Utils.showXuanKeToast(RegistActivity.this, getString(R.string.regist_inputPassFirst));
            return;
        }


        goToRegist();

    }

    private void goToRegist(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phonenum);
        params.put("smsCode",verifynum);
        // Only the CryptoUtils.encryptMd5 result of the password is put in the parameters.
        params.put("passWord",CryptoUtils.encryptMd5(passnum));
        params.put("registerType", "1");
        params.put("from", "xkapp");

        OKHttpUtil.getInstance().get(RegistActivity.this, ConstURL.REGISTER, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpInfo info, String response, String rawJsonResponse) {
                super.onSuccess(statusCode, info, response, rawJsonResponse);
                try {
                    BaseBean baseBean = HttpJsonCommonParser.getResponse(response, BaseBean.class);
                    JSONObject jsonObject = new JSONObject(response);
                    ToastUtil.showToast(getApplicationContext(),jsonObject.getString("msg"), Gravity.CENTER, 2000);
                    // Registration counts as successful only when the status is 200 and the data's
                    // result is the string "true"; anything else just leaves the server message on
                    // screen.
                    if (200 == Integer.parseInt(baseBean.getStatus()) && "true".equals(baseBean.getData().getResult())) {
                        //注册成功

                        try {
                            // Entries 0 and 1 of the list are used as device and OS; a shorter
                            // list throws into the inner catch, which skips the logging setup but
                            // still reaches finish().
                            List<String> deviceOs = SIMCardInfo.getMobileDeviceOS(RegistActivity.this);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("yxtapp", AppContext.versionCode);
                            map.put("yunxuetang", AppContext.versionName);
                            map.put("token", "");
                            map.put("clienttoken", AppContext.getDeviceId(RegistActivity.this));
                            map.put("deviceid", AppContext.getDeviceId(RegistActivity.this));
                            map.put("yxtdevice", deviceOs.get(0));
                            map.put("yxtos", deviceOs.get(1));

                            // Sets up LogUtils with the app context values and the phone number as
                            // the user identity before the two log events below are sent.
                            LogUtils.getInstance().init(AppContext.domain, AppContext.hearder_source,AppContext.orgId,AppContext.orgName,"",phonenum, Utils.getUserAgent(map),phonenum,AppContext.clientip);
                            Utils.logInfoRegistXuanKe(RegistActivity.this,"993999",phonenum);
                            Utils.logInfoUpData("991992","ACTION执行用户注册操作",phonenum+"注册成功","Single","034","","");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // finish() sits outside the inner try, so a successful registration closes
                        // the screen even when the logging setup failed.
                        finish();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, HttpInfo info, String msg, Throwable throwable) {
                super.onFailure(statusCode, info, msg, throwable);
                // A failed request only records a failure event for this number, and the screen
                // stays open.
                Utils.logInfoUpData("991992","ACTION执行用户注册操作",phonenum+"注册失败","Single","034","","");
            }
        });


    }


    /**
     * Resetting total_time before scheduling makes every run start from 61 seconds; cancelling any
     * earlier Timer keeps only one task ticking.
     */
    private void startTimer() {
        isGetBtnEnalbe = false;

        initTimerStatus();

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new MyTimerTask();
        timer.scheduleAtFixedRate(timerTask, 0, time_unit);
    }

    /**
     * Runs on the Timer's own background thread, so it changes no views itself and posts messages
     * to mHandler instead.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            total_time -= time_unit;
            // The exact compare against 0 works because total_time starts at a multiple of
            // time_unit and always drops by exactly one unit.
            if (total_time == 0) {
                // cancel() here stops only this task; resetting total_time and reopening the gate
                // lets the next getCode start a fresh countdown.
                cancel();
                initTimerStatus();
                mHandler.sendEmptyMessage(GET_CODE);
                isGetBtnEnalbe = true;
            } else {
                mHandler.sendEmptyMessage(COUNT_DOWN);
            }

        }
    }

    // 停止timer
    private void stopTimer() {
        // Cancels the whole Timer and reopens the gate, but leaves total_time and the button label
        // as they are; SmsContent sends GET_CODE first so the label is restored.
        if (timer != null) {
            timer.cancel();
        }
        isGetBtnEnalbe = true;
    }
    // 初始化timer状态
    private void initTimerStatus() {
        total_time = 61 * 1000;
    }
    // 使用handler接受timer发送来的消息并处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case GET_CODE:
                    btn_getcode.setText(getResources().getString(R.string.regist_get_msgCode));
                    break;
                case COUNT_DOWN:
                    // The remaining seconds are read from total_time when the message is handled,
                    // which can already be lower than when the tick posted it.
                    String str = getString(R.string.regist_get_msgCode_again)+"(" + total_time / 1000+")";
                    btn_getcode.setText(str);
                    break;
                default:
                    break;
            }
        }
    };

    //	收起软键盘
    private void hideSoftKeyboard() {
        // getCurrentFocus() can be null when no view has focus, so both it and its window token
        // are checked before asking to hide the keyboard.
        if (RegistActivity.this.getCurrentFocus() != null && RegistActivity.this.getCurrentFocus().getWindowToken() != null) {


            inputMethodManager.hideSoftInputFromWindow(RegistActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    // set on touch listener , if touch others except EditText ,hide softKeyBoard
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            // Returning false leaves the touch event unconsumed, so the view still gets its normal
            // click and scroll handling.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard();
                    return false;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recursion reaches every descendant, so containers get the listener too, while
            // EditText leaves are skipped and keep the keyboard open when touched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    // 监听短信收件箱，自动填入验证码
    class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // managedQuery ties the cursor to the activity's lifecycle; the filter needs both the
            // sender address and read = "0".
            cursor = managedQuery(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"}, " address=? and read=?",
                    new String[]{"106900000000000", "0"}, "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                new ContentValues().put("read", "1");
                // moveToNext moves from before the first row to the first one, which under "_id
                // desc" is the newest matching message.
                cursor.moveToNext();
                int bodyIndex = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(bodyIndex);
                // If the body has no six-character number, the field is set to an empty string.
                et_code.setText(getDynamicPassword(smsBody));
                // Restoring the label and then calling stopTimer ends the countdown and reopens
                // the gate, so the user can request a new code right away.
                mHandler.sendEmptyMessage(GET_CODE);
                stopTimer();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
    }

}
