package ru.alrevo.money_transaction_form.repository.account.entity

import java.io.Serializable

/** A trading account, passed between screens as a Serializable extra. */
data class Account(
    val number: String,
    val currency: String,
) : Serializable
