package ru.alrevo.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.alrevo.app.startAppOn
import ru.alrevo.app.waitUntil
import ru.alrevo.mobile.R
import ru.alrevo.mobile.content.a_splash.SplashActivity
import ru.alrevo.stubserver.StubApiServer

/**
 * The start command (README): `mvn -B test -Dtest=StartApp` runs the app from its launcher against
 * the stub API server once per version answer (pass, may update, force update) and once with no
 * server; `-Dtest=StartApp#mayUpdate` runs one. Each reached screen's visible texts are printed and
 * a PNG of it is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartApp {

    private var server: StubApiServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    @Test
    fun a_pass() {
        val splash = start(mapOf("latest_version" to "4.35.2"))
        follow(splash, "pass")
    }

    @Test
    fun b_mayUpdate() {
        val splash = start(mapOf("latest_version" to "4.36.0", "update_title" to "Version 4.36.0 is out"))
        val dialog = show(splash, "may_update")
        dialog?.requireView()?.findViewById<View>(R.id.remind_me_later_button)?.performClick()
        follow(splash, "may_update_later")
    }

    @Test
    fun c_forceUpdate() {
        val splash = start(mapOf("minimum_version" to "4.36.0", "latest_version" to "4.36.0"))
        val dialog = show(splash, "force_update") ?: return
        dialog.requireView().findViewById<View>(R.id.update_button).performClick()
        waitUntil { dialog.requireView().findViewById<View>(R.id.download_completed_layout).isShown }
        show(splash, "force_update_downloaded")
    }

    @Test
    fun d_noServer() {
        val stub = StubApiServer().start()
        val urls = stub.customEnvironmentUrls()
        stub.stop()
        println("== start without a server")
        startAppOn(stub, urls)
        show(launch(), "no_server")
    }

    private fun start(settings: Map<String, String>): SplashActivity {
        val stub = StubApiServer(settings.toMutableMap()).start().also { server = it }
        println("== start, stub server ${stub.baseUrl} with $settings")
        startAppOn(stub)
        return launch()
    }

    private fun launch(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { true }
        return splash
    }

    /** Prints and saves the dialog the activity shows, if any. */
    private fun show(activity: FragmentActivity, name: String): DialogFragment? {
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()
        if (dialog == null) {
            println("[$name] no dialog on ${activity.javaClass.simpleName}")
            return null
        }
        report("$name: ${dialog.javaClass.simpleName}", dialog.requireDialog().window!!.decorView, name)
        return dialog
    }

    /** Opens the screen the splash went on to, as the system would, and reports it. */
    private fun follow(splash: SplashActivity, name: String) {
        val next: Intent = shadowOf(splash).nextStartedActivity ?: run {
            println("[$name] the splash started no screen")
            return
        }
        val activityClass = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val activity = try {
            Robolectric.buildActivity(activityClass, next).setup().get()
        } catch (e: Throwable) {
            println("[$name] ${activityClass.simpleName} could not be shown: $e")
            return
        }
        waitUntil { true }
        report("$name: ${activityClass.simpleName}", activity.window.decorView, name)
    }

    private fun report(title: String, root: View, name: String) {
        println("-- screen $title")
        texts(root).forEach { println("   | $it") }
        val width = 1080
        val height = 1920
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.also { root.draw(it) }
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
