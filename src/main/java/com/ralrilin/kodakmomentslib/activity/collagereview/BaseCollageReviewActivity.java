/*
 * Empty base for collage review screens, adding nothing yet.
 */
package com.ralrilin.kodakmomentslib.activity.collagereview;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseCollageReviewActivity extends BaseNetActivity {

}
