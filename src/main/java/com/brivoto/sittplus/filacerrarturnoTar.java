/*
 * Inflates the activity_filacerrarturno_tar layout on creation and adds no behaviour beyond that
 * single screen.
 */
package com.brivoto.sittplus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class filacerrarturnoTar extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filacerrarturno_tar);
    }
}
