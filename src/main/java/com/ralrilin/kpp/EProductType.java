/*
 * Kinds of print product a job is created for; KPPAsset defaults to prints.
 */
package com.ralrilin.kpp;

public enum EProductType
{
    prints,
    idPhoto,
    cards,
    collage,
    custom,
    compound,
    admin,
}
