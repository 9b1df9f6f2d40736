package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;

/**
 * The days of the week that the time access panel holds a rule for; each day reads its own rule from the panel.
 */
enum StateHolder {

    MONDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getMondayRule();
        }
    },
    TUESDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getTuesdayRule();
        }
    },
    WEDNESDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getWednesdayRule();
        }
    },
    THURSDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getThursdayRule();
        }
    },
    FRIDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getFridayRule();
        }
    },
    SATURDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getSaturdayRule();
        }
    },
    SUNDAY {
        @Override
        TimeAccessRule getRule(TimeAccessPanel panel) {
            return panel.getSundayRule();
        }
    };

    abstract TimeAccessRule getRule(TimeAccessPanel panel);
}
