package com.ralrilin.kodakmomentssdk.data.api.model;

/** Base of the models that are server resources (cart, gifting page, standard print). Its fields come in with their first reader. */
public class ResourceApiModel {
}
