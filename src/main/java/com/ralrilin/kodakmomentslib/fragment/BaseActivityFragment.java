/*
 * An empty support-library Fragment subclass that adds no behavior of its own.
 */
package com.ralrilin.kodakmomentslib.fragment;

import android.support.v4.app.Fragment;

public class BaseActivityFragment extends Fragment {
}
