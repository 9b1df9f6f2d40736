package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StatusDescComparator implements Comparator<TriggerState> {

    private StatusDescComparator() {
    }

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        long value1 = o1.getStatus();
        long value2 = o2.getStatus();
        if (value2 < value1) {
            return -1;
        } else if (value2 == value1) {
            return 0;
        } else {
            return 1;
        }
    }
}
