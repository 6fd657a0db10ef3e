/*
 * Shows the CPU cooling result page on top of DefaultCleanOverFragment. onCreate posts a
 * "coolClean" StatusInfo with enabled true, which CpuCoolActivity uses to mark cooling as
 * finished. If cooling is not due or the temperature is unknown, the head view shows the
 * best-state text. Otherwise it records the cool time, shows the dropped temperature and runs a
 * 60-second countdown on a main-thread Handler, then switches back to the best-state text when the
 * countdown reaches zero. The first clean item of type 7 is removed from the loaded list.
 */
package com.zenretec.ui.cpucool;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytaro.CleanItem;
import com.cytaro.StatusInfo;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;
import com.zenretec.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * CPU降温结束页面
 */
public class CpuCoolOverFragment extends DefaultCleanOverFragment {
    private float cutDownTemp = 0f;
    private TextView descText;
    private TextView countdownText;
    /**
     * Created with the fragment and cleared in onDestroy after all pending posts are removed.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask;
    /**
     * Seconds left in the countdown; startCountdown sets it back to 60.
     */
    private int countdown = 60;

    public static CpuCoolOverFragment newInstance(float cutDownTemp, long animationPadding) {
        final CpuCoolOverFragment fragment = new CpuCoolOverFragment();
        // The base class builds the Bundle; the extra keys are added to that same Bundle before it
        // is set.
        final Bundle bundle = fragment.buildArguments(0L, animationPadding);
        bundle.putBoolean("key_ad_hide_all", true);
        bundle.putFloat("key_cut_down_temp", cutDownTemp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cutDownTemp = bundle.getFloat("key_cut_down_temp", 0f);
        }
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.text = "coolClean";
        statusInfo.enabled = true;
        // Posted at creation time, so the activity learns that cooling finished as soon as this
        // page is created.
        EventBus.getDefault().post(statusInfo);
    }

    @Override
    protected void onCleanItemsLoaded(final List<CleanItem> data) {
        // When CollectionUtils reports the list empty, it is left as it is.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        //remove the first item whose type is 7
        Iterator<CleanItem> iterator = data.iterator();
        // The list is changed in place; null entries are skipped, and only the first type-7 item
        // is removed because the loop breaks after the removal.
        while (iterator.hasNext()) {
            CleanItem next = iterator.next();
            if (next == null) {
                continue;
            }
            if (7 == next.type) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.cpucool_over_result, headContainer, false);
        headView.findViewById(R.id.shadow_bg).setVisibility(View.VISIBLE);
        descText = (TextView) headView.findViewById(R.id.tv_clean_desc);
        countdownText = (TextView) headView.findViewById(R.id.tv_clean_countdown);
        // Without a known temperature CpuCoolFragment played no cooling, so nothing was cooled.
        if (!CpuCooler.getInstance().isCoolDue() || CpuCooler.getInstance().getTemp() <= 0) {
            descText.setText(getString(R.string.best_desc));
            descText.setTextColor(Color.parseColor("#34333b"));
            countdownText.setVisibility(View.GONE);
        } else {
            // The cool time is recorded only on the path that reports a drop.
            CpuCooler.getInstance().recordCoolTime();
            float temp = cutDownTemp;
            // 0 means no drop was passed in, so a random one is shown instead.
            if (temp == 0f) {
                temp = CpuCooler.getInstance().randomRate();
            }
            cutDownTemp = 0f;
            descText.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);
            descText.setText(getString(R.string.cpu_result_temp, temp));
            createHeadContainer();
        }
        return headView;
    }

    private void createHeadContainer() {
        // Each tick decrements before showing the value: the first tick, one second after start,
        // shows 59, and the 60th reaches 0 and calls stopCountdown. A tick arriving after detach
        // stops the chain without posting again.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()){
                    return;
                }
                countdown--;
                countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdown)));
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };
        startCountdown();
    }

    private void startCountdown() {
        // Resets to 60 and shows it at once; the first decrement comes one second later.
        countdown = 60;
        handler.postDelayed(countdownTask, 1000);
        countdownText.setText(getString(R.string.cpu_result_desc, String.valueOf(countdown)));
    }

    private void stopCountdown() {
        if (!isAdded()) {
            return;
        }
        // Removes any pending tick and replaces the countdown with the best-state text.
        handler.removeCallbacks(countdownTask);
        descText.setText(getString(R.string.best_desc));
        countdownText.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending post, including the countdown, before the handler is cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected String getAdPosition() {
        return "coolClean";
    }
}
