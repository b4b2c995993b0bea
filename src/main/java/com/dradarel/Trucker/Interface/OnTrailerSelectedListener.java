package com.dradarel.Trucker.Interface;

/**
 * Told which row of a selection list was chosen.
 */
public interface OnTrailerSelectedListener {
    /**
     * position is the index of the chosen row in the list.
     */
    void trailerSelected(int position);
}
