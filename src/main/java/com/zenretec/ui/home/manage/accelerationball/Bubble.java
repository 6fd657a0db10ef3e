/*
 * Simulates one small particle of the acceleration ball in coordinates centred on the ball, so
 * posX and posY are signed offsets from the middle. A caller sets the shared static screen size
 * and isExpanding, builds bubbles, then calls update once per frame with a ball scale and reads
 * position, radius and alpha to draw. While isExpanding is false each bubble drifts inward and is
 * respawned near the screen edge once it gets close to the ball. While it is true each bubble
 * moves outward and is respawned inside the ball once it leaves the screen.
 */
package com.zenretec.ui.home.manage.accelerationball;

import com.zenretec.library.util.DensityUtil;

import java.util.Random;

public class Bubble {
    private static final int SLOW_SPEED = DensityUtil.dp2px(4.0f);
    private static final int FAST_SPEED = DensityUtil.dp2px(4.5f);

    /**
     * Shared by every instance, so flipping it switches all bubbles between inward drift and
     * outward burst on their next update.
     */
    public static boolean isExpanding = false;
    /**
     * Read by every instance's placement and bounds checks; resetToEdge passes both to
     * Random.nextInt, which throws for a bound of zero or less, so they must be positive before
     * that runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static Random random = new Random();
    private static int MAX_RADIUS = DensityUtil.dp2px(6.0f);
    private static int MIN_RADIUS = DensityUtil.dp2px(2.0f);
    /**
     * Half of 85 dp, the radius that placement and isTooClose treat as the ball's edge.
     */
    private static final float BOUNDARY_RADIUS = (DensityUtil.dp2px(85.0f) / 2.0f);

    private float posX;
    private float posY;
    private int alpha;
    private float radius;
    private float wobble;

    public Bubble() {
        initPosition();
    }

    /**
     * Respawns inside the ball: each coordinate is drawn from 0 up to BOUNDARY_RADIUS * 0.7 /
     * sqrt(2) and given a random sign, so the centre stays within 0.7 of the boundary radius.
     */
    public void reset() {
        // The int cast truncates the radius to whole pixels in [MIN_RADIUS, MAX_RADIUS).
        radius = (float) ((int) ((random.nextFloat() * ((float)MAX_RADIUS - MIN_RADIUS)) + MIN_RADIUS));
        boolean xPositive = random.nextBoolean();
        boolean yPositive = random.nextBoolean();
        posX = (float) (random.nextFloat() * (BOUNDARY_RADIUS * 0.7d / Math.sqrt(2)));
        posY = (float) (random.nextFloat() * (BOUNDARY_RADIUS * 0.7d / Math.sqrt(2)));
        if (xPositive) {
            posX = -posX;
        }
        if (yPositive) {
            posY = -posY;
        }
        // nextInt(102) yields 0..101, so alpha ranges from 25 to 126.
        alpha = random.nextInt(102) + 25;
        // Per-bubble offset in [0, 0.3) added to the scale threshold in update, so bubbles start
        // moving outward at slightly different ball sizes.
        wobble = random.nextFloat() * 0.3f;
    }

    private void initPosition() {
        // Starts each new bubble outside the ball on both axes and within half the screen.
        placeWithin(BOUNDARY_RADIUS, ((float) screenWidth) / 2.0f, ((float) screenHeight) / 2.0f);
    }

    /**
     * Each magnitude lands in [startOffset + radius, range - radius) before a random sign mirrors
     * it; for example startOffset 100, range 540 and radius 8 give random * 424 + 108, that is 108
     * up to 532.
     */
    private void placeWithin(float startOffset, float widthRange, float heightRange) {
        radius = (float) ((int) ((random.nextFloat() * ((float)MAX_RADIUS - MIN_RADIUS)) + MIN_RADIUS));
        boolean xPositive = random.nextBoolean();
        boolean yPositive = random.nextBoolean();
        posX = ((random.nextFloat() * ((widthRange - (radius * 2.0f)) - startOffset)) + startOffset) + radius;
        posY = (startOffset + ((random.nextFloat() * ((heightRange - (radius * 2.0f)) - startOffset)))) + radius;
        if (xPositive) {
            posX = -posX;
        }
        if (yPositive) {
            posY = -posY;
        }
        alpha = random.nextInt(102) + 25;
    }

