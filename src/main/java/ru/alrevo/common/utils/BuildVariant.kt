/*
 * Checks a flavour and a build type by string; each check also has an extension form.
 */
package ru.alrevo.common.utils

import ru.alrevo.mobile.BuildConfig

/**
 * True when [flavor] is the flavour of this build.
 */
fun isFXTM(flavor: String): Boolean = flavor == BuildConfig.FLAVOR

/**
 * JvmName avoids a signature clash with the top-level function of the same String parameter.
 */
@JvmName("isFXTMOf")
fun String.isFXTM(): Boolean = isFXTM(this)

/**
 * True for any build type whose name contains "china", ignoring case.
 */
fun isForChina(buildType: String): Boolean = buildType.contains("china", ignoreCase = true)

@JvmName("isForChinaOf")
fun String.isForChina(): Boolean = isForChina(this)
