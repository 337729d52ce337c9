/*
 * Shared helpers for the launcher runs: start the app on a new stub server, open the screens it
 * starts one by one, and report each one. next() takes the activity Robolectric recorded as
 * started last and builds it as the system would, while report lays a view out at a fixed phone
 * size, prints its visible texts and saves it as a PNG. await moves the main looper's clock
 * forward in real time for flows that wait on delays or background work.
 */
package ru.alrevo.launcher

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.alrevo.AlrevoSdk
import ru.alrevo.app.startAppOn
import ru.alrevo.app.waitUntil
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.stubserver.StubApiServer

/*
 * Shared by the start command's classes (StartApp*): the app started on the stub API server, the
 * screens it opens, and each screen's report (its visible texts and a PNG under target/screens/).
 */

val app: Application get() = ApplicationProvider.getApplicationContext()

/** A new SDK on this run's application (it is a process-wide singleton), then the app started on a new stub server. */
fun startOn(settings: Map<String, String> = emptyMap()): StubApiServer {
    // The SDK is made before the stub and the app start, so each run begins on a new instance.
    AlrevoSdk(app)
    val stub = StubApiServer(settings.toMutableMap()).start()
    println("== start, stub server ${stub.baseUrl} with $settings")
    startAppOn(stub)
    return stub
}

/** Starts the app from its launcher, as the home screen would. */
fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { waitUntil { true } }

/** Opens the screen the app started last, as the system would (null when there is none or it fails). */
fun next(): Activity? {
    val intent = shadowOf(app).nextStartedActivity ?: return null.also { println("   no screen was started") }
    // Only explicit intents are handled: component!! throws when the started intent names no
    // class.
    val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return try {
        Robolectric.buildActivity(activityClass, intent).setup().get().also { waitUntil { true } }
    } catch (e: Throwable) {
        println("   ${activityClass.simpleName} could not be shown: $e")
        null
    }
}

/** Runs the main looper, its clock moving on, until [condition] holds; false after [timeoutMs]. */
fun await(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    // Each pass moves the looper clock 100 ms and sleeps 20 ms of real time; the timeout is real
    // time, so await(500) { false } makes up to about 25 passes, about 2.5 s of looper time, then
    // returns false.
    while (!condition()) {
        if (System.currentTimeMillis() > end) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    return true
}

fun Activity.report(name: String) = report("$name: ${javaClass.simpleName}", window.decorView, name)

/** Prints and saves the dialog the activity shows, if any. */
fun show(activity: FragmentActivity, name: String): DialogFragment? {
    val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
    if (dialog == null) {
        println("[$name] no dialog on ${activity.javaClass.simpleName}")
        return null
    }
    report("$name: ${dialog.javaClass.simpleName}", dialog.requireDialog().window!!.decorView, name)
    return dialog
}

fun report(title: String, root: View, name: String) {
    // A fixed 1080 by 1920 frame, measured EXACTLY, gives every screen the same size whether or
    // not a window laid it out.
    val width = 1080
    val height = 1920
    root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, width, height)
    println("-- screen $title")
    texts(root).forEach { println("   | $it") }
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // The white fill comes first, so transparent areas read as white in the PNG.
    Canvas(bitmap).apply { drawColor(Color.WHITE) }.also { root.draw(it) }
    // The path is relative to the working directory; missing parent folders are created on the
    // first save.
    val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("   saved ${file.absolutePath}")
}

/** The visible texts under [view], a Compose screen's by its semantics. */
fun texts(view: View): List<String> = when {
    // A view that is not shown, or sits under one that is not, contributes nothing.
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    // A Compose root holds its texts in semantics rather than child views, so its unmerged
    // semantics tree is read instead.
    view is RootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/**
 * Depth first: a node's own Text values come before those of its children, in child order.
 */
private fun texts(node: SemanticsNode): List<String> =
    node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } + node.children.flatMap { texts(it) }
