/*
 * Empty subclass of BaseNetActivity that adds no members or behaviour.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import com.ralrilin.kodakmomentslib.activity.BaseNetActivity;

public class BaseUpdateProfile extends BaseNetActivity {}
