package com.elrorio.inet.lb.subsystems.gui;

public interface SSLCipherFilter {

    String[] apply(String[] cipherSuites);
}
