/*
 * Empty base class over BaseNetActivity for the photobook size selection screen.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BasePhotobookSizeSelectionActivity extends BaseNetActivity {

}
