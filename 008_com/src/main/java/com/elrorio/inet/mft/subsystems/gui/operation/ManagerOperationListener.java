package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ManagerOperationListener {

    void onCompleted(EmailServiceConfigTask task);

    void onCancelled(EmailServiceConfigTask task);
}
