package ru.alrevo.mobile.commons.ui.onboarding.view;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for a {@link OnboardingRegularPageViewModel_} model.
 */
@EpoxyBuildScope
public interface OnboardingRegularPageViewModelBuilder {

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     */
    OnboardingRegularPageViewModelBuilder id(long id);

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     */
    OnboardingRegularPageViewModelBuilder id(long id0,
                                             long id1);

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     *
     * @param key              A key that takes effect when multiple identifiers are passed in to distinguish between
     *                         them.
     * @param identifierString String identifiers that will be hashed to generate the id value.
     */
    OnboardingRegularPageViewModelBuilder id(CharSequence key,
                                             CharSequence... identifierString);

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     *
     * @param key      A key that, together with the number, is hashed to generate the id value.
     * @param idNumber A number that will be hashed together with the key to generate the id value.
     */
    OnboardingRegularPageViewModelBuilder id(CharSequence key,
                                             long idNumber);

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     */
    OnboardingRegularPageViewModelBuilder id(CharSequence id);

    /**
     * This ID is used to uniquely identify a model so that DiffUtil can animate changes. The ID
     * is also used to restore state in EpoxyAdapter, so any ID you use needs to be unique to the
     * EpoxyAdapter - ie unique across all models currently in the adapter. By default the ID is
     * unset and you only need to set it if you are enabling stable ids in your adapter.
     *
     * @param idNumbers This avoids the allocation of using longs() and performs well in hashing the
     *                  final id value.
     */
    OnboardingRegularPageViewModelBuilder id(Number... idNumbers);

    /**
     * Sets the props shown by the onboarding page view.
     */
    OnboardingRegularPageViewModelBuilder props(OnboardingPageViewProps props);

    /**
     * Set an OnSpanSizeOverrideCallback on a model in order to override which span size this
     * item uses in the grid. This should be rare.
     */
    OnboardingRegularPageViewModelBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Registers a listener called when the model is bound to a view.
     */
    OnboardingRegularPageViewModelBuilder onBind(
            OnModelBoundListener<OnboardingRegularPageViewModel_, OnboardingRegularPageView> listener);

    /**
     * Registers a listener called when the model is unbound from a view.
     */
    OnboardingRegularPageViewModelBuilder onUnbind(
            OnModelUnboundListener<OnboardingRegularPageViewModel_, OnboardingRegularPageView> listener);

    /**
     * Registers a listener called when the visibility of the bound view changes.
     */
    OnboardingRegularPageViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<OnboardingRegularPageViewModel_, OnboardingRegularPageView> listener);

    /**
     * Registers a listener called when the visibility state of the bound view changes.
     */
    OnboardingRegularPageViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<OnboardingRegularPageViewModel_, OnboardingRegularPageView> listener);
}
