/*
 * Empty subclass of BaseNetActivity with no members of its own.
 */
package com.ralrilin.kodakmomentslib.activity.contactdetails;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseContactDetailsActivity extends BaseNetActivity {
}
