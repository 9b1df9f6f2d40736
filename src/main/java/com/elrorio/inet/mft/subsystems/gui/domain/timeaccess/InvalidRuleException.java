package com.elrorio.inet.mft.subsystems.gui.domain.timeaccess;

class InvalidRuleException extends Exception {

    public final StateHolder day;

    private InvalidRuleException(StateHolder day) {
        this.day = day;
    }

    InvalidRuleException(StateHolder day, EmptyMarker emptymarker) {
        this(day);
    }
}
