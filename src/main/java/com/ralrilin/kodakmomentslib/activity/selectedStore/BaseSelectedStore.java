package com.ralrilin.kodakmomentslib.activity.selectedStore;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * Base SelectedStore Activity
 */
public class BaseSelectedStore extends BaseActivity {
}
