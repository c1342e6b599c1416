/*
 * Base of the app's screens: onCreate casts the Application to CapaApplication and keeps it in a
 * protected field for subclasses to read.
 */
package com.calvatra.capaclient.activities;

import android.app.Activity;
import android.os.Bundle;

import com.calvatra.capaclient.others.CapaApplication;

public class BaseActivity extends Activity {

    protected CapaApplication capaApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        capaApplication = (CapaApplication) getApplication();
    }
}
