package com.dradarel.Trucker.Interface;

import com.dradarel.Trucker.model.DepartureChecklistEntryPoint;

/**
 * Told which damage row was tapped.
 */
public interface OnDamagaItemClickedListener {
    void onDamageItemClicked(DepartureChecklistEntryPoint damage);
}
