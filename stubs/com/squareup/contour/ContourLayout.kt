// Stand-in for com.squareup.contour.ContourLayout (Contour, not served here): a small working layout
// that places each child by the x/y lambdas given in layoutBy, in the order the children were laid
// out by. Only the members the app's views call are here; every value is a plain Int of pixels.
package com.squareup.contour

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class ContourLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val specs = LinkedHashMap<View, Pair<XAxisSolver, YAxisSolver>>()
    private val scope = LayoutContainer()
    private var widthMatchParent = false
    private var heightMatchParent = false

    val Int.dip: Int
        get() = (this * resources.displayMetrics.density).toInt()

    val Int.ydip: Int
        get() = dip

    fun contourWidthMatchParent() {
        widthMatchParent = true
    }

    fun contourHeightMatchParent() {
        heightMatchParent = true
    }

    /**
     * Adds the view on its first call; a later call replaces its rules and keeps its place.
     */
    fun View.layoutBy(x: XAxisSolver, y: YAxisSolver) {
        specs[this] = x to y
        if (parent == null) addView(this) else requestLayout()
    }

    fun matchParentX(left: Int = 0, right: Int = 0): XAxisSolver =
        XAxisSolver({ left }, { parent.right - right })

    fun leftTo(provider: LayoutContainer.() -> Int): XAxisSolver = XAxisSolver(provider, null)

    fun topTo(provider: LayoutContainer.() -> Int): YAxisSolver = YAxisSolver(provider, null)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (widthMatchParent) MeasureSpec.getSize(widthMeasureSpec) else suggestedMinimumWidth
        val height = if (heightMatchParent) MeasureSpec.getSize(heightMeasureSpec) else suggestedMinimumHeight
        setMeasuredDimension(width, height)
    }

    /**
     * Children are placed one after another, so a rule reading a child laid out earlier (its
     * left/top/right/bottom) sees that child's new place.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Unlike Contour, which resolves a child's rules on demand in whatever order the children
        // depend on each other, this stub solves children in the order they were added. A rule
        // that reads a child added later gets that child's previous bounds.
        specs.forEach { (child, spec) ->
            val (x, y) = spec
            val left = x.start(scope)
            val right = x.end?.invoke(scope) ?: run {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                left + child.measuredWidth
            }
            val width = (right - left).coerceAtLeast(0)
            val top = y.start(scope)
            val bottom = y.end?.invoke(scope) ?: run {
                child.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                top + child.measuredHeight
            }
            val height = (bottom - top).coerceAtLeast(0)
            child.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
            child.layout(left, top, left + width, top + height)
        }
    }

    inner class LayoutContainer {
        val parent = ParentGeometry()

        fun View.bottom(): Int = bottom
    }

    inner class ParentGeometry {
        val left: Int get() = 0
        val top: Int get() = 0
        val right: Int get() = this@ContourLayout.width
        val bottom: Int get() = this@ContourLayout.height
        val width: Int get() = this@ContourLayout.width
        val centerX: Int get() = this@ContourLayout.width / 2

        fun top(): Int = top
        fun bottom(): Int = bottom
    }

    class XAxisSolver(
        internal val start: LayoutContainer.() -> Int,
        internal val end: (LayoutContainer.() -> Int)?
    ) {
        fun rightTo(provider: LayoutContainer.() -> Int): XAxisSolver = XAxisSolver(start, provider)
    }

    class YAxisSolver(
        internal val start: LayoutContainer.() -> Int,
        internal val end: (LayoutContainer.() -> Int)?
    ) {
        fun bottomTo(provider: LayoutContainer.() -> Int): YAxisSolver = YAxisSolver(start, provider)
    }
}
