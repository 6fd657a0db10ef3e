/*
 * Shows the main settings list in a RecyclerViewPlus and forwards lifecycle steps to a
 * SettingsPresenter, which pushes rows back through the view methods. The presenter exists from
 * onCreate but the adapter only from onCreateView, so renderData and notifyDataSetChanged work
 * only once the view has been created.
 */
package com.zenretec.ui.settings.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.settings.SettingItem;
import com.zenretec.ui.settings.presenter.ISettingsPresenter;
import com.zenretec.ui.settings.presenter.SettingsPresenter;
import com.zenretec.ui.widget.RecyclerViewPlus;

import java.util.List;

/**
 * The main settings list, hosted by SettingActivity.
 */
public class SettingsFragment extends BaseFragment implements ISettingsView {

    private ISettingsPresenter presenter;
    private SettingsAdapter adapter;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenter(this);
        presenter.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the notification-clean settings layout; only its settings_list is looked up here.
        View view = inflater.inflate(R.layout.fragment_notification_clean_settings, container, false);
        RecyclerViewPlus recyclerView = (RecyclerViewPlus) view.findViewById(R.id.settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SettingsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the adapter, so the presenter can render rows from here
        // on.
        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded on every resume, including a return from another screen.
        presenter.onResume();
    }

    @Override
    public void renderData(List<SettingItem> items) {
        // Replaces the adapter's rows; needs the adapter created in onCreateView.
        adapter.setItems(items);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
