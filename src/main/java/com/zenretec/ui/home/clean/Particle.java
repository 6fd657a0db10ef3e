/*
 * Creates a burst of ImageViews of one drawable in a container and animates each one outward from
 * a point. The setters store scale, angle range, speed and fade, and setPosition reads them when
 * it creates the views, so they must be called first. Each view gets a random scale, direction and
 * speed, a linear move over lifeSpan ms, and an alpha fade at the end of its life. stop cancels
 * the moves and removes every view created so far.
 */
package com.zenretec.ui.home.clean;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small particle emitter for ParticleEffect: up to maxParticles images of one drawable, each
 * moving from the emission point along the given angle range at the given speed (pixels per
 * millisecond) for its lifetime, fading out over the fade duration. setPosition starts it.
 */
public class Particle {
    private final ViewGroup container;
    private final int maxParticles;
    private final Drawable drawable;
    private final int lifeSpan;
    /**
     * Every view added to the container, kept for stop. Finished particles stay in the container
     * until stop is called.
     */
    private final List<ImageView> views = new ArrayList<>();
    /**
     * Speeds are in pixels per millisecond and angles in degrees. Speed defaults to 0, so without
     * setSpeed the particles stay in place and only fade.
     */
    private float minScale = 1f, maxScale = 1f, minSpeed, maxSpeed;
    private int minAngle, maxAngle, fadeDuration;

    public Particle(ViewGroup container, int maxParticles, Drawable drawable, int lifeSpan) {
        this.container = container;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.lifeSpan = lifeSpan;
    }

    public Particle setScale(float minScale, float maxScale, int minAngle, int maxAngle) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public Particle setSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public Particle setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    /** Emits particlesPerSecond particles a second at (x, y) in the container for emittingTime ms. */
    public Particle setPosition(int x, int y, int particlesPerSecond, int emittingTime) {
        // Whole seconds of emittingTime (at least one) times the rate, capped at maxParticles and
        // never below one. Example: 10 per second for 2500 ms gives 10 * 2 = 20, or maxParticles
        // if that is smaller. All particles are created in this single call.
        int count = Math.max(1, Math.min(maxParticles, particlesPerSecond * Math.max(1, emittingTime / 1000)));
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(container.getContext());
            view.setImageDrawable(drawable);
            float scale = minScale + (float) Math.random() * (maxScale - minScale);
            // Angle 0 points right, and larger angles turn downward because view Y grows down the
            // screen.
            double angle = Math.toRadians(minAngle + Math.random() * (maxAngle - minAngle));
            // Distance is speed times lifeSpan: at 0.2 px/ms over 1000 ms a particle travels 200
            // px.
            float distance = (minSpeed + (float) Math.random() * (maxSpeed - minSpeed)) * lifeSpan;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setX(x);
            view.setY(y);
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            views.add(view);
            view.animate().translationXBy((float) (distance * Math.cos(angle)))
                    .translationYBy((float) (distance * Math.sin(angle)))
                    .setInterpolator(new LinearInterpolator()).setDuration(lifeSpan).start();
            ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            // The fade ends with the life. With lifeSpan 1000 and fadeDuration 300, it waits 700
            // ms and then runs for 300 ms. A fade longer than the life starts at once and lasts
            // the whole life.
            fade.setStartDelay(Math.max(0, lifeSpan - fadeDuration));
            fade.setDuration(Math.min(lifeSpan, fadeDuration));
            fade.start();
        }
        return this;
    }

    public void stop() {
        for (ImageView view : views) {
            // Cancels the move animation before the view leaves the container.
            view.animate().cancel();
            container.removeView(view);
        }
        views.clear();
    }
}
