/*
 * Shows a splash in the container layout and then moves on to MainActivity whatever its outcome.
 * An IdoSplash is built with a listener whose finish, skip, failure and click callbacks all call
 * goToMain, and init starts it. The back key is swallowed while this screen shows.
 */
package com.ralrotro.bookstore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ralrotro.bookstore.R;
import com.ralrotro.splashs.view.IdoSplash;

public class SplashActivity extends AppCompatActivity {

    private RelativeLayout container;
    private IdoSplash splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

       container=(RelativeLayout) findViewById(R.id.container);

       splash=new IdoSplash(this,container, true, "", new IdoSplash.SplashListener() {
           @Override
           public void onFinished() {
                goToMain();
           }

           @Override
           public void onSkip() {
                goToMain();
           }

           @Override
           public void onFailed() {
                goToMain();
           }

           @Override
           public void onClick() {
                goToMain();
           }
       });

       splash.init();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back as handled, so it cannot close the splash; other keys get the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return  true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goToMain(){
        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back in MainActivity does not return to it.
        finish();
    }

}
