/*
 * Places randomized particles around the centre of a given view, one at a time. While running is
 * true, each particle schedules, after its own lifespan, the stop of itself and the emission of
 * the next one, so emission continues as a chain of handler callbacks. emitParticles never sets
 * running itself, so the caller must set it to true beforehand or only one particle appears.
 * stopEmitting breaks the chain, and clearParticles also stops every particle recorded so far.
 */
package com.zenretec.ui.home.clean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.R;
import com.zenretec.library.util.DensityUtil;

import java.util.Vector;

public class ParticleEffect
{
    
    public Drawable[] particleDrawables;
    
    public boolean running = false;
    
    private Vector<Particle> particles;
    
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates this object, so
     * scheduled emissions run on that thread.
     */
    private Handler handler = new Handler();
    
    public ParticleEffect(Context mContext)
    {
        particleDrawables = new Drawable[5];
        particles = new Vector<>(16);
        particleDrawables[0] = ContextCompat.getDrawable(mContext, R.drawable.particle01);
        particleDrawables[1] = ContextCompat.getDrawable(mContext, R.drawable.particle02);
        particleDrawables[2] = ContextCompat.getDrawable(mContext, R.drawable.particle03);
        particleDrawables[3] = ContextCompat.getDrawable(mContext, R.drawable.particle04);
        particleDrawables[4] = ContextCompat.getDrawable(mContext, R.drawable.particle05);
        
        // A missing drawable is replaced with a plain white one, so pickRandomDrawable never hands
        // a null to a particle.
        for (int i = 0; i < particleDrawables.length; i++)
        {
            if (particleDrawables[i] == null)
            {
                particleDrawables[i] = new ColorDrawable(Color.WHITE);
            }
        }
    }
    
    public void emitParticles(final ViewGroup container, final Context context, final View view)
    {
        if (view == null || container == null || context == null)
        {
            return;
        }        
        int[] location = new int[2];
        // The location is in window coordinates. Before layout the measured size is 0, so the
        // centre falls on the view's top-left corner.
        view.getLocationInWindow(location);
        
        location[0] += view.getMeasuredWidth() / 2;
        location[1] += view.getMeasuredHeight() / 2;
        
        // Ranges are inclusive: angle 0 to 360 degrees, speed 0.1 to 0.3, scale 0.2 to 0.9, and
        // distance 400 to 550.
        int angle = randomInt(0, 360);
        float speed = (float) (randomInt(1, 3) * 0.1);
        float zScale = (float) (randomInt(2, 9) * 0.1);
        
        int distance = randomInt(400, 550);
        // Converts the angle to radians and moves distance units along it. For example, 90 degrees
        // gives dx near 0 and dy equal to distance, which points downward because window y grows
        // down.
        double abc = (float) (angle * Math.PI / 180.0);
        final float dx = (float) (distance * Math.cos(abc));
        final float dy = (float) (distance * Math.sin(abc));
        // The lifespan in milliseconds is the pixel distance divided by the scale, so smaller
        // particles live longer. For example, if dp2px returns 800 and zScale is 0.5, lifeSpan is
        // 1600.
        final int lifeSpan = (int) (DensityUtil.dp2px(context,
                distance) / zScale);
        
        final Particle particle = new Particle(container, randomInt(1, 2),
                pickRandomDrawable(), lifeSpan);
        // The particle is given the offset point, not the view centre, and it fades over half its
        // lifespan.
        particle.setScale(zScale, zScale, angle - 180, angle - 180)
                .setSpeed(speed, speed).setFadeDuration(lifeSpan / 2)
                .setPosition((int) (location[0] + dx), (int) (location[1] + dy), 1,
                        lifeSpan);
        // Stopped particles stay in this list until clearParticles empties it.
        particles.add(particle);
        
        /* recursion the whole emission process */
        if (running)
        {
            // After lifeSpan ms this particle is stopped and the next one is emitted. The chain
            // ends only when running is false at emission time or its pending callback is removed.
            handler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    particle.stop();
                    emitParticles(container, context, view);
                }
            }, lifeSpan);
        }
    }
    
    private Drawable pickRandomDrawable()
    {
        // randomInt(0, 4) always yields an index from 0 to 4. The bounds check falls back to the
        // first drawable if the array is ever shorter.
        int i = randomInt(0, 4);
        if (particleDrawables.length > i && i >= 0)
        {
            return particleDrawables[i];
        }
        
        return particleDrawables[0];
    }
    
    public void stopEmitting()
    {
        running = false;
        if (handler != null)
        {
            // Removes the pending next emission, but particles already on screen are left to
            // clearParticles.
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    public void clearParticles()
    {
        if (particles != null)
        {
            for (int i = 0; i < particles.size(); i++)
            {
                particles.get(i).stop();
            }
            particles.clear();
        }
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    public int randomInt(int min, int max)
    {
        // Both ends are inclusive because the range is widened by one before the cast truncates.
        // For example, with (1, 3), Math.random()*3+1 lies in [1, 4) and gives 1, 2 or 3.
        int randomNumber = (int) (Math.random() * (max - min + 1) + min);
        return randomNumber;
    }
}
