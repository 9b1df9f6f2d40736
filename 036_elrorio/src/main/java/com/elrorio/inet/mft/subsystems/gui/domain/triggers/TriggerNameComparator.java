package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class TriggerNameComparator
        implements Comparator<TriggerState> {
    private TriggerNameComparator() {
    }

    @Override
    public int compare(TriggerState leftState, TriggerState rightState) {
        return leftState.getTriggerName().compareTo(rightState.getTriggerName());
    }

    TriggerNameComparator(AccessMarker trace) {
        this();
    }
}
