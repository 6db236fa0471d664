package com.ralrilin.kodakmomentslib.activity.follow;

import com.ralrilin.kodakmomentslib.activity.BaseActivity;

/**
 * Base of the follow lists (MFollowActivity: the users someone follows, or their followers).
 */
public abstract class BaseFollowActivity extends BaseActivity {
}
