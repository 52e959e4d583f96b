// Stand-in for JellyToggleButton, a two-state toggle view. This one has no animation: a click flips
// it, and it draws a solid track with a round thumb on the left (off) or right (on).
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class JellyToggleButton extends CompoundButton {

    public interface OnStateChangeListener {
        /** process runs from 0 (LEFT) to 1 (RIGHT). */
        void onStateChange(float process, State state, JellyToggleButton jtb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private OnStateChangeListener listener;

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Clicks and the platform's toggle() come through here and tell the listener. */
    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /** Sets the state; callListener tells whether the listener hears of a change. */
    public void setChecked(boolean checked, boolean callListener) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && callListener && listener != null) {
            // Only the end states reach the listener here, with 0 or 1; the library also reports
            // the moving states as the thumb travels.
            listener.onStateChange(checked ? 1f : 0f, checked ? State.RIGHT : State.LEFT, this);
        }
    }

    /** Without animation this is the same as setChecked(checked, callListener). */
    public void setCheckedImmediately(boolean checked, boolean callListener) {
        setChecked(checked, callListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(isChecked() ? 0xFF43A047 : 0xFF9E9E9E);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float centerX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(centerX, radius, radius * 0.8f, paint);
    }
}
