package com.elrorio.inet.lb.subsystems.gui;

public class SSLCipherFilter$NullCipherFilter implements SSLCipherFilter {

    @Override
    public String[] apply(String[] cipherSuites) {
        return cipherSuites;
    }
}
