/*
 * Turns a CommonViewModel snapshot into the Epoxy rows of the personal-account main screen and
 * routes row taps to the PersonalMainCallback given at construction. buildModels picks one of
 * three layouts: one skeleton row while data loads, one error row whose action calls retryClicked,
 * or the content list of stories, verification, balance, accounts and action rows. Story taps go
 * through a separate nullable onStoryClick lambda instead of the callback, so that handler can be
 * set or replaced after the controller exists. Each row is keyed by a fixed string id from the
 * companion object.
 */
package ru.alrevo.mobile.content.pages.personalAccount.epoxy

import com.airbnb.epoxy.TypedEpoxyController
import ru.alrevo.analytics.tracker.ATrack
import ru.alrevo.analytics.tracker.event.EPriority
import ru.alrevo.analytics.tracker.event.TrackerEvent
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.common.AdditionalActionItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.common.ErrorItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.AccountVerificationItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.BalanceItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.NoAccountsItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.SkeletonItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.StoriesListItemView
import ru.alrevo.mobile.content.pages.personalAccount.epoxy.models.main.StoriesListItemViewModel_
import ru.alrevo.mobile.content.pages.personalAccount.viewModel.main.models.AdditionalAction
import ru.alrevo.mobile.content.pages.personalAccount.viewModel.main.models.CommonViewModel
import ru.alrevo.mobile.content.pages.personalAccount.viewModel.main.models.MainViewState
import ru.alrevo.mobile.content.pages.personalAccount.viewModel.main.models.toProfileInfo
import ru.alrevo.mobile.presentation.profile.ProfileInfo

