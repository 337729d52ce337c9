/*
 * Builds the app's analytics tracker by registering a Firebase handler and an mParticle handler on
 * ATrack, then returning it. init is the entry point. It calls the two private factories in order,
 * Firebase first, and registers each returned IAnalysisSystem under its handler's ID. The
 * mParticle handler also receives the optional clientData, so a null value is passed on to it
 * unchanged.
 */
package ru.alrevo.mobile.promotion.tracker

import android.app.Application
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.handlers.FirebaseTrackHandler
import ru.alrevo.analytics.tracker.handlers.MParticleTrackHandler
import ru.alrevo.analytics.tracker.handlers.TrackerKey
import ru.alrevo.common.utils.decrypt
import ru.alrevo.common.utils.isForChina
import ru.alrevo.mobile.BuildConfig
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData

class TrackerInitializer {

    companion object {

        fun init(application: Application, clientData: ClientData?): ATrack {
            // ATrack is referenced as an object, so the handlers go onto one shared instance and
            // the returned value is that same object. Each call to init registers both handlers on
            // it again.
            val tracker = ATrack
            tracker.addTrackHandler(FirebaseTrackHandler.ID, initFirebase(application))
            tracker.addTrackHandler(MParticleTrackHandler.ID, initMParticle(application, clientData))
            return tracker
        }

        private fun initFirebase(application: Application): IAnalysisSystem {
            // Firebase gets an empty config map, while mParticle gets its decrypted key and
            // secret. Firebase logging is switched off before the handler is returned.
            val firebase = FirebaseTrackHandler(application, emptyMap())
            firebase.setLogActive(false)
            return firebase
        }

        private fun initMParticle(application: Application, clientData: ClientData?): IAnalysisSystem {
            // The build type goes to isForChina(), and the result picks which
            // encrypted mParticle key and secret pair is decrypted. Both branches pass the same
            // clientData, "fxtm_app_plan" and 1.
            return if (BuildConfig.BUILD_TYPE.isForChina()) {
                MParticleTrackHandler(application,
                    mapOf(TrackerKey.MPARTICLE_API_KEY to "r1a6cOn3jkGEhFMw6ldQTae8wPL2kZqtb4aOS0Zlf8lYGttVF8A40B==".decrypt(),
                        TrackerKey.MPARTICLE_API_SECRET to "IGBNncCvEqVx7SEz6nf3Kfzc0IU+6Ynra7RZ9xdW3UbGOTwapSq+g/BX1WqbUU1Ee7DxHMh0R4WjQciycPe00tQHdjtA97vT".decrypt()), clientData, "fxtm_app_plan", 1)
            } else {
                MParticleTrackHandler(application,
                    mapOf(TrackerKey.MPARTICLE_API_KEY to "twMmtf+akZ5nIoBCcchsBarIo9tsnZuyZ2lJ78MZ0YaLcuLFDYwuXZ==".decrypt(),
                        TrackerKey.MPARTICLE_API_SECRET to "IIOeEOi6TWsx5qfPjMQU+n36AtGPxzaxfSs0QZfLKQk3RhNteqivh0B+rClJbrNLqHUygRwUz308GlcHKBmur/W2vixifWd7".decrypt()), clientData, "fxtm_app_plan", 1)
            }
        }
    }

}
