package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DlpRuleUpdateListener {

    void onCompleted(SetFailoverServiceConfigurationTask task);

    void onCancelled(SetFailoverServiceConfigurationTask task);
}
