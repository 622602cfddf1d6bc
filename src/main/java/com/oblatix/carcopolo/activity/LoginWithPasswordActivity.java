/*
 * Collects the password for an e-mail address handed over by the previous screen, then either logs
 * in or starts a one-time-code password reset. onCreate writes the static base URLs from
 * remote-config defaults, binds the views, wires the click and keyboard listeners and installs the
 * window transitions. A login tap must pass validatePassword, which also stores a Firebase token
 * in rfToken; Loggedin then posts email and password, and on status "1" it saves the API hash and
 * login flag, registers the token through sendGCMID and moves to the dashboard in a cleared task.
 * The forgot-password tap runs getOTP against the second base URL and moves on to code entry.
 * Keyboard show and hide events slide the input block up or down.
 */
package com.oblatix.carcopolo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.FirebaseRemoteData;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowToast;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own click listener, keyboard-visibility listener and
 * FirebaseRemoteData callback, so every button and every keyboard change ends up in the methods
 * below.
 */
public class LoginWithPasswordActivity extends AppCompatActivity implements Utils.KeyboardVisibilityListener, View.OnClickListener, FirebaseRemoteData.OnGetBaseUrlListener {

    EditText etPassword;

    ProgressBar progressBar;
    ImageView imgViewPassword;
    LinearLayout linearLogin, linearForgotPassword, linearLoginInput;
    /**
     * The first keyboard-visibility notification is used up without animating. Every later one
     * moves linearLoginInput.
     */
    boolean isFirst = true;
    /**
     * Records whether etPassword currently shows plain text. It starts false, so the first tap on
     * the eye icon reveals the text.
     */
    boolean PASSWORDVISSBLE=false;
    ImageView imgLogin;
    TextView textLogin;
   LinearLayout linearBottomWhite;
   MySharedPref mySharedPref;
   CheckBox checkBoxRemember;
    CheckBox checkBoxMiddleRember;
    FrameLayout rootFrame;
    /**
     * rfToken is filled only by isGcmId and is later sent by sendGCMID. EMAIL comes from the
     * launching intent's "email" extra and goes out with both the login request and the OTP
     * request.
     */
    String  rfToken, EMAIL;
    TextView textError;
    RelativeLayout home_icon;
    private static final String TAG = "LoginWithPasswordActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_password);
        FirebaseRemoteData firebaseRemoteData = new FirebaseRemoteData(this);
        // These are static fields shared with the rest of the app. They are set before
        // prepareConfig runs, so a request built right away already has a base URL. BASE_URL
        // serves login and token registration, while BTRAC_BASE_URL serves the OTP calls here and
        // in OTPVeryfyActivity.
        URLs.BASE_URL = firebaseRemoteData.getBaseDafualt();
        URLs.BTRAC_BASE_URL = firebaseRemoteData.getBaseCustomDafualt();
        firebaseRemoteData.prepareConfig();
        // The order matters: initComponent fills the view fields that initListener and
        // setupWindowAnimations use, and the slide transitions target linearLoginInput. Calling
        // either of the other two first would hit null fields.
        initComponent();
        initListener();
        setupWindowAnimations();
        // This is registered only after the views are bound, because onKeyboardVisibilityChanged
        // animates linearLoginInput and recolours linearBottomWhite.
        Utils.setKeyboardVisibilityListener(this, this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error text that validatePassword or a failed request may have
                // shown, and it re-tints the underline.
                etPassword.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_line_focused), PorterDuff.Mode.SRC_ATOP);
                textError.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Each case is matched on the id of the view that was tapped. Only views given this
        // listener can reach the switch.
        switch (v.getId()) {
            case R.id.linearForgotPassword: {
               // The reset path does not check the typed password. It needs only EMAIL.
               getOTP();
            }
            break;
            case R.id.linearLogin: {
                // Loggedin runs only when the field is non-blank and a usable push token exists.
                // Either failure leaves the user on this screen.
                if (validatePassword()) {
                   Loggedin();
                }
            }
            break;
            case R.id.linearMiddleLogin: {
                if (validatePassword()) {
                    Loggedin();
                }
            }
            break;
            case R.id.textMiddleForgotPassword: {

                Toast.makeText(getApplicationContext(), "under Maintanance!", Toast.LENGTH_SHORT).show();

            }
            break;
            case R.id.imgviewPassword: {
                // Switching the transformation method flips the field between masked and plain
                // text without changing its content. The eye icon is swapped to match the new
                // state.
                if (PASSWORDVISSBLE){
                    PASSWORDVISSBLE=false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgViewPassword.setImageResource(R.drawable.eye_closed);
                }else {
                    PASSWORDVISSBLE=true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgViewPassword.setImageResource(R.drawable.eye_open);

                }

            }
            break;
            case R.id.home_icon:
                // Finishing pops this screen and returns to whatever activity started it.
                finish();
            break;
        }


    }
    /**
     * Precondition: the launching intent must carry extras. getExtras() returns null when there
     * are none, and the chained getString would then throw inside onCreate. If the extras exist
     * but lack "email", EMAIL is null.
     */
    private void initComponent() {
        mySharedPref=new MySharedPref(this);
        rootFrame = (FrameLayout) findViewById(R.id.rootFrame);
        etPassword = (EditText) findViewById(R.id.etPassword);
        checkBoxRemember = (CheckBox) findViewById(R.id.checkboxRemember);
        checkBoxMiddleRember = (CheckBox) findViewById(R.id.checkboxMiddleRemember);
        linearLoginInput = (LinearLayout) findViewById(R.id.linearLoginInpur);
        linearLogin = (LinearLayout) findViewById(R.id.linearLogin);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linearBottomWhite = (LinearLayout) findViewById(R.id.linearBottomWhite);
        linearForgotPassword = (LinearLayout) findViewById(R.id.linearForgotPassword);
        textLogin = (TextView) findViewById(R.id.textLogin);
        imgLogin = (ImageView) findViewById(R.id.imgLogo);
        imgViewPassword = (ImageView) findViewById(R.id.imgviewPassword);
        EMAIL = getIntent().getExtras().getString("email");

        textError=(TextView) findViewById(R.id.textError);
        home_icon=(RelativeLayout)findViewById(R.id.home_icon);

        // Focuses the password field and asks for the keyboard as soon as the screen opens.
        showSoftKeyboard(etPassword);

    }

    /**
     * Returns true only when the trimmed text is non-empty and isGcmId succeeds, so "   " counts
     * as empty. isGcmId is still called on the empty path, so a missing token can also raise its
     * network toast there, but the result is false either way.
     */
    private boolean validatePassword() {
        if (etPassword.getText().toString().trim().isEmpty()) {
            etPassword.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_line_focused), PorterDuff.Mode.SRC_ATOP);
            textError.setVisibility(View.VISIBLE);
            textError.setText("Invalid Password");

            if (!isGcmId()) {

            }
            return false;
        }else {
            if (!isGcmId()) {
              return  false;
            }
        }
        // Clears any error icon left on the field before reporting success.
        etPassword.setError(null);
        return true;
    }

    /**
     * Changes the soft-input mode only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Registers four views with this activity's onClick, so these are the taps that reach the
     * switch.
     */
    private void initListener() {
        linearLogin.setOnClickListener(this);
        linearForgotPassword.setOnClickListener(this);
        imgViewPassword.setOnClickListener(this);
        home_icon.setOnClickListener(this);
    }

    /**
     * On Lollipop and later this makes the status bar transparent and lets the window draw behind
     * it. Older releases keep their default bar.
     */
    private void initStatusBar() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * ChangeBounds exists from KitKat, but the window transition setters need Lollipop, hence the
     * two nested checks. The shared-element enter animation runs for 1000 ms with a strong
     * deceleration (factor 4). The exit and re-enter slides last 500 ms and move only
     * linearLoginInput toward the left edge.
     */
    private void setupWindowAnimations() {

        // Re-enter transition is executed when returning to this activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            ChangeBounds bounds = new ChangeBounds();
            bounds.setDuration(1000);
            bounds.setInterpolator(new DecelerateInterpolator(4));

            bounds.addListener(enterTransitionListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setSharedElementEnterTransition(bounds);
            }
            ChangeBounds returnBounds = new ChangeBounds();
            returnBounds.setDuration(1000);
            returnBounds.addListener(returnTransitionListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The exit slide is used when this activity starts another one with a scene
                // transition. Because of addTarget, only the input block slides out.
                Slide exitSlide = new Slide(Gravity.LEFT);
                exitSlide.setDuration(500);
                exitSlide.addListener(exitTransitionListener);
                exitSlide.addTarget(linearLoginInput);
                exitSlide.setInterpolator(new DecelerateInterpolator());
                getWindow().setExitTransition(exitSlide);

                Slide reentrySlide = new Slide(Gravity.LEFT);
                reentrySlide.setDuration(500);
                reentrySlide.addListener(reenterTransitionListener);
                reentrySlide.setInterpolator(new DecelerateInterpolator(2f));
                reentrySlide.addTarget(linearLoginInput);
                getWindow().setReenterTransition(reentrySlide);

            }
        }
    }

    /**
     * Only logs the start and end of the shared-element enter animation.
     */
    Transition.TransitionListener enterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation enterTransitionListener start");
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            System.out.println("animation enterTransitionListener end");
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * At the start of the return animation, the keyboard attached to etPassword's window is
     * hidden, so it does not stay open over the moving views.
     */
    Transition.TransitionListener returnTransitionListener=new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation returnTransitionListener start");
            InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
         }

        @Override
        public void onTransitionEnd(Transition transition) {
            System.out.println("animation returnTransitionListener end");

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    Transition.TransitionListener exitTransitionListener=new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation exitTransitionListener start");
            // At the start of the exit slide, the root is made fully opaque and the input block
            // gets a solid background for the slide.
            rootFrame.setAlpha(1f);
            linearLoginInput.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            System.out.println("animation exitTransitionListener end");
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    Transition.TransitionListener reenterTransitionListener=new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation reenterTransitionListener start");
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // After the input block slides back in, the cursor is shown again and the keyboard is
            // forced open, so typing can resume at once.
            etPassword.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            System.out.println("animation reenterTransitionListener end");
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    private void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Asks for the keyboard only if the view accepted focus. SHOW_IMPLICIT is a request that the
     * input method may ignore.
     */
    public void showSoftKeyboard(View view) {
        if(view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // Ignoring the first notification leaves the block at its layout position.
        if (isFirst) {
            isFirst = false;
        } else if (visible) {
            final ObjectAnimator keyBoardOpen;
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            System.out.println("Keyborad " + linearLoginInput.getHeight());
            // Moves the block to a y of one quarter of its own height, in parent coordinates. For
            // example, an 800 px block ends at y = 200. The logo and title are hidden and the
            // bottom strip is recoloured while the keyboard is up.
            keyBoardOpen = ObjectAnimator.ofFloat(linearLoginInput, "y", linearLoginInput.getHeight() / 4);
            keyBoardOpen.setDuration(1000);
            keyBoardOpen.start();
            linearBottomWhite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.login_bg_top));
            imgLogin.setVisibility(View.INVISIBLE);
            textLogin.setVisibility(View.INVISIBLE);
            keyBoardOpen.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            final ObjectAnimator keyBoardClose;
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            // Returns the block to half the screen height minus a quarter of its height, using
            // integer division. For example, a 1920 px screen with an 800 px block gives 960 − 200
            // = 760. The logo, title and white bottom strip come back.
            keyBoardClose = ObjectAnimator.ofFloat(linearLoginInput, "y", dm.heightPixels / 2 - linearLoginInput.getHeight() / 4);
            keyBoardClose.setDuration(1000);
            keyBoardClose.start();
            linearBottomWhite.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            imgLogin.setVisibility(View.VISIBLE);
            textLogin.setVisibility(View.VISIBLE);
            keyBoardClose.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }


    }

    /**
     * Behaves exactly like a back press, so the window return transition set up above can run.
     */
    void startReturnTransition() {
        super.onBackPressed();

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();


    }

    /**
     * Does nothing. The login and OTP requests read whatever URLs holds at the moment they are
     * built.
     */
    @Override
    public void onGetBaseUrl() {

    }
    /**
     * Never returns null. A thrown exception and a null token both turn into "".
     */
    private String getToken() {
        String refreshedToken = "";
        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            System.out.println("Refresh " + refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
           return "";
        }
        if (refreshedToken == null) {
            return "";
        }
        return refreshedToken;
    }
    /**
     * A token shorter than 10 characters counts as missing; this includes the "" that getToken
     * returns on failure. In that case the network toast is shown, the fetch is retried into
     * rfToken, and false is returned, so the user has to tap again. Example: "" has length 0,
     * which is below 10, so the result is false.
     */
    private boolean isGcmId() {
        rfToken = getToken();
        if (rfToken != null) {
            if (rfToken.length() < 10) {
                ShowToast.showToast(LoginWithPasswordActivity.this, getResources().getString(R.string.network_error));
                rfToken = getToken();
                return false;
            } else {
                return true;
            }
        } else {
            ShowToast.showToast(LoginWithPasswordActivity.this, getResources().getString(R.string.network_error));
            rfToken = getToken();
            return false;
        }
    }
    public void Loggedin(){
        // The progress bar is shown first and is hidden by either handler. The password is sent
        // untrimmed, even though validation trimmed it. The client allows one retry with a 1500 ms
        // pause between tries and a 30 s timeout.
        String url = URLs.BASE_URL + URLs.LOGIN;
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("email", EMAIL);
            params.put("password", etPassword.getText().toString());
            System.out.println("Params url " + url);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setMaxRetriesAndTimeout(1, 1500);
            client.setTimeout(30000);

            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {

                        progressBar.setVisibility(View.GONE);

                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getString turns a numeric status into text, so both 1 and "1" match. A
                        // status other than "1" or "0" only hides the progress bar.
                        String status = jsonObject.getString("status") + "";

                        progressBar.setVisibility(View.GONE);
                        if (status.contentEquals("1")){
                            // The hash is saved before sendGCMID because sendGCMID reads it back
                            // from MySharedPref for its request.
                            String user_api_hash = jsonObject.getString("user_api_hash");
                            mySharedPref.setUserApiHash(user_api_hash);
                            mySharedPref.setLoginStatus(true);
                            hideKeyBoard();
                            mySharedPref.setUsserEmail(EMAIL);
                            if (checkBoxRemember.isChecked()){
                                System.out.println("checkbox called");
                                mySharedPref.setUsserEmail(EMAIL);
                            }
                            Toast.makeText(getApplicationContext(), "Logged in successful", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(LoginWithPasswordActivity.this, DashBoardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the CLEAR_TOP added just above, so the intent
                            // carries only NEW_TASK and CLEAR_TASK. The dashboard therefore starts
                            // as the only activity in a fresh task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // The token upload runs without waiting. This activity finishes right
                            // after, while that request is still in flight.
                            sendGCMID();
                            startActivity(intent);
                            finish();
                        }else if (status.contentEquals("0")) {
                            progressBar.setVisibility(View.GONE);
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }  catch (JSONException e) {
                        // A body that is not JSON, or that lacks "status" or "user_api_hash", ends
                        // here with a generic toast. The progress bar was already hidden before
                        // parsing.
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    // With no body, as after a timeout or a lost connection, only the generic
                    // toast appears. Otherwise the body's "message" is shown both under the field
                    // and as a toast. A body that is not JSON is only logged.
                    if (responseBody == null) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String response = new String(responseBody);
                    System.out.println("Response failure " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        textError.setText(message);
                        textError.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }


            });
        } catch (Exception e) {
            // Catches only exceptions thrown while the request is being built. Response errors go
            // to the handlers above.
            e.printStackTrace();
            System.out.println("Response " + e.toString());
        }


    }

    /**
     * Posts the current rfToken together with the stored API hash. The response is only logged and
     * failures are ignored, so login never depends on this call.
     */
    public void sendGCMID() {
        String url = URLs.BASE_URL + URLs.FCM_TOKEN;
        try {
            RequestParams params = new RequestParams();
            Log.d(TAG, "Refreshed token  " + rfToken);
            params.put("token", rfToken);
            params.put("user_api_hash", mySharedPref.getUserApiHash());

            System.out.println("Params url " + url);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setMaxRetriesAndTimeout(1, 1500);
            client.setTimeout(30000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {

                        // Hides the progress bar, although Loggedin and getOTP have already hidden
                        // it before calling this.
                        progressBar.setVisibility(View.GONE);

                        String response = new String(bytes);
                        System.out.println("Response " + response);

                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    if (responseBody == null) {
                        return;
                    }
                    String response = new String(responseBody);
                    System.out.println("Response failure " + response);
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Response " + e.toString());
        }


    }
    /**
     * Posts EMAIL to the OTP endpoint on the second base URL. On status "1" it shows a toast and
     * moves to code entry in a cleared task. On "0" it toasts the server's message. HTTP failures
     * are handled the same way as in Loggedin.
     */
    public void getOTP(){
        final String url = URLs.BTRAC_BASE_URL + URLs.GET_OTP;

        try {

            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("email", EMAIL);
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setMaxRetriesAndTimeout(1, 1500);
            client.setTimeout(30000);

            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {

                        progressBar.setVisibility(View.GONE);

                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status") + "";

                        progressBar.setVisibility(View.GONE);
                        if (status.contentEquals("1")) {
                            Toast.makeText(getApplicationContext(), "OTP was sent to " + EMAIL, Toast.LENGTH_LONG).show();
                            // The server checks the code (OTPVeryfyActivity) and only then hands out a session.
                            Intent intent = new Intent(LoginWithPasswordActivity.this, OTPVeryfyActivity.class);
                            // OTPVeryfyActivity reads this extra and sends it with the code, so it
                            // must be set.
                            intent.putExtra("email", EMAIL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // rfToken holds whatever the last isGcmId call left, and it is null if
                            // no validation has run on this screen.
                            sendGCMID();
                            startActivity(intent);
                            finish();
                        } else if (status.contentEquals("0")) {
                            progressBar.setVisibility(View.GONE);
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Unlike in Loggedin, a malformed body here is only logged, and the user
                        // sees no toast.
                        System.out.println("response error " + e.toString());

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    if (responseBody == null) {
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String response = new String(responseBody);
                    System.out.println("Response failure " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        textError.setText(message);
                        textError.setVisibility(View.VISIBLE);

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        System.out.println("response error " + e1.toString());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Response " + e.toString());
        }


    }


}
