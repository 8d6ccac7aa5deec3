/*
 * An activity subclass without overrides, so it shows no content view of its own.
 */
package com.rallelin.ideacon.Notification;

import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
}
