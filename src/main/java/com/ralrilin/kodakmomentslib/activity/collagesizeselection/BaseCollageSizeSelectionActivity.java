/*
 * Empty subclass of BaseNetActivity that adds no fields or methods.
 */
package com.ralrilin.kodakmomentslib.activity.collagesizeselection;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseCollageSizeSelectionActivity extends BaseNetActivity {
}
