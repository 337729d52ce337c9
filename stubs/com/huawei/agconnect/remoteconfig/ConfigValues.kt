// Stands in for Huawei AGConnect remote config's ConfigValues: the values of one fetch.
package com.huawei.agconnect.remoteconfig

class ConfigValues internal constructor(internal val values: Map<String, Any>)
