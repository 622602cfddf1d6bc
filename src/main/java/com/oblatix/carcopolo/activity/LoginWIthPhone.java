/*
 * Shows a second email entry panel, filled from the static URLs.EMAIL, and from there either moves
 * forward to LoginWithPasswordActivity or goes back. Tapping Next sends the field text as the
 * email extra, animates the input panel and the Next button as shared elements, then finishes this
 * activity. When the keyboard closes (after the ignored first callback), the text is written back
 * to URLs.EMAIL before going back; that is the value LoginActivity reads on resume and at the end
 * of its reenter transition. setupWindowAnimations slides the input panel left on exit and back in
 * on reenter, and the reenter listener forces the keyboard open when the slide ends.
 */
package com.oblatix.carcopolo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.Transition;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;

public class LoginWIthPhone extends AppCompatActivity implements Utils.KeyboardVisibilityListener {


    EditText etEmail;
    LinearLayout linearMiddle, linearBottom, linearNext, linearLoginInput;
    FrameLayout rootFrame;
    /**
     * Cleared by the first keyboard callback, so the report delivered right after registration
     * changes nothing on screen.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);

        initComponent();
        setupWindowAnimations();

        // Next moves on with whatever the field holds; no pattern check is made here.
        linearNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTransition();
            }
        });
        // Registered after initComponent, so the callbacks find every view bound.
        Utils.setKeyboardVisibilityListener(this, this);
    }

    void startTransition() {
        Intent intent = new Intent(this, LoginWithPasswordActivity.class);
        intent.putExtra("email",etEmail.getText().toString());

        // Uses the same two transition names as LoginActivity, but the second name is attached to
        // the Next button instead of a title.
        ActivityOptionsCompat options = ActivityOptionsCompat
                .makeSceneTransitionAnimation(this,
                        Pair.create((View) linearLoginInput, getString(R.string.login_panel_transition)),
                        Pair.create((View) linearNext, getString(R.string.login_text_transit))
                );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(intent, options.toBundle());
            // finish() right after startActivity takes this screen off the back stack, so going
            // back from the password screen does not return here.
            finish();
        } else {
            startActivity(intent);
            finish();
        }
    }

    private boolean isValidEmail(String email) {
        boolean isGoodEmail =
                (email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
        if (!isGoodEmail) {
            etEmail.setError("Invalid Email");
            return false;
        } else {
            etEmail.setError(null);
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void initComponent() {
        etEmail = findViewById(R.id.etEmail);

        linearLoginInput = findViewById(R.id.linearLoginInpur);
        rootFrame = findViewById(R.id.rootFrame);
        linearNext = findViewById(R.id.linearNext);
        linearMiddle = findViewById(R.id.linearMiddle);
        linearBottom = findViewById(R.id.linearBottom);

        // The middle section starts hidden, and the keyboard-visible branch keeps it hidden.
        linearMiddle.setVisibility(View.GONE);
        etEmail.setText(URLs.EMAIL);
        // Puts the cursor at the end of the filled text, so typing adds to it.
        etEmail.setSelection(etEmail.getText().toString().length());
    }

    Transition.TransitionListener enterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("enterTransitionListener start");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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

    Transition.TransitionListener returnTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            System.out.println("input soft called");

            // Hides the keyboard from the field's window as soon as the transition this listener
            // is attached to starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etEmail.getWindowToken(), 0);
        }

        @Override
        public void onTransitionEnd(Transition transition) {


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

    Transition.TransitionListener exitTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            // When the exit slide starts, the root is set back to full opacity and the panel gets
            // a fixed solid background colour.
            rootFrame.setAlpha(1);
            linearLoginInput.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }

        @Override
        public void onTransitionEnd(Transition transition) {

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

    Transition.TransitionListener reenterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // When the reenter slide ends, the cursor is shown again and the keyboard is forced
            // open with SHOW_FORCED.
            etEmail.setCursorVisible(true);
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE
            )).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The shared element enter transition runs 1000 ms with a DecelerateInterpolator of
            // factor 4; it is attached only on API 21 and up.
            ChangeBounds changeBounds = new ChangeBounds();
            changeBounds.setDuration(1000);
            changeBounds.setInterpolator(new DecelerateInterpolator(4));

            changeBounds.addListener(enterTransitionListener);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setSharedElementEnterTransition(changeBounds);
            }


            ChangeBounds changeBounds2 = new ChangeBounds();
            changeBounds2.setDuration(1000);
            changeBounds2.addListener(returnTransitionListener);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Slide with Gravity.LEFT moves only the targeted input panel out toward the left
                // edge on exit, over 700 ms.
                Slide slide = new Slide(Gravity.LEFT);
                slide.setDuration(700);
                slide.addListener(exitTransitionListener);
                slide.addTarget(linearLoginInput);
                slide.setInterpolator(new DecelerateInterpolator());
                getWindow().setExitTransition(slide);


                // The reenter slide brings the same panel back from the left over 700 ms, with a
                // milder deceleration factor of 2.
                Slide slide2 = new Slide(Gravity.LEFT);
                slide2.setDuration(700);
                slide2.addListener(reenterTransitionListener);
                slide2.setInterpolator(new DecelerateInterpolator(2));
                slide2.addTarget(linearLoginInput);
                getWindow().setReenterTransition(slide2);
            }
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible) {

        if (isFirst) {
            isFirst = false;
        } else {
            if (isVisible) {
                linearMiddle.setVisibility(View.GONE);
                linearLoginInput.setVisibility(View.VISIBLE);
                // With the keyboard up, the middle section stays hidden, the input panel shows,
                // and the bottom takes the top login colour.
                linearBottom.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.login_bg_top));

                System.out.println("Keyborad " + isVisible);

            } else {
                linearBottom.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                // A closed keyboard is treated as leaving: the bottom turns white and the screen
                // goes back.
                startReturnTransition();
            }
        }
    }

    void startReturnTransition() {
        // The text is stored before going back, so the previous screen can read it from
        // URLs.EMAIL. The default back handling then finishes this activity.
        URLs.EMAIL = etEmail.getText().toString();
        super.onBackPressed();
    }
}
