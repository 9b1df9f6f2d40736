package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class EventIdComparator
        implements Comparator<TriggerState> {
    private EventIdComparator() {
    }

    @Override
    public int compare(TriggerState leftState, TriggerState rightState) {
        return leftState.getEventId().compareTo(rightState.getEventId());
    }

    EventIdComparator(AccessMarker trace) {
        this();
    }
}
