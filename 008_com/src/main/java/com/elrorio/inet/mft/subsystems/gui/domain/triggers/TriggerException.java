package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class TriggerException extends Exception {

    TriggerException(TriggerValidationError error) {}

    private TriggerException() {}
}
