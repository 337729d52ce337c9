/*
 * Drives the app's push paths under Robolectric. Messages go straight into a freshly created FCM
 * or HMS messaging service, the silent-push handler, the chat notification constructor or the
 * trading service. Each test then checks what landed in the shadow NotificationManager, in saved
 * preferences, in the stub server's state or in a recording mParticle instance. Posting can happen
 * off the test thread, so the awaitNotification helpers poll the main looper until a match appears
 * or about five seconds pass. Several paths share notification slot 0, so lookups filter by title
 * rather than taking whatever the slot holds.
 */
package ru.alrevo.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.huawei.hms.push.HmsMessageService
import com.mparticle.MParticle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.alrevo.app.startAppOn
import ru.alrevo.app.waitUntil
import ru.alrevo.common.incomingAction.IncomingAction
import ru.alrevo.common.incomingAction.SdkActionHandler
import ru.alrevo.common.incomingAction.base.IIncomingActionHandler
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.common.toolsFragments.fragments.contacts.ContactsManager
import ru.alrevo.common.toolsFragments.fragments.contacts.NotificationConstructor
import ru.alrevo.mobile.commons.incomingActions.Actions
import ru.alrevo.mobile.commons.incomingActions.InnerIncomingAction
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.mobile.push.HuaweiMessagingService
import ru.alrevo.mobile.push.MessagingService
import ru.alrevo.mobile.push.MobileNotificationConstructor
import ru.alrevo.mobile.push.createNotificationChannel
import ru.alrevo.mobile.push.handler.SilentPushHandler
import ru.alrevo.mobile.tradingplatform.di.TradingComponentsHolder
import ru.alrevo.mobile.tradingplatform.repository.ExecutedOrder
import ru.alrevo.stubserver.StubApiServer
import zendesk.chat.PushData

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app: Context get() = ApplicationProvider.getApplicationContext()
    private val manager get() = app.getSystemService(NotificationManager::class.java)
    /**
     * JUnit builds a new test instance for each test, so each test gets its own empty recorder,
     * which setUp then installs as the global MParticle.
     */
    private val mParticle = RecordingMParticle()

    @Before
    fun setUp() {
        // This must run before any service is created, so that logPushRegistration calls from the
        // messaging services reach the recorder.
        MParticle.setInstance(mParticle)
    }

    @After
    fun tearDown() {
        MParticle.setInstance(null)
    }

    // --- FCM service --------------------------------------------------------------------------

    @Test
    fun eachKindDeliveredToTheServiceEndsAsItsNotification() {
        // A bundle built by notification() carries a notification part, so it becomes a plain
        // notification on the common channel that opens SplashActivity.
        fcm(notification("Market", "Gold is up"))
        val plain = awaitNotification(0) { it.title() == "Market" }
        assertEquals("Gold is up", plain.text())
        assertEquals("common_channel", plain.channelId)
        assertEquals(SplashActivity::class.java.name, plain.intent().component!!.className)

        // Adding the url key turns the same kind of message into a deep-link notification whose
        // intent carries the link as remote_deep_link.
        fcm(notification("News", "Read it", "url" to "https://example.org/a", "link_title" to "Open"))
        val link = awaitNotification(0) { it.title() == "News" }
        assertEquals("https://example.org/a", link.intent().getStringExtra("remote_deep_link"))

        // A data payload with both author and message is relayed, and a notification titled with
        // the author appears in slot 0 with open_chat set.
        fcm(Bundle().apply { putString("data", """{"author":"Anna","message":"Hello"}""") })
        val relayed = awaitNotification(0) { it.title() == "Anna" }
        assertEquals("Hello", relayed.text())
        assertTrue(relayed.intent().getBooleanExtra("open_chat", false))
        // The same relay also posts to slot 10, the slot that message-type chat pushes use, and
        // that notification opens MainActivity.
        val chat = awaitNotification(10) { it.title() == "Anna" }
        assertEquals(MainActivity::class.java.name, chat.intent().component!!.className)
    }

    @Test
    fun brazePushGoesToTheSilentHandlerAndNotToTheRelay() {
        // The keys _ab, t, a and extra form the Braze bundle; the action in the extra JSON ends up
        // saved in preferences, as the silent-push path does.
        fcm(Bundle().apply {
            putString("_ab", "true")
            putString("t", "Braze offer")
            putString("a", "From Braze")
            putString("extra", """{"action":"open_page","payload":"page:3"}""")
        })
        assertEquals("open_page", savedAction()!!.action)
        assertEquals(BRAZE_CHANNEL, awaitNotification { it.title() == "Braze offer" }.channelId)
        // Slot 0 stays empty, which shows that the relay and plain-notification paths did not also
        // handle the Braze bundle.
        assertNull(shadowOf(manager).getNotification(0))
    }

    @Test
    fun newTokenIsStoredRegisteredAndNotLoggedToMParticleInTheChinaBuild() {
        // The stub API server receives the token registration; finally stops it even when an
        // assertion fails.
        val server = StubApiServer().start()
        try {
            startAppOn(server)
            val sdk = service().apply { onNewToken("fcm-token-1") }.alrevoSdk
            assertEquals("fcm-token-1", sdk.appConfig.firebaseToken)
            assertEquals("fcm-token-1", sdk.prefRepository.getString("firebase_token"))
            @Suppress("UNCHECKED_CAST")
            val tokens = server.state[StubApiServer.STATE_TOKENS] as List<Map<String, String>>
            waitUntil { synchronized(tokens) { tokens.any { it["token"] == "fcm-token-1" } } }
            // In this build the FCM token is not reported to mParticle, unlike the HMS token in
            // hmsTokenGoesToMParticleAndMessagesToBraze.
            assertTrue(mParticle.registrations.isEmpty())
        } finally {
            server.stop()
        }
    }

    // --- HMS service --------------------------------------------------------------------------

    @Test
    fun hmsTokenGoesToMParticleAndMessagesToBraze() {
        // The intent carries the extras that HmsMessageService reads on startCommand: a new token,
        // and message data that is a Braze bundle in JSON form.
        val intent = Intent(app, HuaweiMessagingService::class.java)
            .putExtra(HmsMessageService.EXTRA_TOKEN, "hms-token")
            .putExtra(HmsMessageService.EXTRA_MESSAGE_DATA, """{"_ab":"true","t":"Braze title","a":"Braze body"}""")
        Robolectric.buildService(HuaweiMessagingService::class.java, intent).create().startCommand(0, 1)
        // The token is logged to mParticle exactly once, paired with the sender id the service
        // passes.
        assertEquals(listOf("hms-token" to "HUAWEI_APP_ID_PLACEHOLDER"), mParticle.registrations)
        assertEquals(BRAZE_CHANNEL, awaitNotification { it.title() == "Braze title" }.channelId)
    }

    // --- silent push --------------------------------------------------------------------------

    @Test
    fun silentPushIsParsedAndSavedByTheSdkHandler() {
        // The payload is a comma-separated list of key:value pairs; here it becomes the params
        // id=42 and screen=news.
        SilentPushHandler().handleSilentPush(
            """{"action":"open_page","auth_token":"t1","payload":"id:42,screen:news"}"""
        )
        val saved = savedAction()!!
        assertEquals("open_page", saved.action)
        assertEquals("t1", saved.authToken)
        assertEquals("news", saved.params["screen"])
    }

    @Test
    fun silentPayloadParsing() {
        val received = mutableListOf<InnerIncomingAction>()
        val handler = SilentPushHandler()
        // Replacing actionHandler captures the actions directly, so nothing goes through the
        // saved-preference route.
        handler.actionHandler = object : IIncomingActionHandler {
            override fun handle(action: InnerIncomingAction) {
                received += action
            }
        }
        // None of these five inputs yields an action: null, text that is not JSON, no action, no
        // payload, and an empty payload.
        handler.handleSilentPush(null)
        handler.handleSilentPush("not json")
        handler.handleSilentPush("""{"payload":"id:1"}""")
        handler.handleSilentPush("""{"action":"a"}""")
        handler.handleSilentPush("""{"action":"a","payload":""}""")
        assertTrue(received.isEmpty())

        // a value keeps its own colons; an entry with no colon is skipped
        handler.handleSilentPush("""{"action":"a","payload":"id:007,screen:news,id:8,link:https://x.example/a,flag"}""")
        assertEquals(1, received.size)
        assertEquals(Actions.SILENT_PUSH, received[0].type)
        assertEquals(mapOf("id" to 8, "screen" to "news", "link" to "https://x.example/a"), received[0].incomingAction.params)
        assertNull(received[0].incomingAction.authToken)
    }

    // --- chat notifications -------------------------------------------------------------------

    @Test
    fun chatNotificationsUseOneSlotPerType() {
        val constructor = MobileNotificationConstructor(app)
        // MESSAGE posts to slot 10 and END posts to slot 0, so a chat message and an end notice
        // can both be showing at once.
        constructor.sendNotification("Anna", "Hi", PushData.Type.MESSAGE)
        constructor.sendNotification("Support", "Chat ended", PushData.Type.END)
        val message = shadowOf(manager).getNotification(10)
        val end = shadowOf(manager).getNotification(0)
        assertEquals("Anna", message.title())
        assertEquals("Support", end.title())
        assertTrue(message.intent().getBooleanExtra("open_chat", false))
        // FLAG_ACTIVITY_CLEAR_TOP is tested as one bit of the flags, because other flags may be
        // set as well.
        assertTrue(message.intent().flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The chat path leaves common_channel at high importance, while the order path in
        // executedOrderBecomesANotificationWithItsDeepLink leaves it at default. Each Robolectric
        // test gets a new application, so the two tests do not clash.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("common_channel").importance)
    }

    @Test
    fun chatPushGoesToTheAttachedChatEventsListener() {
        val shown = mutableListOf<Triple<String, String, PushData.Type>>()
        // The listener is attached through an instance, yet processChatPush on the companion still
        // reaches it, so both share where the listener is held.
        val contacts = ContactsManager()
        contacts.addChatEventsListener(object : NotificationConstructor {
            override fun sendNotification(title: String, body: String, type: PushData.Type) {
                shown += Triple(title, body, type)
            }
        })
        try {
            // This is an END push with no title and the body Bye. The empty notification list
            // afterwards shows that the constructor passed in is not used while a listener is
            // attached.
            ContactsManager.processChatPush(app, PushData(PushData.Type.END, null, "Bye"), MobileNotificationConstructor(app))
        } finally {
            contacts.removeChatEventsListener()
        }
        // The missing title is replaced with a fixed app title before the listener gets it.
        assertEquals(listOf(Triple("Alrevo", "Bye", PushData.Type.END)), shown)
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    // --- relay and executed orders ------------------------------------------------------------

    @Test
    fun executedOrderBecomesANotificationWithItsDeepLink() {
        val trading = TradingComponentsHolder.getTradingComponent()!!.tradingService()
        // Order 42 with close timestamp 1700 becomes the order_id and closed_timestamp query
        // parameters of the deep link.
        trading.onRegularOrderExecuted(ExecutedOrder(42, "EURUSD", 1700))
        val order = awaitNotification(0) { true }
        assertEquals("Order executed", order.title())
        assertEquals(
            "fxtmtrader://platforms/webterminal_mt4/orders/?order_id=42&closed_timestamp=1700",
            order.intent().getStringExtra("remote_deep_link")
        )
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("common_channel").importance)
    }

    // --- rules --------------------------------------------------------------------------------

    @Test
    fun droppedMessageKinds() {
        // Four kinds must post nothing: a title without a body, a url without a notification part,
        // a relayed payload without message, and an unknown key.
        fcm(notification("Only title", null))
        fcm(Bundle().apply { putString("url", "https://example.org") })
        fcm(Bundle().apply { putString("data", """{"author":"Anna"}""") })
        fcm(Bundle().apply { putString("other", "value") })
        // Absence cannot be awaited, so the test waits a fixed 300 ms for background work and then
        // runs the main looper before checking.
        Thread.sleep(300)
        idle()
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun channelRules() {
        // A known channel id gives a channel with its display name and default importance; an
        // unknown id such as promo gives null.
        val channel = createNotificationChannel("common_channel")!!
        assertEquals("MyAlrevo", channel.name)
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.importance)
        assertNull(createNotificationChannel("promo"))
    }

    // --- helpers ------------------------------------------------------------------------------

    private fun service(): MessagingService =
        Robolectric.buildService(MessagingService::class.java).create().get()

    /**
     * Each message goes to a newly created MessagingService, so no service state carries over
     * between calls.
     */
    private fun fcm(bundle: Bundle) = service().onMessageReceived(RemoteMessage(bundle))

    private fun notification(title: String, body: String?, vararg data: Pair<String, String>) = Bundle().apply {
        // FCM's RemoteMessage reads keys prefixed gcm.n. as the notification part, and gcm.n.e set
        // to 1 marks that part as present; a null body leaves gcm.n.body out.
        putString("gcm.n.e", "1")
        putString("gcm.n.title", title)
        body?.let { putString("gcm.n.body", it) }
        data.forEach { (key, value) -> putString(key, value) }
    }

    /**
     * Gson decodes the action stored under SdkActionHandler.PREF_INCOMING_ACTION; the result is
     * nullable, hence the !! at call sites.
     */
    private fun savedAction() =
        PreferenceRepository(app, Gson()).get(SdkActionHandler.PREF_INCOMING_ACTION, IncomingAction::class.java)

    private fun idle() = ShadowLooper.idleMainLooper()

    private fun awaitNotification(accept: (Notification) -> Boolean): Notification {
        // The loop makes up to 100 passes 50 ms apart, about five seconds, and idles the main
        // looper on each pass; it returns the first notification in any slot that passes accept.
        repeat(100) {
            idle()
            shadowOf(manager).allNotifications.firstOrNull(accept)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no such notification")
    }

    private fun awaitNotification(id: Int, accept: (Notification) -> Boolean): Notification {
        repeat(100) {
            idle()
            // Only slot id is checked; takeIf skips an earlier notification still in that slot
            // until the expected one replaces it.
            shadowOf(manager).getNotification(id)?.takeIf(accept)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no notification $id")
    }

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    private fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()

    /**
     * Robolectric's shadow of the content PendingIntent returns the Intent it was built from, so
     * tests can check its component and extras.
     */
    private fun Notification.intent(): Intent = shadowOf(contentIntent).savedIntent

    private companion object {
        /**
         * This is the channel id the Braze SDK posts to by default.
         */
        const val BRAZE_CHANNEL = "com_appboy_default_notification_channel"
    }

    /**
     * Records each push registration as a token and sender-id pair instead of passing it on, so
     * tests can compare the list.
     */
    class RecordingMParticle : MParticle() {
        val registrations = mutableListOf<Pair<String?, String?>>()

        override fun logPushRegistration(instanceId: String?, senderId: String?) {
            registrations += instanceId to senderId
        }
    }
}
