/*
 * An email sign-up activity that adds nothing to BaseSignUpEmailActivity.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

public class MSignUpEmailActivity extends BaseSignUpEmailActivity {

}