    public float getX() {
        return posX;
    }

    public void setX(float x) {
        posX = x;
    }

    public float getY() {
        return posY;
    }

    public void setY(float y) {
        posY = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getAlpha() {
        return alpha;
    }

    /**
     * Euclidean distance from the centre, used both for the closeness test and to normalise each
     * movement step.
     */
    public double getDistance() {
        return Math.sqrt(posX * posX + posY * posY);
    }

    /**
     * Expanding: an off-screen bubble respawns inside the ball, otherwise it is pushed outward
     * only when ballRadius exceeds 1 + wobble. Not expanding: a bubble that has reached the ball
     * respawns at an edge, otherwise it is pulled inward.
     */
    public void update(float ballRadius) {
        if (isExpanding) {
            if (isOutOfBounds()) {
                reset();
            } else if ((ballRadius - 1.0f) > wobble) {
                moveFast(ballRadius);
            }
        } else if (isTooClose()) {
            resetToEdge();
        } else {
            moveSlow(ballRadius);
        }
    }

    private boolean isOutOfBounds() {
        // Compares against the full width and height, while resetToEdge respawns just past half of
        // them, so an outward bubble travels well past the spawn band before it is recycled.
        return Math.abs(posX) > ((float)screenWidth) || Math.abs(posY) > ((float)screenHeight);
    }

    private boolean isTooClose() {
        // True once the distance plus one diameter falls under the ball radius, so the bubble
        // counts as swallowed a little before its centre reaches the edge.
        return getDistance() + (radius * 2.0f) < BOUNDARY_RADIUS;
    }

    /**
     * Moves a fixed length SLOW_SPEED * ballRadius toward the centre by scaling the position by
     * that length over its distance; for example at (30, 40), distance 50 and length 10, the step
     * is (6, 8), giving (24, 32).
     */
    private void moveSlow(float ballRadius) {
        double distance = getDistance();
        float deltaX = (float) (posX * SLOW_SPEED * ballRadius / distance);
        float deltaY = (float) (posY * SLOW_SPEED * ballRadius / distance);
        posX -= deltaX;
        posY -= deltaY;
    }

    /**
     * Same normalised step as moveSlow, but with FAST_SPEED and added, so the bubble moves away
     * from the centre.
     */
    private void moveFast(float ballRadius) {
        double distance = getDistance();
        float deltaX = (float) (posX * FAST_SPEED * ballRadius / distance);
        float deltaY = (float) (posY * FAST_SPEED * ballRadius / distance);
        posX += deltaX;
        posY += deltaY;
    }

    /**
     * Picks an edge at random: one axis is set past half the screen by 0 to 49 px plus a diameter,
     * and the other lies anywhere from zero up to the full size, before both signs are randomised.
     */
    private void resetToEdge() {
        radius = (float) ((int) ((random.nextFloat() * ((float)MAX_RADIUS - MIN_RADIUS)) + MIN_RADIUS));
        boolean xPositive = random.nextBoolean();
        boolean yPositive = random.nextBoolean();
        if (random.nextBoolean()) {
            posX = (((float) screenWidth) / 2.0f) + ((float) random.nextInt(50)) + (radius * 2.0f);
            posY = (float) random.nextInt(screenHeight);
        } else {
            posX = (float) random.nextInt(screenWidth);
            posY = (((float) screenHeight) / 2.0f) + ((float) random.nextInt(50)) + (radius * 2.0f);
        }
        if (xPositive) {
            posX = -posX;
        }
        if (yPositive) {
            posY = -posY;
        }
        alpha = random.nextInt(102) + 25;
    }
}
