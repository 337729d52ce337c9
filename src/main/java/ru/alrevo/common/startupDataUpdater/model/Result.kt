/*
 * Gson-mapped version-check payload whose snake_case JSON keys fill nullable properties; a key
 * missing from the JSON leaves its property null.
 */
package ru.alrevo.common.startupDataUpdater.model

import com.google.gson.annotations.SerializedName

data class Result(

    @SerializedName("button_title")
    var buttonTitle: String?,

    @SerializedName("code")
    var code: VersionCode?,

    @SerializedName("description")
    var description: String?,

    @SerializedName("title")
    var title: String?,

    @SerializedName("url")
    var url: String?
)
