/*
 * Draws one particle as a filled circle whose position, radius and opacity updateParticle
 * recomputes from the animation fraction. ExplosionParticleFactory fills in the trajectory fields
 * before the first frame.
 */
package com.cytaro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CircleParticle extends Particle {

	public int color;
	
	public float alpha;
	public float x, y;
	public float radius = 8;
	public float endRadius;
	public float baseX, baseY;

	public float slope;
	public float curvature;
	public float peakHeight;
	public float driftX;
	public float startOffset;
	public float endOffset;

	public CircleParticle(int color, float initialX, float initialY) {
		super(color, initialX, initialY);
	}

	@Override
	protected void drawParticle(Canvas canvas, Paint paint) {
		if(paint != null) {
			paint.setColor(color);
			// Multiplies the color's own alpha by the fade factor, so an opaque color at fade 0.5
			// gets alpha 127.
			paint.setAlpha((int)(Color.alpha(color) * alpha));
		}
		if(canvas != null) {
			canvas.drawCircle(x, y, radius, paint);
		}
	}

	@Override
	protected void updateParticle(float value) {
		// Dividing by 1.4 maps an input of 0..1 to about 0..0.714. For example, offsets 0.1 and
		// 0.2 at input 0.7 give 0.5, then local progress 0.4 / 0.7 ≈ 0.571 and RATE 0.8.
		value /= ExplosionParticleFactory.DURATION_SCALE;
		if (value < startOffset || value > (1f - endOffset)) {
			alpha = 0;
		} else {
			// 映射到该粒子自身的显示区间
			value = (value - startOffset) / (1f - startOffset - endOffset);
			final float RATE = value * ExplosionParticleFactory.DURATION_SCALE;
			alpha = 1;
			// 超过70%后逐渐淡出
			if (value >= 0.7f) {
				alpha = 1f - (value - 0.7f) / (1f - 0.7f);
			}
			float offsetX = RATE * driftX;
			// driftX决定X轴喷射的距离
			x = baseX + offsetX;
			// 沿抛物线计算y坐标
			y = (float) (baseY - curvature * Math.pow(offsetX, 2)) - offsetX * slope;
			radius = ExplosionParticleFactory.BASE_RADIUS + (endRadius - ExplosionParticleFactory.BASE_RADIUS) * RATE;
		}
	}
}
