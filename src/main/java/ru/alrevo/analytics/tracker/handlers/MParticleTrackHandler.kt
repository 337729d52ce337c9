/*
 * Starts mParticle when constructed, then turns each TrackerEvent into an MPEvent built from the
 * event name, its category, and each value as a string attribute. Every MPEvent also gets a
 * data-plan flag. Construction has a side effect, so each new handler calls MParticle.start again.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import com.mparticle.identity.IdentityApiRequest
import ru.alrevo.analytics.tracker.IAnalysisSystem
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.personal_account.components.authorization.common.network.response.ClientData

/**
 * Starts the mParticle SDK with the given credentials (identifying the client when known) and
 * logs every event there, tagged with the data plan.
 */
class MParticleTrackHandler(
    application: Application,
    keys: Map<TrackerKey, String>,
    clientData: ClientData?,
    private val dataPlanId: String,
    private val dataPlanVersion: Int
) : IAnalysisSystem {

    init {
        val options = MParticleOptions.builder(application)
            .credentials(keys[TrackerKey.MPARTICLE_API_KEY].orEmpty(), keys[TrackerKey.MPARTICLE_API_SECRET].orEmpty())
            .apply {
                // Without a client id no identify request is added to the options.
                clientData?.clientId?.toString()?.let { clientId ->
                    identify(IdentityApiRequest.withEmptyUser().customerId(clientId).build())
                }
            }
            .build()
        MParticle.start(options)
    }

    override fun track(event: TrackerEvent) {
        // Every value goes through toString, so a null value becomes "null"; the flag joins id and
        // version, e.g. "main" and 3 give "main:3".
        val mpEvent = MPEvent.Builder(event.eventName, MParticle.EventType.Other)
            .category(event.category)
            .customAttributes(event.values.mapValues { it.value.toString() })
            .addCustomFlag(FLAG_DATA_PLAN, "$dataPlanId:$dataPlanVersion")
            .build()
        // The safe call drops the event silently when getInstance returns null.
        MParticle.getInstance()?.logEvent(mpEvent)
    }

    companion object {
        const val ID = "mparticle"
        private const val FLAG_DATA_PLAN = "data_plan"
    }
}
