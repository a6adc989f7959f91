// Stand-in for MPAndroidChart's ColorTemplate: a ready-made list of bright colors.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(0xE5, 0x39, 0x35),
            Color.rgb(0xFB, 0x8C, 0x00),
            Color.rgb(0xFD, 0xD8, 0x35),
            Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0x1E, 0x88, 0xE5)
    };

    private ColorTemplate() {
    }
}
