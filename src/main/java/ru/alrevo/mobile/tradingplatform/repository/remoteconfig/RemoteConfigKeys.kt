/*
 * Holds the string keys for remote config entries, most of them feature toggles. Callers look
 * entries up by the string value and not by the constant name. Renaming a constant changes only
 * the code that uses it, while editing a string points lookups at a different remote entry. The
 * prefix convention in the first comment is not followed by every key.
 */
package ru.alrevo.mobile.tradingplatform.repository.remoteconfig

// "ft_" prefix: feature_toggle
const val FT_SHOW_CHANGE_PRICE = "show_change_price_today"
/**
 * The key text differs from the constant name, so search by the string value when matching it to
 * remote config.
 */
const val FT_SHOW_REG_SUCCESS_SCREEN = "ft_show_complete_reg_screen"
const val SORT_POPULARITY = "ft_popularity_sort"
const val SORT_VOLATILITY = "ft_volatility_sort"
const val FT_DEEPLINK_ON_MT5 = "ft_deeplinkOn_MT5_app"
const val FT_TRADING_CHART_SPREAD = "ft_trading_chart_spread"
const val FT_TRADING_CHART_SESSION_TIME = "ft_trading_chart_session_time"
const val CROSS_OVER_MODIFIER = "ft_crosshair"
const val ALLOWS_MT5_TRADING = "ft_allows_mt5_trading"
const val MT5_STOCKS = "ft_is_mt5_stocks_displayed"

// Change leverage
const val CHANGE_LEVERAGE_FT = "change_leverage"

// Release New Trader Group
const val RELEASE_NEW_TRADER_GROUP = "release_new_trader"

// Content Card Section id
const val CONTENT_CARD_SECTION = "ft_contentcard_section"

// Show annotations on chart
const val SHOW_ACTIVE_ORDER_ANNOTATIONS_ON_CHART = "ft_active_order_on_chart"

// Show SL, TP, OPP annotations on chart
const val SHOW_ORDER_PROPERTIES_ANNOTATIONS_ON_CHART = "ft_sl_tp_pp_annotation_on_chart"

// Technical analysis
const val TECHNICAL_ANALYSIS_IS_ENABLED = "ft_technical_analysis"
/**
 * The multiform keys split the toggle by flow (transfer, deposit, withdrawal) next to a general
 * one. The two payment-systems keys share the same prefix.
 */
const val MULTIFORM_TRANSFER_IS_ENABLED = "ft_multiform_transfer"
const val MULTIFORM_DEPOSIT_IS_ENABLED = "ft_multiform_deposit"
const val MULTIFORM_WITHDRAWAL_IS_ENABLED = "ft_multiform_withdrawal"
const val MULTIFORM_IS_ENABLED = "ft_multiform"
const val MULTIFORM_DEPOSIT_PAYMENT_SYSTEMS = "ft_multiform_deposit_payment_systems"
const val MULTIFORM_WITHDRAWAL_PAYMENT_SYSTEMS = "ft_multiform_withdrawal_payment_systems"
/**
 * Indicator keys use an ft_indicators_ prefix rather than the TECHNICAL_ANALYSIS wording of the
 * constant names. The parabolic key also drops the SAR part.
 */
const val TECHNICAL_ANALYSIS_ADX = "ft_indicators_adx"
const val TECHNICAL_ANALYSIS_AWESOME_OSCILLATOR = "ft_indicators_awesome_oscillator"
const val TECHNICAL_ANALYSIS_FIBONACCI_EXPANSION = "ft_indicators_fibonacci_expansion"
const val TECHNICAL_ANALYSIS_FIBONACCI_RETRACEMENT = "ft_indicators_fibonacci_retracement"
const val TECHNICAL_ANALYSIS_PARABOLIC_SAR = "ft_indicators_parabolic"
const val TECHNICAL_ANALYSIS_RSI = "ft_indicators_rsi"
const val TECHNICAL_ANALYSIS_VOLUMES = "ft_indicators_volumes"

/**
 * The string mixes underscores with the unseparated word depositflow, so it must be copied
 * exactly.
 */
const val MULTIFORM_WITHDRAW_FROM_DEPOSIT_FLOW = "ft_multiform_withdraw_from_depositflow"

// New screens during signup
const val FT_ANDROID_NEW_ACCOUNT_SCREENS = "ft_android_new_account_screens"

// Change password link
const val CHANGE_PASSWORD_LINK = "ft_change_password_link"
