/*
 * The SerializedName values let Gson read the code field straight into this enum.
 */
package ru.alrevo.common.startupDataUpdater.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of the version check: 0 nothing to do, 1 an update is offered, 2 an update is required.
 */
enum class VersionCode {
    @SerializedName("0")
    PASS,

    @SerializedName("1")
    MAY_UPDATE,

    @SerializedName("2")
    FORCE_UPDATE
}
