/*
 * Collects an email address on the first login screen and, once it passes a pattern check, sends
 * it to LoginWithPasswordActivity as an intent extra, animating the input panel and title as
 * shared elements. The field is filled from MySharedPref in initComponent, and from the static
 * URLs.EMAIL in onResume and when the reenter transition ends, so a value another screen stored
 * there shows up here. Keyboard visibility callbacks slide the input panel up or down over
 * relativeBottom and hide or show the logo and title. The isFirst flag makes the first callback do
 * nothing. initComponent must run before setupWindowAnimations and the listeners, because they use
 * the views it binds.
 */
package com.oblatix.carcopolo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.FirebaseRemoteData;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;

public class LoginActivity extends AppCompatActivity implements Utils.KeyboardVisibilityListener,FirebaseRemoteData.OnGetBaseUrlListener {


    LinearLayout linearLoginInpur,linearNext;
    TextView textLogin,textError;
    ImageView imgLogo;
    EditText etEmail;
    RelativeLayout relativeBottom;
    MySharedPref mySharedPref;

    /**
     * Cleared by the first keyboard visibility callback, so that first report after registration
     * never starts the panel animation.
     */
    boolean isFirst=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);setContentView(R.layout.newlogin_ediattext);

        // Runs before any view is looked up and acts only when a view already holds focus, hiding
        // the soft keyboard from that view's window.
        hideKeyBoard();

        initComponent();
        setupWindowAnimations();

        linearNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure the check also paints the error state, so a bad address leaves the
                // user on this screen with the message shown and nothing launched.
                if (isValidEmail(etEmail.getText().toString())) {
                    startTransition();
            }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error that isValidEmail showed: the message is hidden and
                // the underline goes back to the focused colour, tinted with SRC_ATOP over the
                // field's background drawable.
                textError.setVisibility(View.GONE);
                etEmail.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.edit_text_line_focused), PorterDuff.Mode.SRC_ATOP);
            }
        });

        // Registered last, so every callback finds the views already bound.
        Utils.setKeyboardVisibilityListener(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // URLs.EMAIL fills the field only when the stored user email is "0", with the cursor moved
        // to the end; a stored email placed by initComponent is left alone.
        if(mySharedPref.getUserEmail().contentEquals("0") && URLs.EMAIL!=null){
            etEmail.setText(URLs.EMAIL);
            etEmail.setSelection(etEmail.getText().toString().length());
        }
    }

    private void hideKeyBoard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void initComponent() {
        linearLoginInpur =findViewById(R.id.linearLoginInpur);
        textLogin = findViewById(R.id.textLogin);
        imgLogo =findViewById(R.id.imgLogo);
        etEmail = findViewById(R.id.etEmail);
        relativeBottom = findViewById(R.id.relativeBottom);
        linearNext = findViewById(R.id.linearNext);
        textError= findViewById(R.id.textError);

        // Created here because onResume reads it, and onResume always runs after onCreate.
        mySharedPref = new MySharedPref(this);

        if (!mySharedPref.getUserEmail().contentEquals("0")) {
            etEmail.setText(mySharedPref.getUserEmail());
        }

        // Starts preparing the remote config, with this activity passed in as its listener.
        new FirebaseRemoteData(this).prepareConfig();
    }

    Transition.TransitionListener exitListener = new Transition.TransitionListener(){
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation exitListener start 1");

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            System.out.println("animation exitListener end 1");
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
     * Attached to the shared element reenter transition, which runs when this screen comes back
     * into view from the next one.
     */
    Transition.TransitionListener reenterListener = new Transition.TransitionListener(){
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("animation reenterListener start 1");
            AnimatorSet animatorSet = new AnimatorSet();

            // Both animators go into one set, so the logo and title fade from 0 to full opacity
            // together over 1000 ms while the bounds change runs.
            ObjectAnimator alphaDown = ObjectAnimator.ofFloat(imgLogo, View.ALPHA, 0.0f, 1.0f);
            animatorSet.playTogether(alphaDown);
            ObjectAnimator alphaUp = ObjectAnimator.ofFloat(textLogin, View.ALPHA, 0.0f, 1.0f);
            animatorSet.playTogether(alphaUp);
            animatorSet.setDuration(1000);
            animatorSet.start();
        }
        @Override
        public void onTransitionEnd(Transition transition) {
            System.out.println("animation reenterListener end 1");
            // The field is rewritten from URLs.EMAIL on every reenter. The check runs only for a
            // non-empty value and is called for its side effect: it colours the field and shows
            // the message when the text does not match the address pattern.
            etEmail.setText(URLs.EMAIL);
            if(URLs.EMAIL!=null && URLs.EMAIL.length()>0){
                isValidEmail(URLs.EMAIL);
            }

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

    private void setupWindowAnimations() {
        // ChangeBounds needs API 19 and window shared element transitions need API 21, so between
        // the two the transitions are built but never attached to the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(2000);
            changeBounds.addListener(exitListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setSharedElementExitTransition(changeBounds);


            // Reenter runs 5000 ms with a DecelerateInterpolator of factor 4, so most of the
            // movement comes early and the panel settles slowly; exit runs 2000 ms with the
            // default interpolator.
            ChangeBounds changeBounds1 = new ChangeBounds();
            changeBounds1.setDuration(5000);
            changeBounds1.addListener(reenterListener);
            changeBounds1.setInterpolator(new DecelerateInterpolator(4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setSharedElementReenterTransition(changeBounds1);
        }
    }

    void startTransition() {
        Intent intent = new Intent(this, LoginWithPasswordActivity.class);
        // The field text goes out as the email extra; the click handler reaches this only after
        // isValidEmail returned true.
        intent.putExtra("email",etEmail.getText().toString());

        // Each view is paired with a transition name from string resources, and the next screen's
        // views must carry the same names to animate between the two layouts.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this,
                        Pair.create((View) linearLoginInpur, getString(R.string.login_panel_transition)),
                        Pair.create((View) textLogin, getString(R.string.login_text_transit))
                        );

        // Scene transition options are passed as a bundle on API 16 and up; older devices start
        // the activity with no options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    private boolean isValidEmail(String email) {
        boolean isGoodEmail =
                (email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
        if (!isGoodEmail) {
            etEmail.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
                    R.color.edittext_error_color), PorterDuff.Mode.SRC_ATOP);

            textError.setVisibility(View.VISIBLE);
        }
        else {
            etEmail.setError(null);
        }
        return isGoodEmail;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {
        System.out.println("Keyborad 1 "+isVisible);
        if(isFirst){
            isFirst=false;
        }
        else {
            if (isVisible) {
                System.out.println("Keyborad " + linearLoginInpur.getHeight());
               getResources().getDisplayMetrics();
               // Example: with relativeBottom 500 px tall, the panel's y moves from 700 to 100
               // over 1000 ms, lifting it while the logo and title are hidden.
               ObjectAnimator character1State = ObjectAnimator.ofFloat(linearLoginInpur, "y", (float)(relativeBottom.getHeight()*1.4),(float) (relativeBottom.getHeight()*0.2));
                character1State.setDuration(1000);
                character1State.start();
                relativeBottom.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.login_bg_top));

                imgLogo.setVisibility(View.INVISIBLE);
                textLogin.setVisibility(View.INVISIBLE);

                character1State.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });

            } else {
                getResources().getDisplayMetrics();
                // This is the reverse of the visible branch: at the same 500 px height the panel
                // drops from 100 back to 700, the bottom turns white, and the logo and title
                // return.
                ObjectAnimator character1State = ObjectAnimator.ofFloat(linearLoginInpur, "y", (float) (relativeBottom.getHeight()*0.2),(float) (relativeBottom.getHeight()*1.4) );
                character1State.setDuration(1000);
                character1State.start();
                relativeBottom.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
                imgLogo.setVisibility(View.VISIBLE);
                textLogin.setVisibility(View.VISIBLE);

                character1State.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onGetBaseUrl() {

    }
}
