/*
 * Gives shop addresses a distinct type that adds nothing to the inherited AddressApiModel members.
 */
package com.ralrilin.kodakmomentssdk.data.api.model.shop;

import com.ralrilin.kodakmomentssdk.data.api.model.AddressApiModel;

public class ShopAddressApiModel extends AddressApiModel {
}
