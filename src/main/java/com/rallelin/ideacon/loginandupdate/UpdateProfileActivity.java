/*
 * An AppCompat activity that adds nothing to its base class yet.
 */
package com.rallelin.ideacon.loginandupdate;

import android.support.v7.app.AppCompatActivity;

public class UpdateProfileActivity extends AppCompatActivity {
}
