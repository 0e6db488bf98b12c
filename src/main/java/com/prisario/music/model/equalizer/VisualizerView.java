/*
 * Draws an audio waveform as a row of vertical bars with falling peak markers. The
 * VisualizerController pushes byte samples through onWaveformData, which stores their absolute
 * values under a lock; onDraw copies them, scales them to the height and moves peaks that fall
 * with growing speed until a bar pushes them up again. Bars are drawn only while the controller
 * reports it is visualizing. A refresh task is posted while the view is attached and removed on
 * detach.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.util.library.DensityUtil;

import java.util.Arrays;

public class VisualizerView extends View implements WaveformListener{

    private int[] magnitudes;
    private int[] peaks;// 峰值
    private int[] fallSpeeds;// 降落速度
    private VisualizerController controller;
    private int barCount;
    /**
     * Guards the magnitudes reference shared by onWaveformData and onDraw.
     */
    private final Object lock = new Object();
    private int barGap = 5;
    private int gravity = 1;
    private Runnable refreshTask = new VisualizerRefreshTask(this);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int[] getMagnitudes(){
        synchronized(lock){
            return magnitudes;
        }
    }

    public VisualizerView(Context context, AttributeSet attrs){
        super(context, attrs);

        paint.setColor(0x80FFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barGap);
        barGap = DensityUtil.dipToPx(context, 5);
    }

    @Override
    public final void onWaveformData(byte[] bytes){
        synchronized(lock){
            if(bytes != null){
                // Takes only the first barCount samples as absolute values; samples beyond the
                // input length stay 0.
                magnitudes = new int[barCount];
                int len = bytes.length;
                for(int i = 0; i < barCount; i++){
                    if(i < len) magnitudes[i] = Math.abs(bytes[i]);
                }
            } else magnitudes = null;
        }
    }

    public final void setController(VisualizerController controller){
        this.controller = controller;
        controller.setWaveformListener(this);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        removeCallbacks(refreshTask);
        postDelayed(refreshTask, 0);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    @Override
    protected void onDraw(Canvas canvas){
        int[] magnitudes = null, data = getMagnitudes();
        // Copying to barCount pads with zeros if the bar count grew since the data arrived.
        if(data != null && barCount > 0) magnitudes = Arrays.copyOf(data, barCount);
        if(magnitudes != null && controller != null && peaks != null){
            // Absolute byte samples are at most 128, so this scales them to the height minus a gap
            // at each end; for example height 266 with a gap of 5 gives 2.
            int div = (getHeight() - 2 * barGap) / 128;
            if(div <= 0) div = 1;
            for(int i = 0, count = magnitudes.length; i < count; i++)
                magnitudes[i] = magnitudes[i] * div;
            for(int i = 0, count = magnitudes.length; i < count; i++){
                // Each frame the peak drops by speed squared over two and the speed grows by one;
                // once it reaches the bar plus the gap it rests there with its speed reset.
                peaks[i] = peaks[i] - gravity * fallSpeeds[i] * fallSpeeds[i] / 2; // 向下的一个加速度
                fallSpeeds[i] = fallSpeeds[i] + 1; // 速度每回加一
                if(peaks[i] <= magnitudes[i] + barGap){
                    peaks[i] = magnitudes[i] + barGap;
                    fallSpeeds[i] = 0;
                }
            }
        } else magnitudes = null;
        if(controller != null && controller.isVisualizing() && magnitudes != null){
            // Rotating 180 degrees puts y 0 at the bottom, so bars grow upwards from 0 to their
            // magnitude.
            canvas.rotate(180, getWidth() / 2.0f, getHeight() / 2.0f);
            // Centres the bars at a pitch of two gaps; for example width 100 and gap 5 give 10
            // bars starting at 2.5.
            float left = (getWidth() - (2 * barCount - 1) * barGap) / 2.0f;
            for(int i = 0; i < barCount; i++){
                canvas.drawPoint(left, peaks[i], paint); // 峰值
                canvas.drawLine(left, magnitudes[i], left, 0, paint);
                left += 2 * barGap;
            }
            canvas.rotate(-180, getWidth() / 2.0f, getHeight() / 2.0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // Peak and speed state restarts at 0 for every bar whenever the size changes.
        barCount = w / (2 * barGap);
        peaks = new int[barCount];
        fallSpeeds = new int[barCount];
    }

}
