/*
 * Runs a 0-to-1 value animation over 1024 ms and owns the particle grid its factory builds at
 * construction. The host view's onDraw calls draw, which renders every particle at the current
 * value and asks for another frame in 16 ms, so frames continue only while draw keeps being
 * called.
 */
package com.cytaro;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ParticleAnimator extends ValueAnimator {

	public static final int DURATION = 1024;

	private Particle[][] particles;
	private ParticleFactory factory;
	private Paint paint;
	private View view;

	public ParticleAnimator(View view, Bitmap bitmap, Rect bounds, ParticleFactory factory) {
        if (factory == null) {
            throw new NullPointerException();
        }
        this.factory = factory;

        paint = new Paint();

		this.view = view;

		setFloatValues(0, 1);
		setDuration(DURATION);

		particles = this.factory.createParticles(bitmap, bounds);
	}

    public void draw(Canvas canvas) {
        // isStarted turns false once the animation ends or is canceled, which ends the redraw
        // loop.
        if(!isStarted()) {
            return;
        }
        if (particles == null || canvas == null || view == null || paint == null)
            return;
        for (Particle[] ps : particles) {
            if (ps == null) continue;
            for (Particle p : ps) {
                if (p == null) continue;
                p.render(canvas, paint, (float) getAnimatedValue());
            }
        }
		view.postInvalidateDelayed(16);
	}

	@Override
	public void start() {
		super.start();
		if (view != null) {
			view.invalidate();
		}
	}
}
