package com.elrorio.inet.mft.subsystems.gui;

public interface AuthenticationTestListener {

    void onCompleted(AuthenticationTestTask authenticationTestTask);

    void onCancelled(AuthenticationTestTask authenticationTestTask);
}
