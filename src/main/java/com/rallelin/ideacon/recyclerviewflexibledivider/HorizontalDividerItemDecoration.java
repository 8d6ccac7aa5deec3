/*
 * Builds a RecyclerView divider: Builder only stores the context, and build returns a
 * DividerItemDecoration with VERTICAL orientation, which draws lines between the rows of a
 * vertical list.
 */
package com.rallelin.ideacon.recyclerviewflexibledivider;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

public class HorizontalDividerItemDecoration extends DividerItemDecoration {

    private HorizontalDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(context);
        }
    }
}
