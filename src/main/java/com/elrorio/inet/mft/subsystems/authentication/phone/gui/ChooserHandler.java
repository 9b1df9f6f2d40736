package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

public interface ChooserHandler {

    void selectByDescriptor(ServiceChooser chooser, ServiceDescriptor descriptor);

    void selectByName(ServiceChooser chooser, String name);

    void selectService(ServiceChooser chooser, ServiceOption option);

    void selectCurrent(ServiceChooser chooser);
}
