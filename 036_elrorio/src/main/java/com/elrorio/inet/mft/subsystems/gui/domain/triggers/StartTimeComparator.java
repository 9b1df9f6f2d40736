package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StartTimeComparator
        implements Comparator<TriggerState> {
    private StartTimeComparator() {
    }

    @Override
    public int compare(TriggerState leftState, TriggerState rightState) {
        long leftTime = leftState.getStartTime();
        long rightTime = rightState.getStartTime();
        return leftTime < rightTime ? -1 : (leftTime == rightTime ? 0 : 1);
    }

    StartTimeComparator(AccessMarker trace) {
        this();
    }
}
