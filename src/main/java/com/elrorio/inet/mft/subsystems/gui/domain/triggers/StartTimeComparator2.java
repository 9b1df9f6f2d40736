package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.TriggerState;

import java.util.Comparator;

class StartTimeComparator2 implements Comparator<TriggerState> {

    private StartTimeComparator2() {
    }

    @Override
    public int compare(TriggerState o1, TriggerState o2) {
        long value1 = o1.getStartTime();
        long value2 = o2.getStartTime();
        if (value1 < value2) {
            return -1;
        } else if (value1 == value2) {
            return 0;
        } else {
            return 1;
        }
    }
}
