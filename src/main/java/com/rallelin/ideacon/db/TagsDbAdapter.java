package com.rallelin.ideacon.db;

import android.content.Context;

public class TagsDbAdapter {
    private Context context;

    public TagsDbAdapter(Context context) {
        this.context = context;
    }
}
