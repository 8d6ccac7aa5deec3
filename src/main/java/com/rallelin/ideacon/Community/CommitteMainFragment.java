/*
 * Declares no members, so it behaves exactly as an unmodified support-library Fragment.
 */
package com.rallelin.ideacon.Community;

import android.support.v4.app.Fragment;

public class CommitteMainFragment extends Fragment {
}
