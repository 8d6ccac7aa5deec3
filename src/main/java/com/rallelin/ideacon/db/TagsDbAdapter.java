/*
 * Keeps no state; the constructor accepts a Context but does nothing with it.
 */
package com.rallelin.ideacon.db;

import android.content.Context;

public class TagsDbAdapter {
    public TagsDbAdapter(Context context) {
    }
}
