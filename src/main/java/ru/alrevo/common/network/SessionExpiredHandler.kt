package ru.alrevo.common.network

import android.content.Context

import extensions.safeResume

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import network.BaseResponse

import ru.alrevo.new_compose_screens.authorization.presentation.Screen
import ru.alrevo.personal_account.common.manager.AccountManager
import ru.alrevo.personal_account.common.state_observer.AuthState

/**
 * Обработчик ошибок авторизации
 */
internal class SessionExpiredHandler(
    private val appContext: Context,
    private val accManager: AccountManager
) {

    /**
     * SupervisorJob keeps one failing retry from cancelling other retries launched in this scope.
     */
    private val sessionExpiredHandlerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Обработка ошибки Сессия истекла
     *
     * @param T - тип BaseResponse
     * @param block - запрос, который выполняется и повторяется после повторной авторизации
     */
    suspend fun <T : BaseResponse> handle(block: suspend () -> T): T {
        val response = block()
        // Suspends until the response is accepted or, after re-authorization, the retried request
        // returns.
        return suspendCoroutine { continuation ->
            val isSessionExpired = response.text.equals(EXPIRED_TOKEN, ignoreCase = true) ||
                    response.error.equals(SESSION_EXPIRED, ignoreCase = true) ||
                    response.error.equals(ACCESS_DENIED, ignoreCase = true)

            // Matching ignores case; `text` is checked against the expired-token value, `error`
            // against the other two.
            when {
                // если сессия не протухла,
                // то вернуть 'просто полученный' ответ с сервера
                isSessionExpired.not() -> {
                    continuation.safeResume(response)
                }

                // после быстрой авторизации по пин-коду снова запросить данные
                accManager.isFtNewAccountScreensEnabled() -> {
                    accManager.showAuthFlow(Screen.FastAuthViaPin.route) {
                        sessionExpiredHandlerScope.launch {
                            // The retry goes back through `handle`, so a repeated expiry starts
                            // the same flow again.
                            continuation.safeResume(handle(block))
                        }
                    }
                }

                // если сессия протухла, то открыть окно авторизации, и снова запросить данные
                else -> {
                    // The filter below ignores UNAUTHORIZED, so only a later state other than
                    // UNAUTHORIZED resumes the request; take(1) ends this request's subscription
                    // then, and leaves those of other waiting requests alone.
                    accManager.authSubject.onNext(AuthState.UNAUTHORIZED)
                    accManager.show(appContext)

                    accManager.authObserver
                        .filter { authState -> authState != AuthState.UNAUTHORIZED }
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            sessionExpiredHandlerScope.launch {
                                continuation.safeResume(handle(block))
                            }
                        }
                }
            }
        }
    }

    companion object {
        private const val SESSION_EXPIRED = "session_expired"
        private const val EXPIRED_TOKEN = "Expired token"
        private const val ACCESS_DENIED = "access_denied"
    }
}
