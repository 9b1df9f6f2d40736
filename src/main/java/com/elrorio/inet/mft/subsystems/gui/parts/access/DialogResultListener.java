package com.elrorio.inet.mft.subsystems.gui.parts.access;

public interface DialogResultListener {

    void onError(AccessDialogs caller);

    void onConfirmed(AccessDialogs caller);

    void onDeclined(AccessDialogs caller);
}
