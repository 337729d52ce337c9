/*
 * A subclass receives the message text, which may be null.
 */
package ru.alrevo.personal_account.components.registration.sms

/**
 * Gets the text of an SMS the user let the app read through SmsRetriever's consent screen.
 */
abstract class SmsMessageResultCallback {
    abstract fun onSmsMessageReceived(smsMessage: String?)
}
