package com.elrorio.inet.lb.subsystems.gui;

public interface SslCiphersDialog$Listener {

    void onSubmit(SslCiphersDialog context);

    void onCancel(SslCiphersDialog context);
}
