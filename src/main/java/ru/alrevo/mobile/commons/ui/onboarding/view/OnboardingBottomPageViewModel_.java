/*
 * Builds an OnboardingBottomPageView in code and feeds it an OnboardingPageViewProps and a
 * callback that takes two strings. Every setter calls onMutation before it stores its value and
 * returns this, so setters chain, but all of them must run before addTo. The controller calls
 * addTo, then handlePreBind, one of the bind overloads and handlePostBind, and the checks before
 * and after bind compare against the state addTo recorded. unbind takes the callback off the view
 * and then tells the unbound listener. equals and hashCode decide when the diff rebinds a view,
 * and the bind overload that takes a previous model skips setProps when props are equal.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Model for the last onboarding page, built in code, not from a layout; its data is props and the
 * button callback. The callback and the four listeners count toward equality only by being set or
 * unset.
 */
public class OnboardingBottomPageViewModel_ extends EpoxyModel<OnboardingBottomPageView>
        implements GeneratedModel<OnboardingBottomPageView>, OnboardingBottomPageViewModelBuilder {
    /**
     * Optional hooks for bind, unbind and the two kinds of visibility event; each stays null until
     * its setter runs, and reset sets each back to null.
     */
    private OnModelBoundListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Null until props is called; the plain bind passes it to the view even when it is null.
     */
    private OnboardingPageViewProps props_OnboardingPageViewProps = null;
    /**
     * Given to the view on every bind and replaced with null in unbind, so after unbind the view
     * holds no callback from this model.
     */
    private Function2<? super String, ? super String, Unit> onButtonClickListener_Function2 = null;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Runs after super.addTo so the model's state at the moment of adding is recorded and
        // later changes can be caught by the checks in handlePreBind and handlePostBind.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public OnboardingBottomPageView buildView(ViewGroup parent) {
        // The view is made with the parent's context; no layout is inflated.
        OnboardingBottomPageView v = new OnboardingBottomPageView(parent.getContext());
        // Both dimensions MATCH_PARENT so each page fills the parent it is added to.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final OnboardingBottomPageView object, final int position) {
        // Throws if anything changed after addTo, so every setter has to be called before the
        // model is added.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(final OnboardingBottomPageView object) {
        // The base bind runs first, then props and callback are always set, whatever the view held
        // before.
        super.bind(object);
        object.setProps(props_OnboardingPageViewProps);
        object.setOnButtonClickListener(onButtonClickListener_Function2);
    }

    @Override
    public void bind(final OnboardingBottomPageView object, EpoxyModel previousModel) {
        // A previous model of another class has no comparable fields, so the view gets a full bind
        // instead.
        if (!(previousModel instanceof OnboardingBottomPageViewModel_)) {
            bind(object);
            return;
        }
        OnboardingBottomPageViewModel_ that = (OnboardingBottomPageViewModel_) previousModel;
        // Called here and not before the type check, because the fallback bind(object) already
        // calls it and would otherwise run it twice.
        super.bind(object);
        // Calls setProps only when props differ from the previous model's by equals. Null on both
        // sides skips the call, while null on one side still passes the current value, which may
        // be null.
        if ((props_OnboardingPageViewProps != null ? !props_OnboardingPageViewProps.equals(that.props_OnboardingPageViewProps) : that.props_OnboardingPageViewProps != null)) {
            object.setProps(props_OnboardingPageViewProps);
        }
        // The callback is compared by presence only, so the current one is always handed on.
        object.setOnButtonClickListener(onButtonClickListener_Function2);
    }

    @Override
    public void handlePostBind(final OnboardingBottomPageView object, int position) {
        // The bound listener runs only after bind has set props and callback, so it sees a fully
        // bound view.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        // Second validation check in case the bind listener changed the model.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public OnboardingBottomPageViewModel_ onBind(OnModelBoundListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> listener) {
        // Throws once the model is attached to a controller, so listeners cannot be swapped on a
        // model already added.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(OnboardingBottomPageView object) {
        super.unbind(object);
        // Cleared before the unbound listener runs, so that listener already sees a view without a
        // callback.
        object.setOnButtonClickListener(null);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public OnboardingBottomPageViewModel_ onUnbind(OnModelUnboundListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> listener) {
        // Same guard as onBind; passing null removes the listener.
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, final OnboardingBottomPageView object) {
        // The listener sees the new state before the base class handles it.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public OnboardingBottomPageViewModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final OnboardingBottomPageView object) {
        // The listener gets this model, the view and the four visibility numbers unchanged, and
        // then the base class gets the same numbers.
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public OnboardingBottomPageViewModel_ onVisibilityChanged(OnModelVisibilityChangedListener<OnboardingBottomPageViewModel_, OnboardingBottomPageView> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ props(OnboardingPageViewProps props) {
        // Same mutation guard as the listener setters; null is accepted and also skips no later
        // bind step.
        onMutation();
        this.props_OnboardingPageViewProps = props;
        return this;
    }

    /**
     * Plain getter with no onMutation check, so it can still be read after the model is added.
     */
    public OnboardingPageViewProps props() {
        return props_OnboardingPageViewProps;
    }

    @Override
    public OnboardingBottomPageViewModel_ onButtonClickListener(
            Function2<? super String, ? super String, Unit> onButtonClickListener) {
        // Because equals looks only at whether a callback is set, a new non-null callback on an
        // otherwise equal model reaches a view only when some other change causes a rebind.
        onMutation();
        this.onButtonClickListener_Function2 = onButtonClickListener;
        return this;
    }

    public Function2<? super String, ? super String, Unit> onButtonClickListener() {
        return onButtonClickListener_Function2;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(long id) {
        // The id overloads only forward to EpoxyModel and narrow the return type, so a chain of
        // calls keeps this class.
        super.id(id);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(CharSequence id) {
        super.id(id);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(CharSequence id1, CharSequence... ids) {
        super.id(id1, ids);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ layout(int layoutRes) {
        // No layout resource can back this view, so this always throws rather than being ignored.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public OnboardingBottomPageViewModel_ spanSizeOverride(SpanSizeOverrideCallback spanSizeCallback) {
        // When a callback is set, it decides the span in place of getSpanSize below, which
        // otherwise always returns the full span count.
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ show() {
        // show, show(boolean) and hide pass visibility to the base and return this for chaining.
        super.show();
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public OnboardingBottomPageViewModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        // Same rule as layout: buildView alone supplies the view.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public OnboardingBottomPageViewModel_ reset() {
        // Clears this model's fields before the base reset, returning props and all listeners to
        // null.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.props_OnboardingPageViewProps = null;
        this.onButtonClickListener_Function2 = null;
        super.reset();
        return this;
    }

    @Override
    @SuppressWarnings({"EqualsWhichDoesntCheckParameterClass",
            "NonFinalFieldReferenceInEquals"})
    public boolean equals(Object o) {
        // An identity check comes first, then a class check, so a model of any other class is
        // never equal, even with equal props.
        if (o == this) return true;
        if (!(o instanceof OnboardingBottomPageViewModel_)) return false;
        // The base compares the fields EpoxyModel itself keeps before this class compares its own.
        if (!super.equals(o)) return false;
        OnboardingBottomPageViewModel_ that = (OnboardingBottomPageViewModel_) o;
        // Listeners are compared only by presence, so replacing one non-null listener with another
        // keeps models equal and does not trigger a rebind.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // Props are the only field compared by value, through the data class equals, so props with
        // the same image, texts, watermark flag and button list match.
        if (props_OnboardingPageViewProps != null ? !props_OnboardingPageViewProps.equals(that.props_OnboardingPageViewProps) : that.props_OnboardingPageViewProps != null) {
            return false;
        }
        if ((onButtonClickListener_Function2 == null) != (that.onButtonClickListener_Function2 == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 before it adds, so the order of fields matters: starting from
        // 0, a bound listener alone ends at 31^5 = 28629151, while a callback alone ends at 1.
        int result = super.hashCode();
        // Mirrors equals: each listener adds 1 or 0, and props adds its own hash or 0 when null,
        // so equal models hash alike.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (props_OnboardingPageViewProps != null ? props_OnboardingPageViewProps.hashCode() : 0);
        result = 31 * result + (onButtonClickListener_Function2 != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only props are printed; the callback and listeners are left out, and the base string
        // follows the closing brace.
        return "OnboardingBottomPageViewModel_{" +
                "props_OnboardingPageViewProps=" + props_OnboardingPageViewProps +
                "}" + super.toString();
    }

    @Override
    public int getSpanSize(int spanCount, int position, int itemCount) {
        // Always takes the whole row; with spanCount 3 the page spans all 3 columns.
        return spanCount;
    }

    // Programmatic views have no layout resource to derive a view type from.
    @Override
    protected int getViewType() {
        return 0;
    }
}
