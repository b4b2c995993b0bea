package com.dradarel.Trucker.Interface;

import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

/**
 * Told which damage of which parent row was to be deleted.
 */
public interface OnDeleteDamageButtonClickedListener {
    /**
     * parentRVPosition identifies the row in the parent list that holds the damage.
     */
    void deleteDamageButtonClicked(int parentRVPosition, DepartureChecklistEntryPoint damage);
}
