/*
 * Holds only the adapter contract a pinned-section list needs: which row view types are section
 * headers.
 */
package com.melvilia.gamesdk.common.view.listview;

import android.widget.ListAdapter;

/**
 * 分组列表：只用到其适配器接口
 */
public class PinnedSectionListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /** 该类型的行是否为分组头 */
        boolean isItemViewTypePinned(int viewType);
    }
}
