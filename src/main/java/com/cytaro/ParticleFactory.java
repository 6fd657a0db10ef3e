/*
 * Abstract source of particle grids built from a bitmap and its on-screen bounds.
 */
package com.cytaro;

import android.graphics.Bitmap;
import android.graphics.Rect;

public abstract class ParticleFactory {
	public abstract Particle[][] createParticles(Bitmap sourceBitmap, Rect bounds);

}
