package com.zenretec.ui.home.clean;

import com.zenretec.library.util.DensityUtil;

/**
 * Spacing of the clean tab's two-column feature grid: a small gap on each side of a cell and
 * between rows.
 */
public class SpaceItemDecoration extends com.zenretec.ui.recyclebin.adapter.SpaceItemDecoration {

    public SpaceItemDecoration() {
        super(DensityUtil.dp2px(4), DensityUtil.dp2px(4), DensityUtil.dp2px(8), 0);
    }
}
