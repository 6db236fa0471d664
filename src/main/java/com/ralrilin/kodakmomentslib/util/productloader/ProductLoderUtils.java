/*
 * Declares an empty utility class that has no members at all.
 */
package com.ralrilin.kodakmomentslib.util.productloader;

public class ProductLoderUtils {
}
