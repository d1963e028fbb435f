/*
 * Gson-mapped update record whose JSON keys come from SerializedName; version alone is nullable.
 */
package com.vallarex

import com.google.gson.annotations.SerializedName

data class UpdateConfig (
    @SerializedName("id")
    val id: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("version")
    val version: String? = "",

    @SerializedName("package_name")
    val packageName: String = "",
)
