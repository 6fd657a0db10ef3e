/*
 * Turns a captured bitmap into a grid of CircleParticles, one per 15-pixel cell of the bounds,
 * each colored by a sampled pixel and given a random arc that starts near the bounds' center.
 * createParticles stores a copy of the bounds, and createParticle reads it, so particles are built
 * only through createParticles.
 */
package com.cytaro;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Random;

public class ExplosionParticleFactory extends ParticleFactory {

	public static final int GRID = 15;

	public static final float DURATION_SCALE = 2f * 0.7f;

	public static final float 
		MAX_RADIUS  = BitmapUtils.dp(5),
		SPREAD      = BitmapUtils.dp(20), 
		BASE_RADIUS = BitmapUtils.dp(2), 
		MIN_RADIUS  = BitmapUtils.dp(1);

	private Rect bounds;

	@Override
	public Particle[][] createParticles(Bitmap bitmap, Rect bounds) {
		if (bounds == null)
			return new Particle[0][0];
		this.bounds = new Rect(bounds);

		int width = bounds.width();
		int height = bounds.height();
		Random rand = new Random();

		Particle[][] particles;
		int steppedWidth = width / GRID;
		int steppedHeight = height / GRID;
		// Bounds under 15 pixels in either direction give no cells and an empty grid; 300 x 200
		// gives 20 columns and 13 rows.
		if (steppedWidth == 0 || steppedHeight == 0)
			return new Particle[0][0];
		float bitmapX, bitmapY;
		// The integer division happens before the float conversion. A 310-pixel-wide bitmap over
		// 20 columns samples every 15 pixels, up to x 285, so samples stay inside the bitmap.
		float xRatio = bitmap.getWidth() / steppedWidth;
		float yRatio = bitmap.getHeight() / steppedHeight;

		particles = new Particle[steppedHeight][steppedWidth];
		for (int particleY = 0; particleY < steppedHeight; particleY++) {
			for (int particleX = 0; particleX < steppedWidth; particleX++) {
				bitmapX = particleX * xRatio;
				bitmapY = particleY * yRatio;

				int color = bitmap.getPixel((int) bitmapX, (int) bitmapY);
				particles[particleY][particleX] = createParticle(color, rand);
			}
		}
		return particles;
	}

	private Particle createParticle(final int color, Random rand) {
		CircleParticle particle = new CircleParticle(color, 0, 0);
		try {
			// 基础颜色
			particle.color = color;
			// 半径
			particle.radius = BASE_RADIUS;
			float randomForEndRadius = rand.nextFloat();
			// About one particle in five grows toward MAX_RADIUS; the rest shrink toward
			// MIN_RADIUS.
			if (randomForEndRadius < 0.2f) {
				particle.endRadius = BASE_RADIUS + (MAX_RADIUS - BASE_RADIUS) * rand.nextFloat();
			} else {
				particle.endRadius = MIN_RADIUS + (BASE_RADIUS - MIN_RADIUS) * rand.nextFloat();
			}

			// Below 0.2 a particle keeps its full drift and base height. From 0.2 to 0.8 it gets
			// 60% of the drift, above that 30%, and every particle above 0.2 rises up to 20%
			// higher.
			float randomForType = rand.nextFloat();
			// 粒子跳入的最大高度
			particle.peakHeight = bounds.height() * (0.2f + rand.nextFloat() * 0.18f);
			// 控制高度
			particle.peakHeight = randomForType < 0.2f ? particle.peakHeight : particle.peakHeight + particle.peakHeight * 0.2f * rand.nextFloat();
			// 粒子X轴的宽度
			particle.driftX = bounds.height() * (rand.nextFloat() - 0.5f) * 1.8f;
			// 控制宽度
			particle.driftX = randomForType < 0.20f ? particle.driftX : randomForType < 0.80f ? particle.driftX * 0.6f : particle.driftX * 0.3f;
			// 抛物线轨迹的系数
			particle.slope = particle.peakHeight * 4 / particle.driftX;
			particle.curvature = -particle.slope / particle.driftX;
			// 当前位置的X, Y等于初始位置的X, Y
			particle.x = particle.baseX = bounds.centerX() + SPREAD * (rand.nextFloat() - 0.5f);
			particle.y = particle.baseY = bounds.centerY() + SPREAD * (rand.nextFloat() - 0.5f);
			// Start delays reach 0.14 and early endings 0.4, both on the scaled fraction
			// CircleParticle compares them against.
			particle.startOffset = rand.nextFloat() * (0.2f * 0.7f);
			particle.endOffset = rand.nextFloat() * 0.4f;
			particle.alpha = 1;

		} catch (Exception e){
			e.printStackTrace();
		} catch (Throwable t){
		}
		return particle;
	}
}
