/*
 * Producers call accept, and subscribers to messages see only what arrives after they subscribe,
 * with no replay.
 */
package ru.alrevo.mobile.push

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import ru.alrevo.mobile.push.entity.PushMessage

/**
 * Hands push messages from the messaging services to the application, which posts them as
 * notifications. Messages accepted while nobody subscribes are lost.
 */
class PushMessagesRelay {

    /**
     * Serialized, so accept may be called from several threads at once.
     */
    private val relay = PublishRelay.create<PushMessage>().toSerialized()

    fun accept(message: PushMessage) {
        relay.accept(message)
    }

    fun messages(): Observable<PushMessage> = relay
}
