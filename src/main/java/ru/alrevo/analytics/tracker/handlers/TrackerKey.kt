/*
 * Names the credentials passed in the keys maps; MParticleTrackHandler reads both and treats a
 * missing one as empty.
 */
package ru.alrevo.analytics.tracker.handlers

enum class TrackerKey {
    MPARTICLE_API_KEY,
    MPARTICLE_API_SECRET
}
