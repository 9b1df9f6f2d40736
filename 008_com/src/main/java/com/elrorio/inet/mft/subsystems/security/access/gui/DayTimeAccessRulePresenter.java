package com.elrorio.inet.mft.subsystems.security.access.gui;

public class DayTimeAccessRulePresenter implements DayTimeAccessRuleView.Listener {

    public void onChange(DayTimeAccessRuleView panel) {
        if (isRangeValid(panel)) {
            panel.provideRuleSuccess();
        } else {
            panel.provideRuleError();
        }
    }

    public boolean onComplete(DayTimeAccessRuleView panel) {
        if (!isRangeValid(panel)) {
            panel.showRangeError();
            return false;
        }

        return true;
    }

    private boolean isRangeValid(DayTimeAccessRuleView panel) {
        return panel.getStartTime() < panel.getEndTime();
    }
}
