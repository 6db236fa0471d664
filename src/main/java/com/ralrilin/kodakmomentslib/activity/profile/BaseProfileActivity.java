/*
 * Declares an empty subclass of BaseNetActivity that adds no members of its own.
 */
package com.ralrilin.kodakmomentslib.activity.profile;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseProfileActivity extends BaseNetActivity{
}
