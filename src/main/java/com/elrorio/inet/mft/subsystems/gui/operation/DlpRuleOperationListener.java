package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DlpRuleOperationListener {

    void onCompleted(TestLogServiceTask task);

    void onCancelled(TestLogServiceTask task);
}
