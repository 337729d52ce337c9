/*
 * Feeds FCM message bundles straight to MessagingService and prints what each one posts. deliver
 * snapshots the active notifications as strings, builds and creates the service through
 * Robolectric, calls onMessageReceived, lets the looper run, then prints the set difference.
 */
package ru.alrevo.launcher

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.mobile.push.MessagingService
import ru.alrevo.stubserver.StubApiServer

/**
 * Each FCM message kind delivered to the app's messaging service (`-Dtest='StartApp*'`), and the
 * notifications the app posted for it (title, text, channel).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartAppPush {

    private val server: StubApiServer = startOn()

    @After
    fun stop() = server.stop()

    @Test
    fun a_messages() {
        deliver("notification", notification("Market", "Gold is up"))
        // The extra pairs go into the same bundle as data keys, next to the notification keys.
        deliver("notification with a link", notification("News", "Read it", "url" to "https://example.org/a", "link_title" to "Open"))
        deliver("chat message", Bundle().apply { putString("data", """{"author":"Anna","message":"Hello"}""") })
        // A data-only message with short keys and a JSON extra.
        deliver("Braze message", Bundle().apply {
            putString("_ab", "true")
            putString("t", "Braze offer")
            putString("a", "From Braze")
            putString("extra", """{"action":"open_page","payload":"page:3"}""")
        })
    }

    /** The message as FCM hands it to the service the platform created, then what was posted. */
    private fun deliver(kind: String, message: Bundle) {
        // Every value is put as a string, so getString prints each key's value.
        println("== FCM $kind: ${message.keySet().associateWith { message.getString(it) }}")
        // A notification counts as new only if its line differs from every line active before; one
        // posted again with the same id, title, text and channel does not show.
        val before = posted()
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(message))
        // A condition that never holds runs await for its full 1.5 s, so work the service posts
        // later still lands.
        await(1_500) { false }
        (posted() - before).ifEmpty { setOf("none") }.forEach { println("   notification $it") }
    }

    private fun posted() = app.getSystemService(NotificationManager::class.java).activeNotifications.map {
        val extras = it.notification.extras
        "id=${it.id} title=${extras.getCharSequence(Notification.EXTRA_TITLE)} text=${extras.getCharSequence(Notification.EXTRA_TEXT)} " +
            "channel=${it.notification.channelId}"
    }.toSet()

    /**
     * The title and body go under the gcm.n keys, which RemoteMessage reads as the notification
     * part; other pairs stay data.
     */
    private fun notification(title: String, body: String, vararg data: Pair<String, String>) = Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        putString("gcm.n.body", body)
        data.forEach { (key, value) -> putString(key, value) }
    }
}
