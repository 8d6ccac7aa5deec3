/*
 * An empty Fragment subclass with no overrides or fields of its own.
 */
package com.rallelin.ideacon.Events;

import android.support.v4.app.Fragment;

public class AgendaFragment extends Fragment {
}
