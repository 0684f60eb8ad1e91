/*
 * Draws the recording level as a bar centred vertically, whose height is the clamped level times
 * the view height.
 */
package com.torbeto.NativeModule.VoiceRecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the recording level as a bar across the middle whose height follows the level (0 to 1).
 */
public class SoundSpectrum extends View {
    private final Paint paint = new Paint();
    private double amplitude;

    public SoundSpectrum(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFB4F8D);
    }

    public void updateAmplitude(double amplitude) {
        // Clamped to 0..1, so 1.4 draws full height. Nothing is invalidated here, so the caller
        // must trigger the redraw.
        this.amplitude = Math.min(1, Math.max(0, amplitude));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the bar lies on each side of the centre: a height of 200 at level 0.5 spans 50 to
        // 150.
        float half = (float) (getHeight() * amplitude / 2);
        canvas.drawRect(0, getHeight() / 2f - half, getWidth(), getHeight() / 2f + half, paint);
    }
}
