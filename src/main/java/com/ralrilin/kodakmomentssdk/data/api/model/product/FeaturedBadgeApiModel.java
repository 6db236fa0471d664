/*
 * Empty class with no fields or methods, used as the featured card's badge type.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.product;

public class FeaturedBadgeApiModel {
}
