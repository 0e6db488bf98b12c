/*
 * A TextView that draws time-synced lyrics. The current line is drawn vertically centred in a
 * larger highlight paint, with earlier lines above and later lines below in a smaller paint that
 * fades by 20 alpha per row. While there are no lyrics, the TextView's own text shows the loading
 * or no-lyrics hint instead. LrcData holds the lines; updateTime chooses the current index, and
 * the first draw prepares the data for the view width.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.AlexAlexief.music.R;
import com.util.library.DensityUtil;

public class LrcView extends TextView {
	
	/**
	 * Turns a row's vertical centre into a baseline by subtracting descent and adding half of
	 * (bottom - top). For example, top -30, bottom 8 and descent 7 turn a centre of 100 into
	 * baseline 112.
	 */
	private static float centerBaseline(Paint paint, float baseline) {
		FontMetrics fontMetrics = paint.getFontMetrics();
		baseline -= fontMetrics.descent;
		baseline += (fontMetrics.bottom - fontMetrics.top) / 2;
		return baseline;
	}

	protected float otherTextSize, currentTextSize;
	protected LrcData lrcData;
	protected TextPaint otherPaint, currentPaint;
	
	protected CharSequence loadingHint, noLrcHint;
	protected int lineCount = 3;
	protected int viewWidth;
	protected int viewHeight;
	protected int currentLine = 0;

	protected float lineSpacing;

	protected boolean loading = false;
	protected int contentHeight;
	
	/**
	 * Set by showHint. While set, the TextView's own hint text is drawn when there are no lyrics.
	 */
	private boolean drawDefault = true;
	private boolean hintIsPlain;

	public LrcView(Context context) {
		super(context);
		initAttributes(null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public LrcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {

		int otherColor = Color.WHITE;
		int currentColor = Color.rgb(249, 239, 124);

		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.LrcView);

			// With attributes present, unset values default to 20 and 30 px sizes and 5 lines.
			// Without attributes the defaults are 18sp and 20sp, 4 lines and 6dp spacing, and
			// hintIsPlain stays false, so the icon hint is used.
			otherTextSize = typedArray.getDimension(R.styleable.LrcView_otherTextSize, 20);
			currentTextSize = typedArray.getDimension(R.styleable.LrcView_currentTextSize, 30);
			lineCount = typedArray.getInteger(R.styleable.LrcView_lineCount, 5);
			hintIsPlain = typedArray.getBoolean(R.styleable.LrcView_hintIsPlain, false);
			lineSpacing = typedArray.getDimension(R.styleable.LrcView_lineSpacing, 10);
			otherColor = typedArray.getColor(R.styleable.LrcView_otherColor, Color.WHITE);
			currentColor = typedArray.getColor(R.styleable.LrcView_currentColor,
					Color.rgb(249, 239, 124));

			typedArray.recycle();
		} else {
			otherTextSize = DensityUtil.spToPx(getContext(), 18);
			currentTextSize = DensityUtil.spToPx(getContext(), 20);
			lineCount = 4;
			lineSpacing = DensityUtil.dipToPx(getContext(), 6);
		}

		// 预先计算高度
		contentHeight = (int) (currentTextSize * lineCount + lineSpacing
				* (lineCount + 1));

		otherPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		currentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		otherPaint.setTextSize(otherTextSize);
		otherPaint.setTextAlign(Paint.Align.CENTER);
		otherPaint.setColor(otherColor);
		otherPaint.setTypeface(Typeface.DEFAULT);

		currentPaint.setTextSize(currentTextSize);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(currentColor);
		currentPaint.setTypeface(Typeface.DEFAULT);

		lrcData = new LrcData();
		// 设置默认画笔，原TextView画
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
		this.setTextColor(otherColor);
		this.setGravity(Gravity.CENTER);

		this.loadingHint = getResources().getString(R.string.get_lrc_from_net);
		if (hintIsPlain)
			this.noLrcHint = getResources().getString(R.string.no_lrc_1);
		else{
			String no_lrc = getResources().getString(R.string.no_lrc_2);
			SpannableString pic = new SpannableString(no_lrc);
			Drawable d = getContext().getResources().getDrawable(R.drawable.music_play_search);
			int len = DensityUtil.dipToPx(getContext(), 30);
			d.setBounds(0, 0, len, len);
			ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
			// The two-character "%s" placeholder is covered by a 30dp square search icon.
			int startIndex = no_lrc.indexOf("%s");
			pic.setSpan(span, startIndex, startIndex + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			noLrcHint = pic;
		}
	}

	public final void showLoading() {
		loading = true;
		// Emptying the data makes onDraw fall back to the loading text.
		lrcData.setLrc(null);
		this.setText(loadingHint);
		postInvalidate();
	}

	/**
	 * An index of -1 means no line matches the time, so no redraw is requested.
	 */
	public final synchronized void updateTime(long time){
		this.currentLine = lrcData.getLineIndex(time);
		if(currentLine != -1)
			postInvalidate();
	}

	public final void setLrc(LrcInfo lrcInfo) {
		loading = false;
		lrcData.setLrc(lrcInfo);
		// This hint becomes visible only if the new data turns out to be empty.
		this.setText(noLrcHint);
		postInvalidate();
	}

	public final boolean hasLrc() {
		return !lrcData.isEmpty();
	}

	public final void showHint() {
		drawDefault = true;
		this.setText(loading ? loadingHint : noLrcHint);
	}

	public final int getContentHeight() {
		return contentHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// This branch returns early, so the hint text is never drawn over the lyrics.
		if (!lrcData.isEmpty()) {
			TextPaint currentPaint = this.currentPaint;
			// 首次绘制时按视图宽度准备歌词
			if (!lrcData.prepared)
				lrcData.prepare(currentPaint, viewWidth);

			// 绘制当前行
			String[] lines = lrcData.getLine(currentLine).split("\n");
			float currentHeight = 0;
			float itemY;

			if (lines != null && lines.length != 0) {
				// Example: 2 rows of 30 px with 10 px spacing make a 70 px block, and the first
				// row's centre is (height - 70) / 2 + 15.
				currentHeight = lines.length * currentPaint.getTextSize()
						+ lineSpacing * (lines.length - 1);
				itemY = (getHeight() - currentHeight) / 2f;
				itemY += currentPaint.getTextSize() / 2f;
				for (String text : lines) {
					canvas.drawText(text, getWidth() / 2, centerBaseline(currentPaint, itemY), currentPaint);
					itemY += currentPaint.getTextSize() + lineSpacing;
				}
			}

			TextPaint otherPaint = this.otherPaint;

			// 居中，字体中间减去上部和下部等于文字中心
			itemY = (viewHeight - currentHeight) / 2 - lineSpacing
					- otherTextSize / 2;
			float textSize = otherTextSize + lineSpacing;
			// 绘制上部行，
			for (int i = currentLine - 1, alpha = 255; i >= 0; --i) {
				lines = lrcData.getLine(i).split("\n");
				int j = lines.length - 1;
				while (j >= 0 && itemY > otherTextSize / 2) {
					alpha = alpha < 20 ? 0 : alpha - 20;
					otherPaint.setAlpha(alpha);
					canvas.drawText(lines[j--], viewWidth / 2, centerBaseline(otherPaint, itemY),
							otherPaint);
					itemY -= textSize;
				}
			}

			// Mirrors the upper pass for the following lines, stopping half a row above the
			// bottom.
			itemY = (viewHeight + currentHeight) / 2 + lineSpacing;
			itemY += otherTextSize / 2;
			// 绘制下部行
			for (int i = currentLine + 1, alpha = 255; i < lrcData.getLineCount(); ++i) {
				lines = lrcData.getLine(i).split("\n");
				int j = 0;
				while (j < lines.length && itemY < viewHeight - otherTextSize / 2) {
					alpha = alpha < 20 ? 0 : alpha - 20;
					otherPaint.setAlpha(alpha);
					canvas.drawText(lines[j++], viewWidth / 2, centerBaseline(otherPaint, itemY),
							otherPaint);
					itemY += textSize;
				}
			}
			return;
		}
		// With no lyrics, the TextView's own text is drawn only while drawDefault is set.
		if (drawDefault)
			super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 如果没有指定高度，设为预先计算高度
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(contentHeight,
						MeasureSpec.EXACTLY) : heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Caches the measured size that onDraw uses for its row limits, its horizontal centre and
		// the width given to prepare.
		this.viewWidth = getMeasuredWidth();
		this.viewHeight = getMeasuredHeight();

		super.onSizeChanged(w, h, oldw, oldh);
	}

}