class PersonalMainController(
    private val callback: PersonalMainCallback,
) : TypedEpoxyController<CommonViewModel>() {


    /**
     * Receiver for row taps; each listener attached in buildModels calls one of these methods, and
     * accountVerificationClicked also receives the ProfileInfo that was bound to the verification
     * row.
     */
    interface PersonalMainCallback {

        fun accountsClicked()

        fun openAccClicked()

        fun bonusClicked()

        fun fundClicked()

        fun balanceClicked()

        fun paymentVerificationClicked()

        fun promotionsClicked()

        fun referFriendClicked()

        fun supportClicked()

        fun notificationsClicked()

        fun documentCenterClicked()

        fun environmentsClicked()

        fun featureTogglesClicked()

        fun retryClicked()

        fun aboutCompanyClicked()

        fun accountVerificationClicked(profileInfo: ProfileInfo)
    }

    /**
     * Stays null until setOnStoryClick is called; while null, story taps do nothing because the
     * row calls it through a safe call.
     */
    private var onStoryClick: ((Int) -> Unit)? = null

    fun getOnStoryClick(): ((Int) -> Unit)? {
        return onStoryClick
    }

    fun setOnStoryClick(onStoryClick: ((Int) -> Unit)?) {
        this.onStoryClick = onStoryClick
    }

    /**
     * Loading is checked before error, so balance LOADING with trading ERROR shows only the
     * skeleton. In the content branch, the order of addTo calls is the on-screen order of the
     * rows.
     */
    override fun buildModels(data: CommonViewModel) {
        // Any one of the three loading signals is enough to replace the whole screen with the
        // skeleton.
        if (data.balanceVModel.state == MainViewState.LOADING || data.tradingViewModel.state == MainViewState.LOADING || data.loadingScreenParams) {

            SkeletonItemViewModel_()
                .id(LOADING_ID)
                .addTo(this)

        } else if (data.balanceVModel.state == MainViewState.ERROR || data.tradingViewModel.state == MainViewState.ERROR) {
            // Reached only when neither part is loading; one failed part hides all content behind
            // this single retry row.
            ErrorItemViewModel_()
                .id(ERROR_ID)
                .actionClickListener { callback.retryClicked() }
                .addTo(this)
        } else {
            // isNullOrEmpty treats a null list and an empty list alike, so neither case adds a
            // stories row.
            if (!data.stories.isNullOrEmpty()) {
                // The lambda looks the handler up through getOnStoryClick when the tap happens, so
                // a handler set after this build still receives taps without a rebuild.
                StoriesListItemViewModel_()
                    .id(STORIES_ID)
                    .onStoryClick { id ->
                        getOnStoryClick()?.invoke(id)
                    }
                    .props(StoriesListItemView.Props(data.stories))
                    .addTo(this)
            }
            if (data.isAccountVerificationEnabled) {
                // Computed once and captured by the click lambda, so the callback receives the
                // same ProfileInfo that was bound to the row.
                val info = data.balanceVModel.toProfileInfo()
                AccountVerificationItemViewModel_()
                    .id(ACCOUNT_VERIFICATION)
                    .profileInfo(info)
                    .clickListener {
                        // The analytics event is sent before the callback, so it is recorded even
                        // if the callback navigates away.
                        ATrack.track(
                            TrackerEvent(
                                "DocumentCenter",
                                "app_profile_verification_button_clicked",
                                EPriority.MEDIUM
                            )
                        )

                        callback.accountVerificationClicked(info)
                    }
                    .addTo(this)
            }
            // The only content row added without a condition apart from the document-center and
            // support actions.
            BalanceItemViewModel_()
                .id(BALANCE_CAROUSEL)
                .balance(data.balanceVModel.balance)
                .balanceClickListener { callback.balanceClicked() }
                .addTo(this)
            // Exactly one of the two rows is added: the accounts action when trading accounts
            // exist, otherwise the open-account prompt.
            if (data.tradingViewModel.hasTradingAccounts) {
                AdditionalActionItemViewModel_()
                    .id(ADDITIONAL_ACCOUNTS)
                    .action(AdditionalAction.ACCOUNTS)
                    .clickListener { callback.accountsClicked() }
                    .addTo(this)
            } else {
                NoAccountsItemViewModel_()
                    .id(OPEN_ACCOUNT)
                    .clickListener { callback.openAccClicked() }
                    .addTo(this)
            }
            if (data.isPaymentMethodsEnabled) {
                AdditionalActionItemViewModel_()
                    .id(PAYMENT_METHODS)
                    .action(AdditionalAction.PAYMENT_METHODS)
                    .clickListener { callback.paymentVerificationClicked() }
                    .addTo(this)
            }
            AdditionalActionItemViewModel_()
                .id(DOCUMENTS_CENTER)
                .action(AdditionalAction.DOCUMENT_CENTER)
                .clickListener { callback.documentCenterClicked() }
                .addTo(this)
            if (data.isPromotionsEnabled) {
                AdditionalActionItemViewModel_()
                    .id(PROMOTIONS)
                    .action(AdditionalAction.PROMOTIONS)
                    .clickListener { callback.promotionsClicked() }
                    .addTo(this)
            }
            // Comparing with == true makes a null isRAFAvailable hide the row, the same as false.
            if (data.isReferFriendEnabled && data.balanceVModel.isRAFAvailable == true) {
                AdditionalActionItemViewModel_()
                    .id(REFER_FRIEND)
                    .action(AdditionalAction.REFER_FRIEND)
                    .clickListener { callback.referFriendClicked() }
                    .addTo(this)
            }
            AdditionalActionItemViewModel_()
                .id(SUPPORT)
                .action(AdditionalAction.SUPPORT)
                .clickListener { callback.supportClicked() }
                .addTo(this)
            // The row also carries data.notificationCount, so a change in the count alone changes
            // this row's model on the next build.
            if (data.isNotificationsEnabled) {
                AdditionalActionItemViewModel_()
                    .id(NOTIFICATIONS)
                    .action(AdditionalAction.NOTIFICATIONS)
                    .notifyCount(data.notificationCount)
                    .clickListener { callback.notificationsClicked() }
                    .addTo(this)
            }
            if (data.isAboutCompanyEnabled) {
                AdditionalActionItemViewModel_()
                    .id(ABOUT_COMPANY)
                    .action(AdditionalAction.ABOUT_COMPANY)
                    .clickListener { callback.aboutCompanyClicked() }
                    .addTo(this)
            }
        }
    }

    /**
     * Epoxy matches models between builds by id, so each id added in one build has to be distinct.
     */
    companion object {
        const val LOADING_ID = "loading_id"
        const val ERROR_ID = "error_id"
        const val OPEN_ACCOUNT = "open_account_id"
        const val ADDITIONAL_ACCOUNTS = "additional_accounts_id"
        const val PAYMENT_METHODS = "payment_methods_id"
        const val PROFILE = "additional_profile_id"
        const val DOCUMENTS = "additional_documents_id"
        const val DOCUMENTS_CENTER = "additional_documents_center_id"
        const val PROMOTIONS = "additional_promotions_id"
        const val REFER_FRIEND = "additional_refer_friend_id"
        const val SUPPORT = "additional_support_id"
        const val NOTIFICATIONS = "additional_notifications_id"
        const val FEATURE_TOGGLES = "feature_toggles"
        const val ENVIRONMENTS = "environments"
        const val BALANCE_CAROUSEL = "balance_carousel"
        const val USER_DATA_ID = "user_data"
        const val STORIES_ID = "stories_id"
        const val ACCOUNT_VERIFICATION = "account_verification"
        const val ABOUT_COMPANY = "about_company_id"
    }
}
