package com.qualerix.mobile.settings;

import android.support.v7.widget.RecyclerView;

import com.qualerix.mobile.lib.base.util.SizeUtils;

/**
 * Follows a list's scrolling for a collapsing title: each scroll step reports its dy, and the
 * fraction of MAX_MOVE_DISTANCE scrolled so far, from 0 (at the top) to 1 (collapsed).
 */
public abstract class TitleBarMoveListener extends RecyclerView.OnScrollListener {

    protected final int MAX_MOVE_DISTANCE = SizeUtils.dp2px(22);
    private int scrolled;

    public abstract void onMove(int dy);

    public abstract void onMoveFraction(float fraction);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrolled = Math.max(0, scrolled + dy);
        onMove(dy);
        onMoveFraction(Math.min(1f, (float) scrolled / MAX_MOVE_DISTANCE));
    }
}
