package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class TriggerException extends Exception {

    TriggerException(TriggerEditorController controller) {}

    private TriggerException() {}
}
