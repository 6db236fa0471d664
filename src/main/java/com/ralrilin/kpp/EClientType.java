package com.ralrilin.kpp;

/**
 * Kind of client a session serves: consumer or store.
 */
public enum EClientType
{
    consumer,//consumer products
    store,//commercial products
}
