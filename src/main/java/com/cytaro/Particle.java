/*
 * Base for one animated particle: render updates its state from the animation value, then draws
 * it. Exceptions from each step are swallowed separately, so a failing update still draws and the
 * caller's loop continues.
 */
package com.cytaro;

import android.graphics.Canvas;
import android.graphics.Paint;

abstract public class Particle {

	int seedColor;

	float initialX;
	float initialY;

	public Particle(int seedColor, float initialX, float initialY) {
		this.seedColor = seedColor;
		this.initialX = initialX;
		this.initialY = initialY;
	}

	public void render(Canvas canvas, Paint paint, float value) {
		try {
			updateParticle(value);
		}catch (Exception e) {

		}
		try {
			drawParticle(canvas, paint);
		}catch (Exception e) {

		}
	}

	abstract protected void updateParticle(float value);
	abstract protected void drawParticle(Canvas canvas, Paint paint);
}
