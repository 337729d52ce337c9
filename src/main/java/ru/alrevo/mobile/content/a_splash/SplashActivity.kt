/*
 * Routes app startup from the splash screen according to the state of FindFastestHostService. When
 * the host search has finished, the ping response goes to the version check. That check either
 * shows an update dialog or calls passUpdate, which opens onboarding or MainActivity. When the
 * search has not finished, the screen has three outcomes. On a prod environment with network it
 * waits for remote backend URLs, or enables the proxy and restarts the process. Otherwise it shows
 * a connection error dialog whose retry resets settings and restarts. The
 * isFindHostAutoRestartInvoke flag in restartAppRepository tells a later routing pass whether an
 * automatic restart was already attempted.
 */
package ru.alrevo.mobile.content.a_splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

import base.EventObserver

import com.huawei.agconnect.apms.instrument.AppInstrumentation
import com.huawei.agconnect.apms.instrument.TraceManager

import extensions.isNetworkTransportAvailable

import java.net.Proxy
import java.util.Date

import javax.inject.Inject

import kotlin.system.exitProcess

import okhttp3.ResponseBody

import ru.alrevo.AlrevoSdk
import ru.alrevo.common.log.Log
import ru.alrevo.common.network.proxy.ProxyManager
import ru.alrevo.common.startupDataUpdater.model.AppVersion
import ru.alrevo.data.repository.RestartAppRepository
import ru.alrevo.mobile.arch.components.activity.IncomingActionActivity
import ru.alrevo.mobile.commons.predictable.LaunchFactory
import ru.alrevo.mobile.commons.storage.AppUpdatePersistence
import ru.alrevo.mobile.commons.storage.OnboardingFlagsPersistence
import ru.alrevo.mobile.content.a_main.MainActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingActivity
import ru.alrevo.mobile.content.a_onboarding.OnboardingConfigManager
import ru.alrevo.mobile.content.a_splash.app_update.UpdateDialogFragment
import ru.alrevo.mobile.content.pages.personalAccount.environments.EnvironmentManager
import ru.alrevo.mobile.di.ComponentsHolder

class SplashActivity : IncomingActionActivity() {

    companion object {
        /**
         * 86,400,000 ms; the optional update dialog reappears only after this much time since it
         * was last shown.
         */
        private const val ONE_DAY_IN_MILLIS = 1000L * 60 * 60 * 24
        /**
         * Request code that onRequestPermissionsResult matches before running the stored grant
         * callback.
         */
        private const val STORAGE_PERMISSION_REQUEST = 1001
    }

    @Inject
    internal lateinit var sdk: AlrevoSdk

    @Inject
    lateinit var proxyManager: ProxyManager

    @Inject
    lateinit var onboardingFlagsPersistence: OnboardingFlagsPersistence

    @Inject
    lateinit var onboardingConfigManager: OnboardingConfigManager

    @Inject
    lateinit var environmentManager: EnvironmentManager

    @Inject
    lateinit var restartAppRepository: RestartAppRepository

    @Inject
    lateinit var appUpdatePersistence: AppUpdatePersistence

