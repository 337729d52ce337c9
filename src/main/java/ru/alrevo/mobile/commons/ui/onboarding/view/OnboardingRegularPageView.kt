/*
 * A non-final onboarding page laid out with Contour: a centred title, a centred subtitle below it
 * and an image filling the space beneath them. Setting props pushes its title, subtitle and image
 * resource into the child views, and the layout is declared once at construction.
 */
package ru.alrevo.mobile.commons.ui.onboarding.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.squareup.contour.ContourLayout
import ru.alrevo.mobile.R

/**
 * Страница онбординга, которая не последняя
 */
class OnboardingRegularPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ContourLayout(context, attrs) {

    var props: OnboardingPageViewProps? = null
        set(value) {
            field = value
            // A null value clears the stored field but leaves the previous texts and image on
            // screen.
            value ?: return
            topTitle.setText(value.title)
            topSubtitle.setText(value.subtitle)
            image.setImageResource(value.imageRes)
        }

    private val topTitle: TextView = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_AppTheme_Headline5)
        gravity = Gravity.CENTER
    }

    private val topSubtitle: TextView = TextView(context).apply {
        TextViewCompat.setTextAppearance(this, R.style.TextAppearance_AppTheme_Body2)
        gravity = Gravity.CENTER
    }

    private val image: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * This runs after the child property initializers above it, so the views already exist when
     * initLayout refers to them.
     */
    init {
        initLayout()
    }

    private fun initLayout() {
        contourWidthMatchParent()
        contourHeightMatchParent()

        // Every child spans the parent width minus 16 dip on each side. Vertically they stack: the
        // title sits 16 below the top and the subtitle 16 below the title.
        topTitle.layoutBy(
            x = matchParentX(16.dip, 16.dip),
            y = topTo { parent.top() + 16.ydip }
        )

        topSubtitle.layoutBy(
            x = matchParentX(16.dip, 16.dip),
            y = topTo { topTitle.bottom() + 16.ydip }
        )

        // The image is pinned at both ends, so its height is whatever space remains. At density 1,
        // a 600 px parent whose subtitle ends at 150 px gives 600−32−182 = 386 px, and FIT_CENTER
        // scales the drawable inside that box.
        image.layoutBy(
            x = matchParentX(16.dip, 16.dip),
            y = topTo { topSubtitle.bottom() + 32.ydip }
                .bottomTo { parent.bottom() - 32.dip }
        )
    }
}
