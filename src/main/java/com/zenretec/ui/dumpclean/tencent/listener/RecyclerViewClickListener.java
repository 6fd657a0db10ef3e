package com.zenretec.ui.dumpclean.tencent.listener;

import android.view.View;

/**
 * Click on a row of the WeChat/QQ/picture result lists; position is the adapter row.
 */
public interface RecyclerViewClickListener {
    void onClick(View v, int position);
}
