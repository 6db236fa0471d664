package com.ralrilin.kpp;

/**
 * Print sizes. KPPAsset.setPrintSize maps size5x7 onto size6x8.
 */
public enum EPrintSizeType
{
    size3_5x5,
    size4x6,
    size5x7,              //"5x7" is printed as 6x8
    size6x8,
    size8x10,
}
