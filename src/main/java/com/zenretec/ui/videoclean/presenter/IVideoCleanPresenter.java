package com.zenretec.ui.videoclean.presenter;

/**
 * Video cache clean: scan on view creation, selection changes, clean.
 */
public interface IVideoCleanPresenter {
    void onCreateView();

    void onDestroy();

    void onCleanStart();

    void onGroupExpandedClick(int groupPosition);

    void onGroupSelectedClick(int groupPosition);

    void onChildSelectedClick(int groupPosition, int childPosition, int grade);
}
