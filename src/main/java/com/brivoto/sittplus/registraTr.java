/*
 * Shows the activity_registra_tr layout when the activity is created, with no other behaviour.
 */
package com.brivoto.sittplus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class registraTr extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registra_tr);
    }
}
