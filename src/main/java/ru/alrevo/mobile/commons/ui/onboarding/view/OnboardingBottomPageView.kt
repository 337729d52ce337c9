/*
 * Builds one onboarding page as a full-screen Contour layout whose children are all created up
 * front but positioned only once page data arrives. Assigning props picks the arrangement: a
 * headline, subtitle and picture are always placed, and an envelope-style background strip at the
 * bottom carries either up to two action buttons or a second, larger copy of the title and
 * subtitle. Button taps are routed through onButtonClickListener, so the host decides what each
 * action does.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.material.button.MaterialButton
import com.squareup.contour.ContourLayout
import ru.alrevo.mobile.content.a_onboarding.Button
import ru.alrevo.mobile.tradingplatform.ui.core.extension.color

class OnboardingBottomPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ContourLayout(context, attrs) {

    /**
     * Each non-null assignment re-runs the layoutBy calls before filling in the texts, and it
     * places views without removing the ones a previous page placed. Assigning null only clears
     * the stored value and leaves the views as they were.
     */
    var props: OnboardingPageViewProps? = null
        set(value) {
            field = value
            value?.let {p->
                drawImageAndTopTitles()
                topTitle.text = p.title
                topSubtitle.text = p.subtitle
                image.setImageResource(p.imageRes)
                // A page that has buttons never shows the bottom titles, even when isBottomTitle
                // is true.
                if (p.buttons.isNotEmpty()) {
                    drawActionButtons()
                    // Only indexes 0 and 1 are handled, so a third or later button is ignored.
                    // With a single button, bottomButton and bottomLabel get no text or listener.
                    p.buttons.forEachIndexed { index, button: Button ->
                        when (index) {
                            0 -> topButton.apply {
                                text = button.title
                                setOnClickListener { onButtonClickListener?.invoke(button.action, button.event) }
                            }
                            1 -> bottomButton.apply {
                                text = button.title
                                setOnClickListener { onButtonClickListener?.invoke(button.action, button.event) }
                                // The label under the first button shows the second button's
                                // description and is made visible only when a second button
                                // exists.
                                bottomLabel.visibility = View.VISIBLE
                                bottomLabel.text = button.description
                            }
                        }
                    }
                } else {
                    // When this is true the same title and subtitle appear twice, at the top and
                    // again over the bottom strip.
                    if (p.isBottomTitle) {
                        drawBottomTitles()
                        bottomTitle.text = p.title
                        bottomSubtitle.text = p.subtitle
                    }
                }
            }
        }

    /**
     * Receives the tapped button's action and event strings. The click lambdas read it when the
     * tap happens, so it may be set before or after props.
     */
    var onButtonClickListener: ((String, String) -> Unit)? = null

    /**
     * The property initializers below run after this block, so initLayout must touch only the
     * layout's own size and none of the child views.
     */
    init {
        initLayout()
    }

    private fun initLayout() {
        contourWidthMatchParent()
        contourHeightMatchParent()
    }

    private val topTitle = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Headline5)
        gravity = Gravity.CENTER
    }

    private val topSubtitle = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Body2)
        gravity = Gravity.CENTER
    }

    private val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    private val bottomImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        setImageResource(ru.alrevo.mobile.R.drawable.envelope_bg)
    }

    private val bottomTitle = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Headline6)
        textSize = 30f
        gravity = Gravity.CENTER
    }

    private val bottomSubtitle = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Body1)
        gravity = Gravity.CENTER
    }

    private val topButton = MaterialButton(context).apply {
        textSize = 18f
    }

    private val bottomLabel = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Body2)
        gravity = Gravity.CENTER
        textSize = 16f
    }

    private val bottomButton = MaterialButton(context).apply {
        TextViewCompat.setTextAppearance(this, ru.alrevo.mobile.R.style.TextAppearance_AppTheme_Headline6)
        setTextColor(color(ru.alrevo.mobile.R.color.primary_fx_green_1000))
        textSize = 20f
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun drawImageAndTopTitles() {
        topTitle.layoutBy(
            x = matchParentX(left = 16.dip, right = 16.dip),
            y = topTo {
                parent.top + 16.ydip
            }
        )
        topSubtitle.layoutBy(
            x = matchParentX(left = 16.dip, right = 16.dip),
            y = topTo {
                topTitle.bottom + 16.ydip
            }
        )
        // Pinned to the subtitle above and to 32 below the parent's bottom, so the picture
        // stretches to fill the remaining height. FIT_CENTER keeps its aspect ratio inside that
        // space.
        image.layoutBy(
            x = matchParentX(left = 16.dip, right = 16.dip),
            y = topTo {
                topSubtitle.bottom + 32.ydip
            }.bottomTo { parent.bottom - 32.dip }
        )
    }

    private fun drawBottomTitles() {
        // The strip is 314 ydip tall here, against 250 in the button arrangement. The title sits
        // 100 below its top and is limited to the picture's horizontal bounds.
        bottomImage.layoutBy(
            x = leftTo { parent.left }.rightTo { parent.right },
            y = topTo { parent.bottom - 314.ydip }
                .bottomTo { parent.bottom }
        )
        bottomTitle.layoutBy(
            x = leftTo { image.left }.rightTo { image.right },
            y = topTo { bottomImage.top + 100.ydip }
        )
        bottomSubtitle.layoutBy(
            x = leftTo { image.left }.rightTo { image.right },
            y = topTo { bottomTitle.bottom + 32.ydip }
        )
    }

    private fun drawActionButtons() {
        bottomImage.layoutBy(
            x = leftTo { parent.left }.rightTo { parent.right },
            y = topTo { parent.bottom - 250.ydip }
                .bottomTo { parent.bottom }
        )
        topButton.layoutBy(
            x = leftTo { parent.centerX - (parent.width / 4) }
                .rightTo { parent.centerX + (parent.width / 4) },
            y = topTo { bottomImage.top + 85.ydip }
        )
        bottomLabel.layoutBy(
            x = leftTo { image.left }.rightTo { image.right },
            y = topTo { topButton.bottom + 16.ydip }
        )
        // The second button is stacked 8 below the label, which in turn sits 16 below the first
        // button, so a taller label pushes it down.
        bottomButton.layoutBy(
            x = leftTo { parent.centerX - (parent.width / 4) }
                .rightTo { parent.centerX + (parent.width / 4) },
            y = topTo { bottomLabel.bottom + 8.ydip }
        )
    }
}
