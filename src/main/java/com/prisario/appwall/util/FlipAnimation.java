/*
 * Rotates a view about the vertical axis from one angle to another, pivoting on the parent's
 * centre, with a push along the camera's z axis scaled by elapsed time: shrinking to zero
 * normally, growing from zero when reverse is set.
 */
package com.prisario.appwall.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

	private float centerX;

	private float centerY;

	private Camera camera;

	private final float fromDegrees;

	private float depth;

	private final float toDegrees;

	private boolean reverse;

	/** Creates a new flip animation */
	public FlipAnimation(float fromDegrees, float toDegrees) {
		this.reverse = false;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;

		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected final void applyTransformation(float time, Transformation trans) {
		// 转动角度计算方法
		float degrees = fromDegrees + (toDegrees - fromDegrees) * time;
		float centerX = this.centerX;
		float centerY = this.centerY;
		Camera camera = this.camera;

		Matrix matrix = trans.getMatrix();

		// save and restore bracket the translate and rotate so the shared Camera starts clean each
		// frame.
		camera.save();

		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * time);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - time));
		}

		// degrees is linear in interpolated time, e.g. 0 to 180 at time 0.5 gives 90.
		camera.rotateY(degrees);

		camera.getMatrix(matrix);
		camera.restore();

		// Pre- and post-translation make the rotation pivot on centerX, centerY instead of the
		// origin.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division: a parent 1081 wide gives centerX 540.
		centerX = parentWidth / 2;
		centerY = parentHeight / 2;
		depth = 0.0f;
		camera = new Camera();
	}
}
