package com.elrorio.inet.lb.subsystems.gui;

public interface RecordListener {

    void onAdded(ModeSelectionDialog dialog);

    void onRemoved(ModeSelectionDialog dialog);
}
