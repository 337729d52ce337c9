package ru.alrevo.common.startupDataUpdater.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GET /<lang>/mobile/version.
 */
data class VersionResponse(
    @SerializedName("status")
    val status: String?,

    @SerializedName("result")
    val result: Result?
)
