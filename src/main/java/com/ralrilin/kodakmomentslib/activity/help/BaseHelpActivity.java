package com.ralrilin.kodakmomentslib.activity.help;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * Base activity class for the help pages
 * */
public class BaseHelpActivity extends BaseActivity {

}
