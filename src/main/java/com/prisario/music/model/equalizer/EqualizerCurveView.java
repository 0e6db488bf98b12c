/*
 * Draws an equalizer response as a smooth curve over a horizontal centre line. setCurve turns five
 * band levels into y positions scaled against a plus-or-minus range and builds a cached Path
 * through seven points, the first and last pinned to the centre line; onDraw only strokes that
 * path. onSizeChanged lays out the x positions and height, then calls setCurve again so the path
 * follows the new size, so the path only has real positions once the view has been measured.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.EqualizerBands;
import com.util.library.DensityUtil;

public class EqualizerCurveView extends View{

    private EqualizerBands curveData;
    /**
     * Band level that maps to the top of the padded area; its negative maps to the bottom.
     */
    private int totalValue;
    private int viewHeight;

    /**
     * x of the seven path points, set in onSizeChanged; the matching y values are filled per curve
     * in setCurve.
     */
    private float[] pointX = new float[7];
    private float[] pointY = new float[7];
    private int gridColor = 0xFF3B4252;
    private int gridWidth;
    private int curveWidth;
    private int curveColor = 0xFF279CFB;

    private Paint paint;
    private Path curvePath = new Path();
    private RectF rect = new RectF();

    /**
     * Maps a band level linearly so that totalValue lands at the top padding, -totalValue at the
     * bottom padding and 0 in the middle. Example: height 200, no padding, totalValue 1500, value
     * 750 gives 200 - 200 * 1.5 / 2 = 50.
     */
    private float valueToY(int value, float totalValue){
        if(totalValue == 0) return viewHeight / 2;
        int size = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
        return getPaddingTop() + size - size * (1 + value / totalValue) / 2;
    }

    private void init(){
        gridWidth = DensityUtil.dipToPx(getContext(), 2.0f);
        curveWidth = DensityUtil.dipToPx(getContext(), 2.0f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    public EqualizerCurveView(Context context){
        super(context);
        init();
    }

    public EqualizerCurveView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public EqualizerCurveView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public EqualizerCurveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void setCurve(EqualizerBands curve, int totalValue){
        // Skips the rebuild when the same curve is set again, as judged by EqualizerBands.equals.
        if(this.curveData != null && this.curveData.equals(curve)) return;
        this.curveData = curve;
        this.totalValue = totalValue;
        curvePath.reset();
        if(curve != null){
            // pointX and viewHeight are both zero until onSizeChanged, which builds the curve anew.
            this.pointY[0] = viewHeight / 2;
            this.pointY[1] = valueToY(curve.bandLevel0, totalValue);
            this.pointY[2] = valueToY(curve.bandLevel1, totalValue);
            this.pointY[3] = valueToY(curve.bandLevel2, totalValue);
            this.pointY[4] = valueToY(curve.bandLevel3, totalValue);
            this.pointY[5] = valueToY(curve.bandLevel4, totalValue);
            this.pointY[6] = viewHeight / 2;
            curvePath.moveTo(pointX[0], pointY[0]);
            for(int i = 1; i < pointY.length; i++){
                // Control points at one quarter and three quarters of each horizontal span keep
                // the y of the nearer endpoint, so the curve is flat at every point and segments
                // join without corners.
                curvePath.cubicTo(pointX[i - 1] + (pointX[i] - pointX[i - 1]) / 4.0f, pointY[i - 1], pointX[i - 1] + 3.0f * (pointX[i] - pointX[i - 1]) / 4.0f, pointY[i],
                        pointX[i], pointY[i]);
            }
            invalidate();
        } else{
            // 平线
            curvePath.moveTo(pointX[0], viewHeight / 2);
            curvePath.lineTo(pointX[1], viewHeight / 2);
            curvePath.lineTo(pointX[2], viewHeight / 2);
            curvePath.lineTo(pointX[3], viewHeight / 2);
            curvePath.lineTo(pointX[4], viewHeight / 2);
            curvePath.lineTo(pointX[5], viewHeight / 2);
            curvePath.lineTo(pointX[6], viewHeight / 2);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        float width = getWidth();
        int height = this.viewHeight;
        // 中线
        paint.setStrokeWidth(gridWidth);
        paint.setColor(this.gridColor);
        canvas.drawLine(0, height / 2, width, height / 2, paint);
        // 曲线
        paint.setStrokeWidth(curveWidth);
        paint.setColor(this.curveColor);
        canvas.drawPath(curvePath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the width into five slots with a band point at each slot centre and the end
        // points at the edges. Example: w 500 gives x = 0, 50, 150, 250, 350, 450, 500.
        float division = ((float) w) / (pointX.length - 2);
        float currentPoint = 0;
        for(int i = 0; i < pointX.length; i++){
            pointX[i] = currentPoint;
            // Half steps after the first point and before the last bring the points from the edges
            // to the slot centres.
            if(i == 0 || i == pointX.length - 2) currentPoint += division / 2;
            else currentPoint += division;
        }
        this.viewHeight = h;
        // Rebuilds the curve set so far (a flat line if none) at the new size; curveData is
        // cleared first so setCurve does not skip it.
        EqualizerBands curve = curveData;
        curveData = null;
        setCurve(curve, totalValue);
    }

}
