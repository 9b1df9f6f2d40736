package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StartTimeDescComparator implements Comparator<TriggerState> {

    private StartTimeDescComparator() {
    }

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        long value1 = o1.getStartTime();
        long value2 = o2.getStartTime();
        if (value2 < value1) {
            return -1;
        } else if (value2 == value1) {
            return 0;
        } else {
            return 1;
        }
    }
}
