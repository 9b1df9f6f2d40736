package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NewLogSearchListener {

    void onCompleted(TestAuthenticationServiceTask task);

    void onCancelled(TestAuthenticationServiceTask task);
}
