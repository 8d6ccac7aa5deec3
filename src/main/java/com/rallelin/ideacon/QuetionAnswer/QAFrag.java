/*
 * A Fragment subclass that declares no fields, methods or layout.
 */
package com.rallelin.ideacon.QuetionAnswer;

import android.support.v4.app.Fragment;

public class QAFrag extends Fragment {
}
