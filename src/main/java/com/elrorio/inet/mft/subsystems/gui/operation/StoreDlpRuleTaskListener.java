package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StoreDlpRuleTaskListener {

    void onOpen(StoreDlpRuleTask task);

    void onClose(StoreDlpRuleTask task);

}
