package com.dradarel.Trucker.Interface;

/**
 * Told that a box was marked or unmarked, so counters can be refreshed.
 */
public interface OnChecklistGroupStatusButtonClickedListener {
    /**
     * Takes no arguments, so the listener has to re-read whatever it counts.
     */
    void onStatusButtonClicked();
}
