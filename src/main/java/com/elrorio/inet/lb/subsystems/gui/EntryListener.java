package com.elrorio.inet.lb.subsystems.gui;

public interface EntryListener {

    void onEntryAdded(VariableSelectionDialog dialog);

    void onEntryRemoved(VariableSelectionDialog dialog);

}
