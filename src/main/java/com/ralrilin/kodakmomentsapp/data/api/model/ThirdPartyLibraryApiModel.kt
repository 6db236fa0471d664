/*
 * Holds one third-party library entry: a required name plus an optional license and url.
 */
package com.ralrilin.kodakmomentsapp.data.api.model

data class ThirdPartyLibraryApiModel(
        val name: String,
        val license: String?,
        val url: String?)
