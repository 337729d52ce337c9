// Stands in for Huawei AGConnect APM's BitmapFactoryInstrumentation: hands on to BitmapFactory.
package com.huawei.agconnect.apms.instrument

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapFactoryInstrumentation {

    @JvmStatic
    fun decodeResource(resources: Resources, id: Int): Bitmap? = BitmapFactory.decodeResource(resources, id)
}
