/*
 * Hosts screens as fragments in one container below a toolbar. A fresh start shows DashBoard,
 * passing on the launch intent's extras, with the app name as title; after recreation the fragment
 * manager restores the earlier fragment, so the savedInstanceState check keeps a second DashBoard
 * from being added.
 */
package com.rallelin.ideacon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.rallelin.ideacon.DashBoardData.DashBoard;
import com.rallelin.ideacon.Events.AgendaFragment;

public class MainActivityOld extends AppCompatActivity {
    public AgendaFragment agendaFragment = new AgendaFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            DashBoard dashBoard = new DashBoard();
            dashBoard.setArguments(getIntent().getExtras());
            replaceFragment(dashBoard, getString(R.string.app_name));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void replaceFragment(Fragment fragment, String title) {
        // commit only schedules the swap, which runs when the main looper next processes it, while
        // the title changes at once; getSupportActionBar is non-null only after onCreate has
        // installed the toolbar.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(title);
    }
}
