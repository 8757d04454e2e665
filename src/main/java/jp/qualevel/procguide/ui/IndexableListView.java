/*
 * A ListView that can be inflated from layout XML and keeps its fast-scroll index on screen for as
 * long as fast scroll is on.
 */
package jp.qualevel.procguide.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 頭文字のインデックス付きリスト。
 * The index is the fast scroller of ListView, which takes its entries from the adapter's
 * SectionIndexer (the exhibitor list adapters give one entry per initial). While fast scroll is
 * enabled the index stays on screen, so the initials can be tapped without scrolling first.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        super.setFastScrollEnabled(enabled);
        // Visibility follows the same flag, so turning fast scroll off also hides the index, and
        // turning it on shows the index before any scrolling.
        setFastScrollAlwaysVisible(enabled);
    }
}
