package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;

import java.util.Comparator;

class PhoneAuthenticationPanel$SubviewComparator implements Comparator<ServiceProvider> {
    public int compare(ServiceProvider subviewA, ServiceProvider subviewB) {
        return subviewA.getName().compareTo(subviewB.getName());
    }
}
