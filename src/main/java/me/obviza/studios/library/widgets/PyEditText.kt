/*
 * EditText that blocks pasting in several ways when the py_disable_paste attribute is true. The
 * selection action mode is refused, long click is turned off, suggestions are disabled, and
 * getSelectionStart reports no selection to canPaste. All four constructors route through
 * initView, which reads that one attribute and sets up the blocking.
 */
package me.obviza.studios.library.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import me.obviza.studios.library.R

class PyEditText : EditText {

    private var disablePaste = false

    constructor(context: Context?) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    override fun isSuggestionsEnabled(): Boolean {
        return !disablePaste
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * In layout preview (edit mode) the attribute is not read, so paste stays enabled there. Font
     * padding is removed in every case.
     */
    private fun initView(context: Context?, attrs: AttributeSet?, defStyle: Int) {
        includeFontPadding = false
        if (isInEditMode) {
            return
        }
        // The defStyleRes from the four-argument constructor is not passed on; 0 is used.
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.PyEditText, defStyle, 0)
        disablePaste = typedArray?.getBoolean(R.styleable.PyEditText_py_disable_paste, false) ?: false
        if (disablePaste) {
            customSelectionActionModeCallback = PasteBlockCallback()
            isLongClickable = false
        }
        typedArray?.recycle()
    }

    // Reports no selection when asked from canPaste, so pasting stays unavailable
    override fun getSelectionStart(): Int {
        // The match is by method name only, and the whole stack of the current thread is walked on
        // every call while paste is disabled.
        if (disablePaste) {
            val stack = Thread.currentThread().stackTrace
            for (i in stack.indices) {
                if (stack[i].methodName.equals("canPaste")) {
                    return -1
                }
            }
        }
        return super.getSelectionStart()
    }

    private inner class PasteBlockCallback : ActionMode.Callback {
        /**
         * Returning false stops the action mode from starting, so the copy/paste toolbar never
         * appears and the other callbacks are not reached.
         */
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {}
    }
}
