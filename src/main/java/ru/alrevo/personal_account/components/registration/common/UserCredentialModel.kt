/*
 * Collects registration form answers as strings under form field keys and supplies them to
 * RegistrationInteractor's getCode and register. attachField routes each incoming value to its
 * property. The boolean setters turn checkbox states into "on"/"off" or "true"/"false" text.
 * mobilePhone is recomputed from mobilePhoneRaw on every read. isEmpty tells whether any field in
 * its list is still blank.
 */
package ru.alrevo.personal_account.components.registration.common

import java.util.Locale
import ru.alrevo.common.Model
import ru.alrevo.common.utils.isFXTM
import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.components.registration.reg_code.RegCodeThrough
import ru.alrevo.personal_account.components.registration.widget.user_credential.partner_id.PartnerIdModel

class UserCredentialModel : Model {
    var firstName: String = ""
    var lastName: String = ""
    var originalFirstName: String = ""
    var originalLastName: String = ""
    var birthDate: String = ""
    var country: String = ""
    var countryCitizenship: String = ""
    var countryOfResidence: String = ""
    var city: String = ""
    var mobilePhoneRaw: String = ""
    /**
     * The backing value is never read, so assigning mobilePhone has no effect. The getter keeps
     * only digits, plus '+' when isFXTM("fxtm") is true. For example, "+7 (900) 12-34" yields
     * "79001234", or "+79001234" when isFXTM("fxtm") is true.
     */
    var mobilePhone: String = ""
        get() = mobilePhoneRaw.replace(if (isFXTM("fxtm")) Regex("[^+0-9]") else Regex("[^0-9]"), "")
    var email: String = ""
    var password: String = ""
    var sendThrough: String = "sms"
    var isClientAgreed: String = ""
    var isNewsLetterAllowed: String = ""
    /**
     * Starts as "false", not empty, so it has a value even if the contact setter never runs.
     */
    var isAgreeToContact: String = "false"
    /**
     * Defaults to "0"; attachField keeps this default when it receives an empty city_id.
     */
    var cityId: String = "0"
    var partnerId: String = ""


    fun setSendCodeThrough(through: RegCodeThrough) {
        sendThrough = through.name.lowercase(Locale.ROOT)
    }

    fun setNewsLetterAllowed(allowed: Boolean) {
        isNewsLetterAllowed = if (allowed) "on" else "off"
    }

    fun setClientAgreed(agreed: Boolean) {
        isClientAgreed = if (agreed) "on" else "off"
    }

    fun setClientAgreedToContact(agreed: Boolean) {
        isAgreeToContact = if (agreed) "true" else "false"
    }

    /**
     * Returns true if any listed field is blank. Password, partnerId, sendThrough and
     * isAgreeToContact are not checked. isClientAgreed counts as filled once its setter runs, even
     * with false, because that stores "off".
     */
    override fun isEmpty() = firstName.isEmpty() ||
            lastName.isEmpty() ||
            originalFirstName.isEmpty() ||
            originalLastName.isEmpty() ||
            birthDate.isEmpty() ||
            country.isEmpty() ||
            countryCitizenship.isEmpty() ||
            countryOfResidence.isEmpty() ||
            city.isEmpty() ||
            mobilePhone.isEmpty() ||
            email.isEmpty() ||
            isClientAgreed.isEmpty() ||
            isNewsLetterAllowed.isEmpty() ||
            cityId.isEmpty()

    /**
     * Keys not listed here are ignored. Values of the wrong type for send_type[], partner_id,
     * is_newsletter_allowed and isClientAgreed are dropped without error. A partner id is stored
     * only when its PartnerIdModel is visible.
     */
    fun attachField(key: String, value: Any) {
        when (key) {
            "mobile_phone" -> mobilePhoneRaw = value.stringOf().replace(" ", "")
            "country_of_residence" -> countryOfResidence = value.stringOf()
            "reg_password" -> password = value.stringOf()
            "first_name_original" -> originalFirstName = value.stringOf()
            "last_name_original" -> originalLastName = value.stringOf()
            "first_name" -> firstName = value.stringOf()
            "send_type[]" -> if (value is RegCodeThrough) setSendCodeThrough(value)
            "city" -> city = value.stringOf()
            "email" -> email = value.stringOf()
            "partner_id" -> if (value is PartnerIdModel && value.isVisible) partnerId = value.partnerId
            "is_newsletter_allowed" -> {
                if (value is Boolean) setNewsLetterAllowed(value)
            }
            "city_id" -> if (value.stringOf().isNotEmpty()) cityId = value.stringOf()
            "country" -> country = value.stringOf()
            "birth_date" -> birthDate = value.stringOf()
            "isClientAgreed" -> {
                if (value is Boolean) setClientAgreed(value)
            }
            "last_name" -> lastName = value.stringOf()
            "citizenship" -> countryCitizenship = value.stringOf()
        }
    }
}
