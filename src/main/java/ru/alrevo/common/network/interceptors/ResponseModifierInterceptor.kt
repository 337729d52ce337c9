package ru.alrevo.common.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor перехватывает строку с сообщением об ошибке
 * и отправляет дальше 200 в чтобы обработать сообщение в классе
 */
class ResponseModifierInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())

        // Every 4xx becomes 200 so the error message in the body is handled downstream; other
        // codes pass unchanged.
        if (!response.isSuccessful && response.code in 400..499)
            response =  response.newBuilder()
                .code(200)
                .build()

        return response
    }

}
