package com.dradarel.Trucker.Interface;

import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

/**
 * Told which damage row was tapped.
 */
public interface OnDamageItemClickedListener {
    /**
     * The tapped damage is passed as it is.
     */
    void onDamageItemClicked(DepartureChecklistEntryPoint damage);
}
