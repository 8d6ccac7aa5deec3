/*
 * Adds no fields or methods to the support Fragment it extends.
 */
package com.rallelin.ideacon.Location;

import android.support.v4.app.Fragment;

public class VenueFragment extends Fragment {
}
