/*
 * Checks the registration field rules under Robolectric. Each widget is built into one shared
 * container, its field is set to accepted and rejected texts, and the test reads isValid, the
 * mark, the listeners and getData. A second test fills a UserCredentialModel through attachField
 * with every form key, then checks how the values come out converted and when the model counts as
 * empty.
 */
package ru.alrevo.account

import android.widget.EditText
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.personal_account.components.registration.common.UserCredentialModel
import ru.alrevo.personal_account.components.registration.reg_code.RegCodeThrough
import ru.alrevo.personal_account.components.registration.widget.user_credential.AbstractCredentialWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.email.EmailWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.flon.FLOnWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.partner_id.PartnerIdModel
import ru.alrevo.personal_account.components.registration.widget.user_credential.password.PasswordWidget
import ru.alrevo.personal_account.components.registration.widget.user_credential.phone.PhoneWidget

@RunWith(RobolectricTestRunner::class)
class CredentialRulesTest {

    /**
     * AlrevoSdk.init runs before any widget is built, since each widget takes its preference
     * repository from AlrevoSdk.instance on construction.
     */
    private val container = LinearLayout(
        ApplicationProvider.getApplicationContext<android.app.Application>().also { AlrevoSdk.init(it) }
    )

    /**
     * The widgets share the container, so their field ids must differ for findViewById to reach
     * this widget's field.
     */
    private fun check(widget: AbstractCredentialWidget, fieldId: Int, valid: List<String>, invalid: List<String>) {
        val field = container.findViewById<EditText>(fieldId)
        invalid.forEach {
            field.setText(it)
            // The error is cleared first, so the next assertions see a mark set by
            // validateAndMarkIfIsInvalid and not one left from before.
            field.error = null
            assertFalse(it, widget.isValid)
            assertFalse(widget.validateAndMarkIfIsInvalid())
            assertTrue(field.error.isNotEmpty())
        }
        valid.forEach {
            // No explicit clear is needed here: a valid setText runs the watcher, which removes
            // the mark the last invalid text left.
            field.setText(it)
            assertTrue(it, widget.isValid)
            assertNull(field.error)
        }
    }

    @Test
    fun widgetsValidateMarkAndReportTheirFields() {
        val phone = PhoneWidget(container)
        check(phone, R.id.etPhone, listOf("+44 7700 900123", "(495) 123-45-67"), listOf("", "12345", "+44 77a0 900123"))
        check(EmailWidget(container), R.id.etEmail, listOf("ann@example.com"), listOf("ann", "ann@", "a b@example.com"))
        check(PasswordWidget(container), R.id.etRegPassword, listOf("secret123"), listOf("short1", "onlyletters", "12345678"))
        val names = FLOnWidget(container)
        // A valid last name is set first so that the widget's validity turns on the first name
        // alone.
        container.findViewById<EditText>(R.id.etLastName).setText("O'Neil")
        check(names, R.id.etFirstName, listOf("Ann", "Mary-Jane"), listOf("", "Ann2"))

        // After check the first name holds its last valid text, Mary-Jane, which getData copies to
        // the original key.
        assertEquals("Mary-Jane", names.data["first_name_original"])
        assertEquals("O'Neil", names.data["last_name"])
        phone.markInvalidByKey("mobile_phone")
        // The mark is the text of auth_module_error_phone.
        assertEquals("Enter a valid phone number", container.findViewById<EditText>(R.id.etPhone).error)

        // The listeners are set only now, so the phone edits made by check above were never
        // recorded as interactions.
        val interacted = mutableListOf<String>()
        var lastValid: Boolean? = null
        phone.onWasInteractedListener = { interacted += it }
        phone.onValidStateChangeListener = object :
            ru.alrevo.personal_account.components.registration.widget.user_credential.OnValidStateChangeListener {
            override fun onValidStateChanged(isValid: Boolean) { lastValid = isValid }
        }
        // Two changes, the first invalid and the second valid: the key is reported once, and the
        // last validity pushed is true.
        container.findViewById<EditText>(R.id.etPhone).setText("1")
        container.findViewById<EditText>(R.id.etPhone).setText("+44 7700 900124")
        assertEquals(listOf("mobile_phone"), interacted)
        assertEquals(true, lastValid)

        // Destroying the phone widget removes only its views; the other widgets' fields stay in
        // the container.
        phone.destroyWidget()
        assertNull(container.findViewById(R.id.etPhone))
    }

    @Test
    fun userCredentialModelAttachesFieldsByKey() {
        val model = UserCredentialModel()
        // A fresh model is expected to be empty.
        assertTrue(model.isEmpty())
        mapOf(
            "first_name" to "Ann", "last_name" to "Lee", "first_name_original" to "Ann",
            "last_name_original" to "Lee", "birth_date" to "1990-01-01", "country" to "GB",
            "citizenship" to "GB", "country_of_residence" to "GB", "city" to "London",
            "mobile_phone" to "+44 7700 900 123", "email" to "ann@example.com",
            "isClientAgreed" to true, "is_newsletter_allowed" to false
        ).forEach { (key, value) -> model.attachField(key, value) }
        assertFalse(model.isEmpty())
        // Spaces are expected to be dropped from the phone: "+44 7700 900 123" comes out as
        // "+447700900123".
        assertEquals("+447700900123", model.mobilePhone)
        // Boolean values are expected as "on" and "off".
        assertEquals("on", model.isClientAgreed)
        assertEquals("off", model.isNewsLetterAllowed)

        // An empty city_id is expected to come out as "0".
        model.attachField("city_id", "")
        assertEquals("0", model.cityId)
        // A String agreement value such as "yes" is still expected as "on".
        model.attachField("isClientAgreed", "yes")
        assertEquals("on", model.isClientAgreed)
        // The enum EMAIL is expected as the lowercase "email".
        model.attachField("send_type[]", RegCodeThrough.EMAIL)
        assertEquals("email", model.sendThrough)
        // A partner id is expected only while its field is visible: hidden gives "", visible gives
        // "P1".
        model.attachField("partner_id", PartnerIdModel("P1", isVisible = false))
        assertEquals("", model.partnerId)
        model.attachField("partner_id", PartnerIdModel("P1", isVisible = true))
        assertEquals("P1", model.partnerId)
        // An unknown key must not throw; nothing else is asserted about it.
        model.attachField("unknown", "x")

        // Clearing only the city is expected to make the whole model count as empty again.
        model.attachField("city", "")
        assertTrue(model.isEmpty())
    }
}