    @Inject
    internal lateinit var launchFactory: LaunchFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        TraceManager.startActivityTrace(this::class.java.name)
        // Injection has to happen before launchFactory and the routing use the lateinit fields. If
        // appComponent is null the safe call skips it, and the first field access throws.
        ComponentsHolder.appComponent?.inject(this)
        // The androidx splash screen API expects this call before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        launchFactory.execute()
        initSplashRouting()
        AppInstrumentation.onActivityCreateEnd()
    }

    private fun initSplashRouting() {
        if (FindFastestHostService.isHostSearchCompleted) {
            checkAppVersion(FindFastestHostService.pingResponse)
            restartAppRepository.isFindHostAutoRestartInvoke = false
            Log.d("FindHost", "Connnected")
        } else {
            // With no network, or on a non-prod environment, no fallback is tried and the error
            // dialog appears at once.
            if (isNetworkTransportAvailable() && environmentManager.isProdEnvSelected) {
                // Flag false means no auto restart was attempted yet, so the first attempt waits
                // for remote URLs.
                if (restartAppRepository.isFindHostAutoRestartInvoke.not()) {
                    waitingRemoteBackendUrlsThenRestart()
                } else {
                    // Proxy fallback is attempted only when the proxy is off and the current proxy
                    // is DIRECT. If the proxy was already tried, the user gets the error dialog
                    // instead of another restart loop.
                    if (proxyManager.isEnable.not() && proxyManager.proxy.type() == Proxy.Type.DIRECT) {
                        Log.d("FindHost", "Enable proxy and retry")
                        proxyManager.enableProxy()
                        restartAppRepository.isFindHostAutoRestartInvoke = true
                        restartApp()
                    } else {
                        showConnectionErrorDialog()
                    }
                }
            } else {
                showConnectionErrorDialog()
            }
        }
    }

    // Falls back to the proxy when no valid backend URL was received, then restarts
    private fun waitingRemoteBackendUrlsThenRestart() {
        Log.d("FindHost", "Waiting for firebase result")
        FindFastestHostService.remoteBackendUrlsLiveData.observe(this, EventObserver {
            val result = it.getOrNull()
            Log.d("FindHost", "Observe result from remote firebase")
            // The != true check treats a failed result (null) the same as one with no valid URL:
            // both switch to the proxy before restarting.
            if (result?.isAtLeastOneValidUrl() != true) proxyManager.enableProxy()
            restartAppRepository.isFindHostAutoRestartInvoke = true
            restartApp()
        })
    }

    private fun applyDefaultSettings() {
        // Clearing the proxy and the flag makes the retried launch start the fallback sequence
        // from the beginning.
        proxyManager.disableProxy()
        restartAppRepository.isFindHostAutoRestartInvoke = false
    }

    private fun showConnectionErrorDialog() {
        // No dialog is shown once the activity is finishing.
        if (isFinishing.not()) {
            ConnectionErrorDialogFragment().apply {
                retryClickBlock = { applyDefaultSettings(); restartApp() }
            }.show(supportFragmentManager, null)
        }
    }

    private fun checkAppVersion(versionResponse: ResponseBody) {
        sdk.startupUpdater.checkVersion(versionResponse) {
            when (it) {
                is AppVersion.PassUpdate -> passUpdate()
                is AppVersion.MayUpdate -> {
                    // Example: last shown 25 h ago gives 90,000,000 > 86,400,000, so the dialog
                    // shows; last shown 2 h ago skips straight to passUpdate.
                    if (Date().time - appUpdatePersistence.lastTimeTheDialogWasShown > ONE_DAY_IN_MILLIS) {
                        UpdateDialogFragment().apply {
                            // Same dialog as the force branch except for the first argument, false
                            // here and true there.
                            setDialogParams(false, it.urlToUpdate, it.btnTitle, it.title, it.desc)
                        }.show(supportFragmentManager, null)
                    } else {
                        passUpdate()
                    }
                }
                is AppVersion.ForceUpdate -> {
                    UpdateDialogFragment().apply {
                        setDialogParams(true, it.urlToUpdate, it.btnTitle, it.title, it.desc)
                    }.show(supportFragmentManager, null)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Finishes every activity in this task's affinity, so back leaves the app instead of
        // revealing an earlier screen.
        finishAffinity()
        super.onBackPressed()
    }

    fun passUpdate() {
        if (!onboardingFlagsPersistence.isShownForUser) {
            if (onboardingConfigManager.isConfigRequired) {
                // peekContent reads the config without consuming the event. If none has arrived
                // yet, navigation is deferred to the observer, and the return stops an immediate
                // second start.
                if (onboardingConfigManager.configLiveData.value?.peekContent() == null) {
                    onboardingConfigManager.configLiveData.observe(this, EventObserver { _ ->
                        startActivity(
                            Intent(this, OnboardingActivity::class.java)
                        )
                        finish()
                    })
                    return
                }
            }
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
        } else {
            // The launching intent is retargeted rather than recreated, so its extras and data
            // reach MainActivity.
            intent.setClass(this@SplashActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }

    fun passUpdateForOneDay() {
        // Stamping the current time suppresses the optional update dialog for the next 24 hours
        // (see checkAppVersion).
        appUpdatePersistence.lastTimeTheDialogWasShown = Date().time
        passUpdate()
    }

    /**
     * Callback run after the storage permission is granted; it is a no-op until
     * setStoragePermissionGrantedBlock replaces it.
     */
    private var storagePermissionGrantedBlock: () -> Unit = {}

    fun setStoragePermissionGrantedBlock(block: () -> Unit) {
        storagePermissionGrantedBlock = block
    }

    /**
     * True when the storage permission still has to be asked for (shared storage before Android 10).
     */
    fun checkStoragePermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE_PERMISSION_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull treats an empty result array, as from an interrupted request, as not
        // granted.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            storagePermissionGrantedBlock()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Injected again so the fields are set before the base class handles the new intent.
        ComponentsHolder.appComponent?.inject(this)
        super.onNewIntent(intent)
    }

    /**
     * Intentionally empty: the splash screen handles no incoming actions itself.
     */
    override fun checkActions() {

    }

    private fun restartApp() {
        val i = Intent(this, SplashActivity::class.java)
        // CLEAR_TASK with NEW_TASK starts a fresh splash in an empty task. exitProcess then kills
        // this process, so in-memory state such as FindFastestHostService's results starts over.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(i)
        exitProcess(0)
    }

    override fun onRestart() {
        // Each lifecycle override brackets the super call with AppInstrumentation begin/end
        // markers for performance tracing.
        AppInstrumentation.onActivityRestartBegin(this::class.java.name)
        super.onRestart()
        AppInstrumentation.onActivityRestartEnd()
    }

    override fun onResume() {
        AppInstrumentation.onActivityResumeBegin(this::class.java.name)
        super.onResume()
        AppInstrumentation.onActivityResumeEnd()
    }

    override fun onStart() {
        AppInstrumentation.onActivityStartBegin(this::class.java.name)
        super.onStart()
        AppInstrumentation.onActivityStartEnd()
    }
}
