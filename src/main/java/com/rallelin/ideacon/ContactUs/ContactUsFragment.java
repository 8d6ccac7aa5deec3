/*
 * Adds nothing to the support Fragment; all of its behaviour comes from the superclass.
 */
package com.rallelin.ideacon.ContactUs;

import android.support.v4.app.Fragment;

public class ContactUsFragment extends Fragment {
}
