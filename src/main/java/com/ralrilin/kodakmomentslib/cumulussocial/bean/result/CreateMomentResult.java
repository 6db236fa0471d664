package com.ralrilin.kodakmomentslib.cumulussocial.bean.result;

/**
 * The answer of a moment's creation.
 */
public class CreateMomentResult extends BaseResult {
}
