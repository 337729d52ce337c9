/*
 * Server names match case-insensitively, so "verified" gives VERIFIED, and null also falls back to
 * PENDING.
 */
package ru.alrevo.new_compose_screens.payment_methods.domain.model

enum class PaymentMethodStatus {
    PENDING,
    VERIFIED,
    DECLINED,
    REVOKED;

    companion object {
        /** Unknown statuses are shown as pending. */
        fun fromName(name: String?): PaymentMethodStatus =
            entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: PENDING
    }
}
