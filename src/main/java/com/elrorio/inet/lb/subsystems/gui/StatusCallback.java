package com.elrorio.inet.lb.subsystems.gui;

public interface StatusCallback {

    void setStatus(String status);

    void onWarning();

    void onSuccess();

    void onDismiss();

    void onCancel();

}
