/*
 * Sets the contract each field group of the registration form offers: initWidget, restore of
 * earlier input, validity checks and marks, getData to collect values, and destroyWidget at the
 * end. The two listeners report overall validity and each field's first change; Markable adds
 * marking by key.
 */
package ru.alrevo.personal_account.components.registration.widget.user_credential;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ru.alrevo.personal_account.components.registration.widget.Markable;

/**
 * A field group of the registration form. Declared in Java so that Kotlin callers read
 * {@code widget.data} and {@code widget.isValid} while widgets override {@code getData()}.
 */
public interface CredentialWidget extends Markable {

    void initWidget();

    /**
     * Fills the fields from what the user entered earlier.
     */
    void restore();

    /**
     * In the base widget this drops both listeners and removes only the widget's own views.
     */
    void destroyWidget();

    boolean isValid();

    /**
     * Shows the invalid fields as such; true when all are valid.
     */
    boolean validateAndMarkIfIsInvalid();

    /**
     * The form keys and values of the fields.
     */
    Map<String, Object> getData();

    OnValidStateChangeListener getOnValidStateChangeListener();

    void setOnValidStateChangeListener(OnValidStateChangeListener listener);

    void removeOnValidStateChangeListener();

    /**
     * Gets a field's key the first time the user changes it.
     */
    Function1<String, Unit> getOnWasInteractedListener();

    void setOnWasInteractedListener(Function1<String, Unit> listener);
}
