/*
 * Empty base class over BaseNetActivity for the photobook description screen.
 */
package com.ralrilin.kodakmomentslib.activity.photobook;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BasePhotobookDescriptionActivity extends BaseNetActivity {

}
