package ru.alrevo.mobile.content.a_splash

import com.google.gson.annotations.SerializedName

/**
 * One API host: protocol ("https") and host with an optional path ("api.example/gma/").
 */
data class BackendUrl(
    @SerializedName("protocol")
    val protocol: String,
    @SerializedName("host")
    val host: String
)
