package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class EventIdDescComparator implements Comparator<TriggerState> {

    private EventIdDescComparator() {
    }

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        return o2.getEventId().compareTo(o1.getEventId());
    }
}
