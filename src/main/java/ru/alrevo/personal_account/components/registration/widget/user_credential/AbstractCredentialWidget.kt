/*
 * Gives each registration widget its view and field handling. A subclass's init block finds its
 * views in parent and registers them with bindTextField. From then on, each change of a field
 * saves it, reports the first interaction, clears the mark when valid and pushes the widget's
 * overall validity to the listener. isValid, validateAndMarkIfIsInvalid, markInvalidByKey and
 * getData all run over the same textFields list. getData hands out widgetValues, a map shared with
 * subclasses that add keys of their own.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.widget.doAfterTextChanged
import ru.alrevo.AlrevoSdk
import ru.alrevo.accountComponent.R
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.common.preference.PreferenceRepository
import ru.alrevo.personal_account.components.registration.common.network.dto.Country

/**
 * Base of the registration widgets. The constructor inflates layoutId into parent, so the views
 * are there when the subclass's fields are set; the country widget, which passes none, binds
 * sdk_v_reg_country_city on the parent itself. Text fields registered with bindTextField are
 * validated, marked, saved and restored here.
 */
abstract class AbstractCredentialWidget(
    protected val parent: ViewGroup,
    @LayoutRes layoutId: Int = R.layout.sdk_v_reg_country_city
) : CredentialWidget {

    /**
     * One bound field: errorRes is the mark's text, validator decides validity, and an empty
     * preferenceKey keeps the text from being saved.
     */
    private class TextField(
        val key: String,
        val editText: EditText,
        val preferenceKey: String,
        @StringRes val errorRes: Int,
        val validator: (String) -> Boolean
    )

    protected val prefRepository: PreferenceRepository = AlrevoSdk.instance.prefRepository
    /**
     * getData returns this map itself, not a copy, so keys a subclass adds stay in it and callers
     * see later changes.
     */
    protected val widgetValues: MutableMap<String, Any> = mutableMapOf()
    protected val countryPrefKey = "field_country"

    /**
     * The preference the widget's text is saved under; empty: not saved.
     */
    abstract val textFieldPreferenceKey: String

    /**
     * Only the children this widget's inflation added, so destroyWidget leaves other widgets in
     * the same parent alone.
     */
    private val views: List<View>
    private val textFields = mutableListOf<TextField>()
    /**
     * Keys already reported to wasInteractedListener; being a Set, each key is reported at most
     * once.
     */
    private val interactedKeys = mutableSetOf<String>()
    private var validStateChangeListener: OnValidStateChangeListener? = null
    private var wasInteractedListener: ((String) -> Unit)? = null

    init {
        // Runs inside the base constructor, before any property of the subclass is initialized, so
        // an override cannot rely on them.
        initComponent()
        // Counting children before and after inflation picks out what was added: a parent with 2
        // children that gains 1 gets views = [child 2]. A subclass that passes no layoutId gets
        // sdk_v_reg_country_city inflated here.
        val before = parent.childCount
        LayoutInflater.from(parent.context).inflate(layoutId, parent)
        views = (before until parent.childCount).map { parent.getChildAt(it) }
    }

    /**
     * Runs before the layout is inflated.
     */
    open fun initComponent() {
    }

    /**
     * Registers a text field of the widget's layout under a form key.
     */
    protected fun bindTextField(
        key: String,
        editText: EditText,
        @StringRes errorRes: Int,
        preferenceKey: String = "",
        validator: (String) -> Boolean
    ) {
        val field = TextField(key, editText, preferenceKey, errorRes, validator)
        textFields.add(field)
        // Every change, typed or set in code, runs this: the save, the interaction report, the
        // clearing of a mark when valid, then the listener. Invalid text is not marked here, only
        // by validateAndMarkIfIsInvalid or markInvalidByKey.
        editText.doAfterTextChanged { text ->
            val value = text?.toString().orEmpty()
            if (field.preferenceKey.isNotEmpty()) prefRepository.save(field.preferenceKey, value)
            checkFirstWidgetInteraction(key)
            if (validator(value)) {
                editText.error = null
                trackSuccessfulValidationEvent(key)
            }
            // The listener gets isValid() of all fields, so editing one field to a valid text
            // still reports false while another is invalid.
            validStateChangeListener?.onValidStateChanged(isValid())
        }
    }

    override fun initWidget() {
        // Takes a snapshot of the current texts under their keys; getData refreshes the same
        // entries.
        textFields.forEach { widgetValues[it.key] = it.editText.text.toString() }
    }

    /**
     * Puts the saved texts back; a mark already on a field stays until the user edits it.
     */
    override fun restore() {
        // A field is filled only if it has a preference key, a saved non-empty value and an empty
        // EditText, so typed text is never overwritten.
        textFields.filter { it.preferenceKey.isNotEmpty() }.forEach { field ->
            prefRepository.getString(field.preferenceKey)
                ?.takeIf { it.isNotEmpty() && field.editText.text.isEmpty() }
                ?.let {
                    // setText runs the watcher, which saves the same value again and clears the
                    // error when the restored text is valid. Keeping and resetting the error is
                    // what preserves an earlier mark.
                    val mark = field.editText.error
                    field.editText.setText(it)
                    field.editText.error = mark
                }
        }
    }

    override fun destroyWidget() {
        // Listeners are dropped so a destroyed widget reports nothing further.
        removeOnValidStateChangeListener()
        wasInteractedListener = null
        views.forEach { parent.removeView(it) }
    }

    /**
     * With no bound fields all() is true, so such a widget counts as valid.
     */
    override fun isValid(): Boolean = textFields.all { it.validator(it.editText.text.toString()) }

    override fun validateAndMarkIfIsInvalid(): Boolean {
        // Marks every failing field, not just the first; valid fields keep whatever error they
        // had. Validity is checked again for the result.
        textFields.filterNot { it.validator(it.editText.text.toString()) }.forEach { mark(it) }
        return isValid()
    }

    override fun markInvalidByKey(key: String) {
        // A key with no field does nothing; every field bound under that key is marked.
        textFields.filter { it.key == key }.forEach { mark(it) }
    }

    override fun getData(): Map<String, Any> {
        // Texts are read fresh on each call, so the map reflects the fields as they are now.
        textFields.forEach { widgetValues[it.key] = it.editText.text.toString() }
        return widgetValues
    }

    override fun getOnValidStateChangeListener(): OnValidStateChangeListener? = validStateChangeListener

    override fun setOnValidStateChangeListener(listener: OnValidStateChangeListener?) {
        validStateChangeListener = listener
    }

    override fun removeOnValidStateChangeListener() {
        validStateChangeListener = null
    }

    override fun getOnWasInteractedListener(): ((String) -> Unit)? = wasInteractedListener

    override fun setOnWasInteractedListener(listener: ((String) -> Unit)?) {
        wasInteractedListener = listener
    }

    /**
     * Tells the listener about the first change of the field of key. Changes made while no
     * listener is set (such as restoring saved text) do not count.
     */
    protected fun checkFirstWidgetInteraction(key: String) {
        // Returning before add leaves the key unrecorded, so it can still be reported once a
        // listener is set.
        val listener = wasInteractedListener ?: return
        if (interactedKeys.add(key)) listener(key)
    }

    protected fun trackSuccessfulValidationEvent(key: String) {
        ATrack.track(
            TrackerEvent("Registration", "app_reg_field_validated", EPriority.HIGH)
                .withValues("field", key)
        )
    }

    protected fun saveModel(model: Any, key: String) {
        prefRepository.save(key, model)
    }

    /**
     * Whether a country of code2l is in the list (case ignored), and its position (0 when not).
     */
    protected fun findCountryPosition(code2l: String, countries: List<Country>): Pair<Boolean, Int> {
        // The Boolean tells a miss from index 0. "gb" among [FR, GB] gives (true, 1), while "de"
        // gives (false, 0), the same position a hit on the first entry would give.
        val position = countries.indexOfFirst { it.code2l.equals(code2l, ignoreCase = true) }
        return if (position >= 0) true to position else false to 0
    }

    private fun mark(field: TextField) {
        // The mark is the resource text, looked up in the field's own context.
        field.editText.error = field.editText.context.getString(field.errorRes)
    }
}
