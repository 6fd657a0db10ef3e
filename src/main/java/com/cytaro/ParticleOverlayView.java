/*
 * Lays a full-size overlay over the Activity's content and turns views into particle bursts.
 * explode shakes a view for 150 ms, then spawnParticles captures it, shrinks it out and starts a
 * ParticleAnimator that onDraw renders each frame. particleAnimators holds what to draw,
 * viewAnimators maps each view to its running animator, and shakingViews marks views mid-shake,
 * keeping one burst per view at a time. The stopped flag makes the listeners cancel their
 * animations, and OverlayListener hears onShakeStart, onShakeEnd, then onParticleFinished.
 */
package com.cytaro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

@SuppressLint("ViewConstructor")
public class ParticleOverlayView extends View {

	private ParticleFactory factory;
	private ArrayList<ParticleAnimator> particleAnimators;
	private HashMap<View, ParticleAnimator> viewAnimators;
	private final HashSet<View> shakingViews = new HashSet<>();

	private OverlayListener listener;

	private boolean stopped;

	public ParticleOverlayView(final Context context, ParticleFactory factory) {
		super(context);

		initialize(factory);
	}

	/**
	 * The context must be an Activity, because attachToActivity casts it; the overlay joins the
	 * content frame with MATCH_PARENT size.
	 */
	private void initialize(ParticleFactory factory) {
		if (factory == null)
			throw new NullPointerException("粒子工厂不能为空");
		particleAnimators = new ArrayList<>();
		viewAnimators = new HashMap<>();

		this.factory = factory;

		attachToActivity((Activity) getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skipping draws while stopped also ends the animators' redraw loop, which their draw
		// calls drive.
		if (stopped)
			return;

		if (particleAnimators == null)
			return;
		for (ParticleAnimator animator : particleAnimators) {
			if (animator == null) continue;
			animator.draw(canvas);
		}
	}

	private boolean isHostFinished() {
		Context context = getContext();
		if (context instanceof Activity) {
			Activity activity = ((Activity) context);
			return activity.isFinishing() || activity.isDestroyed();
		}
		// A context that is not an Activity counts as finished, so every callback that checks this
		// returns early.
		return true;
	}

	/**
	 * Only sets the flag: running animations cancel on their next update, and the next explode
	 * clears it.
	 */
	public void stop() {
		stopped = true;
	}

	public void explode(final View view, final boolean continuable) {
		if (view == null)
			return;
		// 已经启动动画, 终止发射
		if (shakingViews.contains(view) || (viewAnimators != null && viewAnimators.get(view) != null && viewAnimators.get(view).isStarted())) {
			return;
		}
		// 如果View不可见或透明, 终止发射
		if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
			return;
		}
		// 获取view的大小
		final Rect viewBounds = new Rect();
		// For example, a view at global top 300, with a parent top of 0 and a display frame top of
		// 72, lands at 228 in this overlay.
		view.getGlobalVisibleRect(viewBounds);
		// 视图偏差
		int offsetY = ((ViewGroup) getParent()).getTop();
		// 屏幕信息
		final Rect displayFrame = new Rect();
		final Activity parent = (Activity) getContext();
		parent.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
		// getGlobalVisibleRect获取从根View绘制的起点算起的矩形
		// 所以要减去ViewGroup的偏差和状态栏高度
		viewBounds.offset(0, -offsetY - displayFrame.top);
		// 如果view宽高为0, 终止发射
		if (viewBounds.width() == 0 || viewBounds.height() == 0) {
			// A view clipped entirely off screen has an empty visible rect and stops here.
			return;
		}
		stopped = false;
		// Marking the view before the shake starts makes a second explode during the shake fail
		// the check above.
		shakingViews.add(view);
		ValueAnimator viewAnim = ValueAnimator.ofFloat(0, 1).setDuration(150);
		// 抖动动画
		viewAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			Random random = new Random();

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (isHostFinished() || view == null || stopped) {
					if (animation != null) {
						animation.cancel();
					}
					return;
				}
				// Each frame jitters the view by up to 2.5% of its size either way, so a
				// 200-pixel-wide view moves within ±5 pixels.
				float mvX = (random.nextFloat() - 0.5f) * view.getWidth() * 0.05f;
				float mvY = (random.nextFloat() - 0.5f) * view.getHeight() * 0.05f;
				view.setTranslationX(mvX);
				view.setTranslationY(mvY);
			}
		});
		viewAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isHostFinished()) return;

				if (listener != null) {
					listener.onShakeStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Removed first so the view can explode again even if the host finished. Canceling
				// the shake also ends here, and stopped then skips the burst.
				shakingViews.remove(view);
				if (isHostFinished() || view == null) {
					return;
				}
				view.setTranslationX(0);
				view.setTranslationY(0);
				if (listener != null) {
					listener.onShakeEnd();
				}
				if (stopped) {
					return;
				}
				spawnParticles(view, viewBounds, continuable);
			}
		});
		viewAnim.start();
	}

	private void spawnParticles(final View view, final Rect viewBound, final boolean continuable) {
		if (particleAnimators == null || viewAnimators == null) return;
		ParticleAnimator animator = new ParticleAnimator(this, BitmapUtils.captureView(view), viewBound, factory);
		// Registered before start so onDraw draws it and explode rejects this view while it runs.
		particleAnimators.add(animator);
		viewAnimators.put(view, animator);
		// 刷新监听
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Canceling still fires onAnimationEnd, so the cleanup below also runs for stopped
				// bursts.
				if ((isHostFinished() || stopped) && animation != null) {
					animation.cancel();
				}
			}
		});
		// 动画开始与结束监听
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (isHostFinished() || view == null || animation == null) {
					return;
				}
				view.animate()
					.setDuration(150)
					.scaleX(0)
					.scaleY(0)
					.alpha(0)
					.setUpdateListener(animator -> {
						if (stopped && animator != null) {
							animator.cancel();
						}
					})
					.start();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isHostFinished() || view == null || animation == null)
					return;
				// Without continuable the view stays at scale 0 and alpha 0, so a later explode on
				// it returns at the visibility check.
				if (continuable) {
					// Reset view state.
					view.animate()
						.alpha(1)
						.scaleX(1)
						.scaleY(1)
						.setDuration(150)
						.setUpdateListener(animator -> {
							if (stopped && animator != null) {
								animator.cancel();
							}
						})
						.start();
				}
				if (particleAnimators != null) {
					particleAnimators.remove(animation);
				}
				if (viewAnimators != null) {
					viewAnimators.remove(view);
				}
				if (listener != null) {
					listener.onParticleFinished();
				}
			}
		});
		animator.start();
	}

	private void attachToActivity(Activity parent) {
		ViewGroup content = (ViewGroup) parent.findViewById(android.R.id.content);
		if (content != null) {
			content.addView(this, new ViewGroup.LayoutParams(-1, -1));
		}
	}

	public void setListener(OverlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Callbacks default to doing nothing, so a listener overrides only those it needs.
	 */
	public static abstract class OverlayListener {
		protected void onShakeStart() {
		}

		protected void onShakeEnd() {
		}

		protected void onParticleFinished() {
		}
	}
}
