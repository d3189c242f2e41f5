/*
 * Shows a single-button screen, reached when SplashActivity finds no network, that restarts the
 * splash flow.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import net.mivorio.dev58853.app253634.Method.Methods;
import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;

public class intActivity extends AppCompatActivity {

    Methods methods;
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Reads the static Dark_Mode flag set by SplashActivity; it runs before super.onCreate so
        // the theme takes effect.
        if (Setting.Dark_Mode) setTheme(R.style.AppTheme2);
        else setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_int);
        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());

        button = findViewById(R.id.btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the whole splash flow, including the network check, and finishes so
                // back doesn't return here.
                Intent i = new Intent(intActivity.this,SplashActivity.class);
                startActivity(i);
                finish();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as SplashActivity, so inflated views here get the same
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
