/*
 * Shows a splash screen and animates it from its starting constraints to those of
 * activity_splash_end. The animation starts 1 s after resume and is a 2 s fade with an overshoot.
 * About 2.2 s after it starts, the list screen opens and the splash finishes. onPause drops
 * pending posts, so the timing restarts on each resume.
 */
package com.bralazo.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.animation.OvershootInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class SplashActivity extends Activity {

    private Handler handler;
    private ConstraintLayout rootLayout;
    private ConstraintSet firstAnimator;
    private ConstraintSet secondAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        rootLayout = findViewById(R.id.root_layout);

        firstAnimator = new ConstraintSet();
        firstAnimator.clone(rootLayout);


        secondAnimator = new ConstraintSet();
        // Loads the end state from a second layout file, so applying it moves the views to their
        // final constraints.
        secondAnimator.clone(this, R.layout.activity_splash_end);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation starts 1 s after every resume, not only the first one; onPause drops
        // what is still waiting, so only one runs and the list opens once.
        handler.postDelayed(this::startAnimation,1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void startAnimation(){
        Transition transition = new Fade();
        transition.setInterpolator(new OvershootInterpolator());
        transition.setDuration(2000L);
        TransitionManager.beginDelayedTransition(rootLayout,transition);
        secondAnimator.applyTo(rootLayout);
        // 2500 - 300 = 2200 ms, so the list opens 200 ms after the 2000 ms transition ends.
        handler.postDelayed(this::openMainScreen,2500-300);
    }

    private void openMainScreen(){
        startActivity(new Intent(this, ListLayoutActivity.class));
        finish();
    }

    /**
     * The empty body means the back key does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {

    }
}
