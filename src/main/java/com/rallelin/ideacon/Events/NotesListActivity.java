/*
 * An AppCompatActivity with no overrides, so it sets no layout of its own.
 */
package com.rallelin.ideacon.Events;

import android.support.v7.app.AppCompatActivity;

public class NotesListActivity extends AppCompatActivity {
}
