/*
 * Shows a list of per-app notification-clean options, sends switch taps and app install/remove
 * events to a presenter, and renders whatever option list the presenter sends back. The presenter
 * is created in onCreate and then told when the view and the activity are ready. The fragment
 * listens to AppDataCenter from the moment its view is built until the view is destroyed. While
 * the static guideShown flag is set, each render scrolls to a later unchecked option, centres it,
 * and anchors a guide popup under its switch. Dismissing the popup or destroying the view clears
 * the flag again.
 */
package com.zenretec.ui.settings.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melrevik.libclean.datacenter.AppDataCenter;
import com.melrevik.libclean.datacenter.CleanObservable;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.cytaro.NoOpMarkerB;
import com.cytaro.ShareOptions;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.library.util.DensityUtil;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.settings.presenter.NotificationCleanPresenter;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NotificationCleanSettingsFragment extends BaseFragment
        implements View.OnClickListener, CleanObserver, SettingActivity.Callback, INotificationCleanSettingsView
{

    public static NotificationCleanSettingsFragment newInstance()
    {
        return new NotificationCleanSettingsFragment();
    }

    /**
     * Assigned only in onCreateView, so every method that touches it relies on the view already
     * existing.
     */
    private RecyclerViewPlus recyclerView;
    private NotificationCleanSettingsAdapter adapter;

    private NotificationCleanPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view does; it gets its view-ready and activity-ready
        // hooks later, from onViewCreated and onFragmentActivityCreated.
        presenter = new NotificationCleanPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);

        recyclerView = view.findViewById(R.id.settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(super.getContext()));
        adapter = new NotificationCleanSettingsAdapter(this);
        recyclerView.setAdapter(adapter);
        // Paired with removeObserver in onDestroyView, so update() is only registered while a view
        // exists.
        AppDataCenter.getInstance().addObserver2(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        this.presenter.onViewCreated();
    }

    @Override
    public void onFragmentActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onFragmentActivityCreated(savedInstanceState);
        this.presenter.onActivityCreated();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering first stops install/remove events from reaching a presenter whose list is
        // gone.
        AppDataCenter.getInstance().removeObserver(this);
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        // Resetting the static flag means a recreated view will not show the guide again unless
        // something sets guideShown once more.
        guideShown = false;
    }

    @Override
    public void renderSettingsData(List<ShareOptions> items)
    {
        // The presenter may deliver data after the fragment has been detached; in that case the
        // adapter is left untouched.
        if (!isAdded())
            return;
        adapter.setItems(items);

        if (guideShown) {
            scrollToGuideItem(items);
        }
    }

    private void scrollToGuideItem(List<ShareOptions> items) {
        if (items == null) {
            return;
        }

        // The search skips indexes 0 and 1. For example, with checked states [true, false, true,
        // false], index 1 is passed over and index 3 is chosen. If nothing qualifies, the target
        // stays 0 and the method returns without scrolling.
        int targetPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            ShareOptions option = items.get(i);
            if (option != null && !option.checked && i >= 2) {
                targetPosition = i;
                break;
            }
        }

        if (targetPosition <= 0) {
            return;
        }

        // The jump comes first so the target row gets laid out; the posted runnable then runs
        // after layout, when its child view exists.
        recyclerView.scrollToPosition(targetPosition);
        final int finalTargetPosition = targetPosition;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisiblePosition = manager.findFirstVisibleItemPosition();
                int visibleCount = recyclerView.getChildCount();
                // Converts the target position into an index among the attached children. For
                // example, with first visible 5 and target 7, the index is 2. If the row is still
                // not attached, no popup is shown.
                int childIndex = finalTargetPosition - firstVisiblePosition;
                if (childIndex < 0 || childIndex >= visibleCount) {
                    return;
                }

                View targetChild = recyclerView.getChildAt(childIndex);
                final View targetView = targetChild.findViewById(R.id.func_switcher);
                int recyclerHeight = recyclerView.getMeasuredHeight();
                if (recyclerHeight > 0) {
                    // Moves the row's top to the middle of the list. For example, with height 1000
                    // and top 800, the list scrolls by 300; a row above the middle gives a
                    // negative offset and scrolls up.
                    int offset = targetChild.getTop() - (recyclerHeight / 2);
                    recyclerView.scrollBy(0, offset);
                }

                // A second post lets the scrollBy settle, so showGuidePopup reads the switch's
                // position after the scroll.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        showGuidePopup(targetView);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        Object tag = view.getTag();
        // The adapter is expected to tag each switch with its row position; taps on views without
        // an Integer tag are ignored.
        if (id == R.id.func_switcher && tag instanceof Integer) {
            int position = (Integer) tag;
            presenter.onSwitcherClick(position);
        }
    }

    @Override
    public void update(CleanObservable o, Object arg)
    {
        if (!super.isAdded())
            return;

        // Events arrive as a Pair of a key and a package-name String; any other key or payload
        // type is ignored.
        if (arg instanceof Pair)
        {
            Pair specificArg = (Pair) arg;
            if (specificArg.first.equals("pref.app.install") && specificArg.second instanceof String)
                presenter.onInstall((String) specificArg.second);

            else if (specificArg.first.equals("pref.app.remove") && specificArg.second instanceof String)
                presenter.onUninstall((String) specificArg.second);
        }
    }

    @Override
    public void onFinish() {
        EventBus.getDefault().post(new NoOpMarkerB());
    }

    /**
     * Created lazily on the first guide and reused afterwards.
     */
    private PopupWindow guidePopup = null;
    /**
     * The flag is static and public, so it is shared by every instance and can be set from outside
     * this fragment.
     */
    public static boolean guideShown = false;

    private void showGuidePopup(View targetView) {
        if (targetView == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = null;
        if (inflater != null) {
            // The layout is inflated on every call, but it is used only when the popup is first
            // created; later calls show the original content.
            layout = inflater.inflate(R.layout.layout_notify_guide_popup, null, false);
        }
        if (layout == null) {
            return;
        }

        if (guidePopup == null) {
            guidePopup = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            guidePopup.setOutsideTouchable(true);
            guidePopup.setTouchable(true);
            guidePopup.setBackgroundDrawable(new ColorDrawable(0x0));
            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the flag on dismissal keeps later renders from scrolling to the
                    // guide and reopening it.
                    guideShown = false;
                }
            });
        }
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // The y coordinate is the switch's top on screen plus its height, so the popup sits just
        // below the switch; with Gravity.RIGHT, the x value of 22dp is measured in from the right
        // edge.
        guidePopup.showAtLocation(recyclerView, Gravity.TOP | Gravity.RIGHT, DensityUtil.dp2px(22f), location[1] + targetView.getHeight());
    }
}
