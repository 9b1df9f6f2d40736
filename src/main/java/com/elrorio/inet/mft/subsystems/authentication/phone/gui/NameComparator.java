package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;

import java.util.Comparator;

class NameComparator implements Comparator<ServiceOption> {

    @Override
    public int compare(ServiceOption so1, ServiceOption so2) {
        return so1.getName().compareTo(so2.getName());
    }
}
