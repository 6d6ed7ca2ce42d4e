package com.miveren.quarebex.ui.search.widget;

/**
 * Hears a list's refreshes.
 */
public interface RuixinBaseListListener {

    /** The list shows resultCount rows now. */
    void notifyDataRefreshed(int resultCount);
}
