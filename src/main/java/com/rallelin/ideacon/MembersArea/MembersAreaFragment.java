/*
 * Declares nothing beyond the support Fragment, whose default behaviour applies unchanged.
 */
package com.rallelin.ideacon.MembersArea;

import android.support.v4.app.Fragment;

public class MembersAreaFragment extends Fragment {
}
