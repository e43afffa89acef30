/*
 * Sets activity_fvehiculo as this activity's content when it is created, with no other logic.
 */
package com.brivoto.sittplus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class fvehiculo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fvehiculo);
    }
}
