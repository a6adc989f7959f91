// Stand-in for ScComponents' ScGauge: a gauge view that keeps a high value as a percentage
// (0..100) and tells its listener when it changes.
package com.sccomponents.gauges.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ScGauge extends View {

    public interface OnEventListener {
        void onValueChange(ScGauge gauge, float lowValue, float highValue, boolean isRunning);
    }

    private OnEventListener listener;
    private float highValue;

    public ScGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /** Stores the percentage, limited to 0..100, redraws and tells the listener. */
    public void setHighValue(float percentage) {
        highValue = Math.max(0f, Math.min(100f, percentage));
        invalidate();
        if (listener != null) {
            listener.onValueChange(this, 0f, highValue, false);
        }
    }

    public float getHighValue() {
        return highValue;
    }
}
