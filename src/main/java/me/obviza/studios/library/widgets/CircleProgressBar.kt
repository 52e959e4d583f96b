/*
 * Draws a square progress ring made of a thinner background track circle and a foreground arc that
 * starts at the top. The arc's sweep is progress's share of the range from min to max.
 * readAttributes runs once at construction and fills the fields and the three paints. onMeasure
 * makes the view square and fits arcBounds inside the stroke, and onDraw paints with those bounds.
 * Property setters repaint, and animateProgress moves progress through an animator.
 */
package me.obviza.studios.library.widgets

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import me.obviza.studios.library.R

/**
 * Square ring-style progress view whose arc fills clockwise from the top; sweep is progress scaled
 * against the range from min to max.
 */
class CircleProgressBar(context: Context, attrs: AttributeSet) :
    View(context, attrs) {
    // Backing value of strokeWidth, written directly while the attributes are read
    private var thickness: Float = 4f
    /**
     * The setter touches both paints, so it works only after readAttributes has built them.
     * requestLayout is needed because onMeasure insets arcBounds by half the stroke width. A value
     * of 6 gives the track 4 and the arc 6.
     */
    var strokeWidth: Float
        get() = thickness
        set(value) {
            thickness = value
            backgroundPaint.strokeWidth = (value / 1.5).toFloat()
            foregroundPaint.strokeWidth = value
            invalidate()
            requestLayout()
        }

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 starts the arc at 12 o'clock.
     */
    private val startAngle = -90
    /**
     * Not clamped to the min..max range; the value goes straight into the sweep formula in onDraw.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Progress equal to min draws no arc.
     */
    var min: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Progress equal to max sweeps a full 360 degrees.
     */
    var max: Int = 100
        set(value) {
            field = value
            invalidate()
        }

    /**
     * These defaults are used when the layout gives no color attribute.
     */
    private var foregroundColor: Int = Color.parseColor("#75E5BF")
    private var backgroundColor: Int = Color.parseColor("#CEDBEC")
    /**
     * Set in onMeasure, so it stays empty until the first measure pass.
     */
    private lateinit var arcBounds: RectF
    private lateinit var backgroundPaint: Paint
    private lateinit var foregroundPaint: Paint
    /**
     * Transparent fill drawn under the track.
     */
    private lateinit var rootViewBackgroundPaint: Paint

    /**
     * Runs after all the property initializers above, so their defaults are ready as fallbacks
     * when attributes are missing.
     */
    init {
        readAttributes(context, attrs)
    }

    /**
     * Leaving out backgroundColor keeps the current track color. Both the fields and the live
     * paints are updated, so the next draw uses the new colors.
     */
    fun setColors(foregroundColor: Int, backgroundColor: Int = this.backgroundColor) {
        this.backgroundColor = backgroundColor
        this.foregroundColor = foregroundColor
        backgroundPaint.color = backgroundColor
        foregroundPaint.color = foregroundColor
        invalidate()
        requestLayout()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        arcBounds = RectF()
        // Uses the theme, so attributes set through a style also apply. Each getter falls back to
        // the current field value. recycle in finally releases the TypedArray even if a read
        // throws.
        context.theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, 0, 0).apply {
            try {
                thickness =
                    getDimension(R.styleable.CircleProgressBar_progressBarThickness, thickness)
                progress = getFloat(R.styleable.CircleProgressBar_progress, progress)
                backgroundColor = getInt(
                    R.styleable.CircleProgressBar_progressbarBackgroundColor,
                    backgroundColor
                )
                foregroundColor = getInt(
                    R.styleable.CircleProgressBar_progressbarForegroundColor,
                    foregroundColor
                )

                // Assigning min and max goes through their setters, which only call invalidate at
                // this point.
                min = getInt(R.styleable.CircleProgressBar_min, min)
                max = getInt(R.styleable.CircleProgressBar_max, max)
            } finally {
                recycle()
            }
        }

        // The track is drawn thinner than the arc, as the strokeWidth setter draws it.
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            style = Paint.Style.STROKE
            // Reading strokeWidth here uses only the getter, which does not touch the paints being
            // built.
            strokeWidth = (this@CircleProgressBar.strokeWidth / 1.5).toFloat()
        }

        foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = foregroundColor
            style = Paint.Style.STROKE
            strokeWidth = this@CircleProgressBar.strokeWidth
        }

        rootViewBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fill first, then track, then arc, so the arc paints over the track.
        canvas.drawOval(arcBounds, rootViewBackgroundPaint)
        canvas.drawOval(arcBounds, backgroundPaint)

        // The sweep is progress's share of the range from min to max, so progress 50 with min 0
        // and max 100 sweeps 180 degrees; max equal to min gives an infinite or NaN sweep.
        val sweepAngle = 360 * (progress - min) / (max - min)
        canvas.drawArc(arcBounds, startAngle.toFloat(), sweepAngle, false, foregroundPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each default size is the spec size unless the spec is UNSPECIFIED. The smaller one
        // becomes both sides, so 200 by 300 measures 200 by 200.
        val height = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val width = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val min = Math.min(width, height)
        setMeasuredDimension(min, min)

        // Insets by half the foreground stroke so the stroke, centred on the oval's edge, stays
        // inside the view: with side 200 and stroke 4 the bounds run from 2 to 198.
        val left = 0f + strokeWidth / 2f
        val top = 0f + strokeWidth / 2f
        val right = min - strokeWidth / 2f
        val bottom = min - strokeWidth / 2f

        arcBounds.set(left, top, right, bottom)
    }

    /**
     * The animator gets a single target value, so it starts from the current progress read through
     * the getter. It then calls the progress setter each frame, which invalidates.
     * DecelerateInterpolator slows the change near the end.
     */
    fun animateProgress(progress: Float, duration: Long) {
        ObjectAnimator.ofFloat(this, "progress", progress).apply {
            setDuration(duration)
            interpolator = DecelerateInterpolator()
            start()
        }
    }
}
