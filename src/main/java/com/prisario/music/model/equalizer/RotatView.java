/*
 * Draws a rotary knob whose indicator turns through 240 degrees, from -120 to 120, with a ring of
 * dots lit up to the current angle. setProgress maps a 0..1 value to that angle for changes made
 * in code; dragging a finger turns it by the angle swept around the view centre and reports the
 * new 0..1 position to the RotatListener. onSizeChanged has to run before onDraw, since it gives
 * the drawables their bounds.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.AlexAlexief.music.R;

public class RotatView extends View{

    private RotatListener listener;

    /**
     * Indicator angle in degrees, kept within -120..120 by touch handling; -120 is the zero
     * position.
     */
    private int angle = -120;
    private Drawable circleThumb;
    private Drawable circleThumbPressed;
    private Drawable dot;
    private Drawable dotLight;// 亮色点
    private Drawable indicator;// 指示器
    private int thumbSpacing = 14;

    private boolean pressed;
    /**
     * View centre, the pivot both for drawing rotations and for measuring drag angles.
     */
    float centerX, centerY;
    /**
     * Previous touch point; each move measures the swept angle from here and then replaces it.
     */
    private Point lastTouch = new Point();

    public final void setOnRotateListener(RotatListener rotatListener){
        this.listener = rotatListener;
    }

    @Override
    protected void onDraw(Canvas canvas){
        (pressed ? circleThumbPressed : circleThumb).draw(canvas);
        // Nine dots every 30 degrees, each drawn by rotating the canvas around the centre. At
        // angle 0 the five dots from -120 to 0 are lit; at -120 none are.
        for(int i = -120; i <= 120; i += 30){
            canvas.save();
            canvas.rotate(i, centerX, centerY);
            (this.angle != -120 && i <= this.angle ? dotLight : dot).draw(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        indicator.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    public final void setProgress(double progress){
        // Example: progress 0.5 gives angle 0 and 1.0 gives 120. Values outside 0..1 are not
        // clamped here.
        angle = (int) (240.0 * progress - 120);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        centerX = w / 2;
        centerY = h / 2;
        // Dot size is a seventeenth of the shorter side, clamped to 6..30 px; for example 340 px
        // gives 20.
        int dotSize = Math.min(Math.max(Math.min(w, h) / 17, 6), 30);
        // 大圈的直径 = min(w,h)-2*(小圈直径+间距)
        int ringSize = Math.min(w, h) - thumbSpacing * 2 - dotSize * 2;

        circleThumb.setBounds(0, 0, ringSize, ringSize);
        dot.setBounds(0, 0, dotSize, dotSize);

        circleThumb.getBounds().offset((w - ringSize) / 2, (h - ringSize) / 2);
        // Places the dot centred horizontally above the ring, at the top edge for a square view,
        // so rotating it around the centre moves it around the ring.
        dot.getBounds().offset((w - dotSize) / 2, (h - ringSize - 2 * dotSize - 2 * thumbSpacing) / 2);

        // The pressed thumb and the indicator share the ring's bounds and the lit dot shares the
        // dot's, so each pair overlays exactly.
        circleThumbPressed.setBounds(circleThumb.copyBounds());
        indicator.setBounds(circleThumb.copyBounds());
        dotLight.setBounds(dot.copyBounds());
    }

    public RotatView(Context context, AttributeSet attrs){
        super(context, attrs);
        thumbSpacing = getResources().getDimensionPixelSize(R.dimen.equalizer_thumb_spacing);
        circleThumb = getResources().getDrawable(R.drawable.equalizer_circle_thumb);
        circleThumbPressed = getResources().getDrawable(R.drawable.equalizer_circle_thumb_pressed);
        dot = getResources().getDrawable(R.drawable.equalizer_dot);
        dotLight = getResources().getDrawable(R.drawable.equalizer_dot_light);
        indicator = getResources().getDrawable(R.drawable.equalizer_indicator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!isEnabled()) return false;
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            lastTouch = new Point((int) event.getX(), (int) event.getY());
            this.pressed = true;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            pressed = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // 触摸改变角度
            float dAngle = 0;
            float cx = this.centerX;
            float cy = this.centerY;
            float x1 = lastTouch.x;
            float y1 = lastTouch.y;
            float x2 = event.getX();
            float y2 = event.getY();
            float dx1 = x1 - cx;
            float dy1 = y1 - cy;
            float dx2 = x2 - cx;
            float dy2 = y2 - cy;

            // Calculate the length of each segment:
            float l1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
            float l2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
            float divisor = l1 * l2;
            // A touch exactly at the centre has no direction; the fixed -180 is then bounded by
            // the clamp below.
            if(divisor == 0) dAngle = -180;
            else{
                // Calculate the angle between the two vectors:
                float dot_product = (x1 - cx) * (x2 - cx) + (y1 - cy) * (y2 - cy);
                dAngle = (float) Math.toDegrees((float) Math.acos(dot_product / divisor));
                PointF p1 = new PointF(x1 - cx, y1 - cy);
                PointF p2 = new PointF(x2 - cx, y2 - cy);
                // Now, given:
                // O = the origin
                // p1 = a point on the boundary of the unit circle representing the
                // starting point of your swipe
                // p2 = a point on the boundary of the unit circle representing the
                // ending point of your swipe
                // Determine if the angle between p1 and p2 is positive with:
                // (p1.x * p2.y - p1.y * p2.x) < 0
                if((p1.x * p2.y - p1.y * p2.x) < 0) dAngle = -dAngle;
            }
            // Example: angle 0 with a clockwise sweep of 30.7 degrees becomes 30 after truncation,
            // and the listener then gets (30 + 120) / 240 = 0.625.
            angle += (int) dAngle;
            angle = Math.min(120, Math.max(-120, angle));
            if(listener != null) listener.onRotate(this, (angle + 120) / 240.0f);
            // Moving the anchor on each event makes the knob follow the finger step by step
            // instead of measuring from the first touch.
            lastTouch = new Point((int) event.getX(), (int) event.getY());
            break;
        }
        // Redraws for every handled event so the pressed state and angle show at once; returning
        // true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }
}
