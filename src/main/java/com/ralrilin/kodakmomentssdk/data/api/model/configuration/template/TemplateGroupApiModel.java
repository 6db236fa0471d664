package com.ralrilin.kodakmomentssdk.data.api.model.configuration.template;

/** A preview template group of the configuration service. Its fields come in with their first reader. */
public class TemplateGroupApiModel {
}
