package com.brisanor.lib_widgets;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's part: a host activity with an AppCompat theme.
 */
public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }
}
