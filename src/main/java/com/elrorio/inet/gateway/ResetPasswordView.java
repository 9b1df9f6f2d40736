package com.elrorio.inet.gateway;

import com.elrorio.util.net.TransportAddress;

interface ResetPasswordView {

    void setListener(ResetPasswordListener listener);

    void showWelcome();

    void showError(Throwable throwable);

    void showConnecting(String username, TransportAddress remoteAddress);

    void showConnected(String username, TransportAddress remoteAddress);

    String getPassword();

    String getNewPassword();

}
