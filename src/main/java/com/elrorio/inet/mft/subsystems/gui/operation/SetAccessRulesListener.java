package com.elrorio.inet.mft.subsystems.gui.operation;

public interface SetAccessRulesListener {

    void onCompleted(SetAccessRulesTask task);

    void onCancelled(SetAccessRulesTask task);
}
