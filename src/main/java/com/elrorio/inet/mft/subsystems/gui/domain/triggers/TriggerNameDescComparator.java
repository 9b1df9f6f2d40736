package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class TriggerNameDescComparator implements Comparator<TriggerState> {

    private TriggerNameDescComparator() {
    }

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        return o2.getTriggerName().compareTo(o1.getTriggerName());
    }
}
